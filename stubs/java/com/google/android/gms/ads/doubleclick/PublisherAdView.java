/*
 * Stand-in for Google Play services (ads PublisherAdView). No ad service is reached and no ad is
 * served: the view, inflated from a layout, stays an empty view group that takes no room, and each
 * loadAd tells the listener (on the main thread) that the load failed for want of an ad.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

	/** The library's code for "the request was fine but no ad was available". */
	private static final int ERROR_CODE_NO_FILL = 3;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is served, so the sizes are not used. */
	public void setAdSizes(AdSize... adSizes) {
	}

	/**
	 * Never requests an ad; each call posts a no-fill failure, unlike the library, which may load
	 * one.
	 */
	public void loadAd(PublisherAdRequest request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
