/*
 * Stand-in for Google Play services (maps Marker). Nothing is drawn: a marker is the record the
 * stand-in GoogleMap keeps of an addMarker call (title, position, whether its info window was
 * asked to show), so a run can see where a shop was put.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String title;
	private final LatLng position;
	private boolean infoWindowShown;

	/** Made by the stand-in GoogleMap.addMarker (the library has no public constructor). */
	public Marker(MarkerOptions options) {
		this.title = options.getTitle();
		this.position = options.getPosition();
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
