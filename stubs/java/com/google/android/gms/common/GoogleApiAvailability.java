/*
 * Stand-in for Google Play services (GoogleApiAvailability). Instead of asking the Play services
 * app, it answers SUCCESS only when the package com.google.android.gms is installed on the device
 * (PackageManager), else SERVICE_MISSING; its error dialog only says that Play services is missing.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	private GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	/**
	 * Only checks that the package is installed, unlike the library, which also checks its
	 * version, enabled state and signature and can answer codes such as
	 * SERVICE_VERSION_UPDATE_REQUIRED.
	 */
	public int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** A missing Play services app is something the user can fix (by installing it). */
	public boolean isUserResolvableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	/**
	 * A dialog saying that Play services is missing, with an OK button that closes it. It offers
	 * no install, so no result ever arrives under requestCode.
	 */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("Play services missing")
				.setMessage("This app needs Play services, which is not installed on this device.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
