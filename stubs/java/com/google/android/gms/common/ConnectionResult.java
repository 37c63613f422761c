/*
 * Stand-in for Google Play services (ConnectionResult). The real library is not on the host; this
 * holds only the result codes the app and GoogleApiAvailability use, with the library's values.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	/** Play services is installed and usable. */
	public static final int SUCCESS = 0;

	/** Play services is not installed on the device. */
	public static final int SERVICE_MISSING = 1;

	private ConnectionResult() {
	}
}
