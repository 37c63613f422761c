/*
 * Stand-in for Google Play services (maps Marker). Nothing is drawn: a marker is the record the
 * stand-in GoogleMap keeps of an addMarker call (its position), so a run can see where a shop
 * was put.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;

	/** Made by the stand-in GoogleMap.addMarker (the library has no public constructor). */
	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	/** No info window is drawn. */
	public void showInfoWindow() {
	}
}
