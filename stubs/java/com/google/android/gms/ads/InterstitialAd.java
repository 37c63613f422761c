/*
 * Stand-in for Google Play services (ads InterstitialAd). No ad service is used; the app only
 * declares a field of this type and never makes or shows one.
 */
package com.google.android.gms.ads;

public final class InterstitialAd {

	private InterstitialAd() {
	}
}
