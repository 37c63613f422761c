/*
 * Passes the url straight to AirBopImageDownloader.downloadBitmap, so it blocks and returns null
 * on the same failures.
 */
package com.ixnora.floridakeys.plot;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixnora.floridakeys.AirBopImageDownloader;

/**
 * Downloads one image for a screen, blocking; null when it fails.
 */
public class DownloadImage {

	public static Bitmap downloadImage(String url, Context context) {
		return AirBopImageDownloader.downloadBitmap(url);
	}
}
