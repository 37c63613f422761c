/*
 * Stand-in for Google Play services (ads PublisherAdRequest). No ad service is used; a request
 * carries nothing and the stand-in PublisherAdView serves no ad for it.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
