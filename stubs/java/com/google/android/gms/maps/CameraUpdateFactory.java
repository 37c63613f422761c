/*
 * Stand-in for Google Play services (maps CameraUpdateFactory). No map service is used; it only
 * builds the camera moves the stand-in GoogleMap records.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Drops the zoom, which the library applies.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng);
	}
}
