/*
 * Stand-in for Google Play services (ads AdListener). No ad service is used; the stand-in
 * PublisherAdView only ever reports a failed load through it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
