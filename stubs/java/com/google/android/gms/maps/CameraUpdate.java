/*
 * Stand-in for Google Play services (maps CameraUpdate). No map service is used; this only carries
 * the target of a camera move to the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
