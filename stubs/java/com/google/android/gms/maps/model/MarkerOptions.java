/*
 * Stand-in for Google Play services (maps MarkerOptions). No map service is used; this only
 * collects the position of a marker (the title is not shown) for the stand-in GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;

	/**
	 * Discards the title, which the library keeps.
	 */
	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
