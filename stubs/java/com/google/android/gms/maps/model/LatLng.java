/*
 * Stand-in for Google Play services (maps LatLng). No map service is used; this is only the
 * latitude/longitude pair the app hands to the stand-in map.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Keeps values as given; the library clamps them.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
