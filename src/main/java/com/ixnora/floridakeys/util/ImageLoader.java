/*
 * DisplayImage records in imageViews which url each view wants. It then either sets a cached
 * bitmap at once or clears the view and queues a download. The download runs on the shared
 * three-thread pool, fills the LruCache, and posts back to the main thread. There, the view's
 * latest wanted url decides whether the bitmap is applied. A failed download leaves the view blank
 * and is not cached, so the next request for that url tries again.
 */
package com.ixnora.floridakeys.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixnora.floridakeys.AirBopImageDownloader;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web in ImageViews. An image already in the memory cache is shown at once;
 * otherwise it is downloaded on a background thread and set on the main thread, if the view still
 * asks for that url by then (a list row may have been given another image meanwhile).
 */
public class ImageLoader {

	/** Shared by every loader, so the screens' loaders do not each keep their own threads. */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	private final LruCache<String, Bitmap> memoryCache;
	/** The url each view asks for last. Only touched on the main thread. */
	private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// One eighth of the heap limit in bytes, capped to fit an int; a 256 MB heap gives a 32 MB
		// cache.
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in bytes to match the byte-based capacity; a 100x50 ARGB_8888 bitmap
				// has 400-byte rows and counts as 20000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/** Call on the main thread. */
	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clear the view so it does not show an image it no longer asks for while this one loads.
		imageView.setImageDrawable(null);
		queuePhoto(url, imageView);
	}

	private void queuePhoto(final String url, final ImageView imageView) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = AirBopImageDownloader.downloadBitmap(url);
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has moved on, so a later request for this url is served
				// from the cache.
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
