/*
 * Stand-in for Google Play services (ads AdSize). No ad service is used; this only names the
 * banner size the app asks the stand-in PublisherAdView for.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
