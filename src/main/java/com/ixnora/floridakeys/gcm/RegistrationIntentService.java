/*
 * Runs on IntentService's worker thread. It asks GoogleCloudMessaging for a token for the
 * configured sender id and stores in default shared preferences whether a non-empty token came
 * back. Only then does it send REGISTRATION_COMPLETE. Because the flag is written before the
 * broadcast, a receiver can read it as soon as it hears the broadcast.
 */
package com.ixnora.floridakeys.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixnora.floridakeys.R;

/**
 * Registers this install for push messages, records whether that worked, and always tells the
 * app it is done with a local REGISTRATION_COMPLETE broadcast (SplashActivity waits for it).
 */
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean registered;
		try {
			String token = GoogleCloudMessaging.getInstance(this).register(getString(R.string.google_sender_id));
			Log.i(TAG, "GCM Registration Token: " + token);
			// A null or empty token counts as a failure, just like an exception.
			registered = token != null && token.length() > 0;
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			registered = false;
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, registered).apply();

		Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
}
