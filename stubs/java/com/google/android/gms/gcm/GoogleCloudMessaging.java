/*
 * Stand-in for Google Play services (GoogleCloudMessaging). No messaging service is reached:
 * register() makes up a registration id for this install and sender list, keeps it in a private
 * SharedPreferences file, and answers the same id on every later call.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREFS_NAME = "gcm_standin_registrations";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The registration id of this install for these senders, made and stored on the first call. */
	public String register(String... senderIds) {
		String key = "regid_" + TextUtils.join(",", senderIds);
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String id = prefs.getString(key, null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(key, id).commit();
			}
			return id;
		}
	}
}
