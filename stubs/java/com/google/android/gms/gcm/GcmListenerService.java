/*
 * Stand-in for Google Play services (GcmListenerService). No messaging service delivers anything:
 * whoever starts the service with an intent delivers one message. onStartCommand hands the intent's
 * "from" extra and its other extras to onMessageReceived on a background thread, one message after
 * another, and then stops that start of the service.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

	private ExecutorService executor;

	/** Called on a background thread with the sender and the message's data. */
	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public void onCreate() {
		super.onCreate();
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Any non-null intent is handled as a message whatever its action, unlike the library, which
	 * routes deleted and send-event messages to their own callbacks.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String from = intent.getStringExtra("from");
		Bundle extras = intent.getExtras();
		final Bundle data = extras == null ? new Bundle() : new Bundle(extras);
		data.remove("from");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					onMessageReceived(from, data);
				} finally {
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
