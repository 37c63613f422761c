/*
 * The handler to pass on to is read once, in the constructor, so an instance must be created
 * before it is set as the default; one created later would capture whatever handler is the default
 * at that time.
 */
package com.ixnora.floridakeys.util;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the app's version, then hands it on to the handler that was the
 * default when this one was made (normally the one that ends the process).
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";

	private final Activity activity;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public ExceptionHandler(Activity activity) {
		this.activity = activity;
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		try {
			Log.e(TAG, "Uncaught exception in thread \"" + thread.getName() + "\", app version "
					+ GlobalData.getVersionName(activity), exception);
		} finally {
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, exception);
			}
		}
	}
}
