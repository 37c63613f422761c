/*
 * Fetches one image over HttpURLConnection and decodes it to a Bitmap in a single blocking call,
 * returning null on every failure path instead of throwing. ImageLoader's worker threads and
 * DownloadImage both go through downloadBitmap, so the 30-second connect and read timeouts and the
 * null-on-failure rule here hold for every image the app shows.
 */
package com.ixnora.floridakeys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes one image. The other image loaders of the app call this one.
 */
public class AirBopImageDownloader {

	private static final String TAG = "AirBopImageDownloader";
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Blocks until the image at url is downloaded and decoded. Returns null when the download
	 * fails, the answer is not 200 OK, or the data is not an image. Call it off the main thread.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			// Only spaces are escaped, so "a b.png" becomes "a%20b.png"; every other character is
			// passed through as given.
			connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// getResponseCode is what actually sends the request; any code other than 200 returns
			// null before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Error " + connection.getResponseCode() + " while retrieving bitmap from " + url);
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and that null goes straight
				// to the caller.
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Error while retrieving bitmap from " + url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
