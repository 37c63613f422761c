/*
 * Checks for an activity whether Google Play services is usable, returning true only on success.
 */
package com.ixnora.floridakeys.gcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Util {
	/**
	 * Request code handed to the error dialog, so the activity can match the result when the user
	 * returns.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static boolean checkPlayServices(Activity context) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			// A user-fixable problem shows the library's error dialog, anything else only logs;
			// both cases return false.
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(context, resultCode,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
				
			} else {
				Log.e("GCM", "GCM This device is not supported.");
			}
			return false;
		}
		return true;
	}
}
