/*
 * Stand-in for Google Play services (maps GoogleMap). Nothing is drawn and no map service is
 * reached: the map only keeps its camera target and the markers added since the last
 * clear(), with getters so a run can see where the shop was put.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	private LatLng cameraTarget;
	private final List<Marker> markers = new ArrayList<Marker>();

	GoogleMap() {
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker; the camera stays where it is, as on the real map. */
	public void clear() {
		markers.clear();
	}

	/** There is no location layer to show; the call changes nothing. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Where the last moveCamera put the camera, or null before any move. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** The markers added since the last clear(), oldest first. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}
}
