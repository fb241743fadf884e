/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target (or null to keep it), a new zoom (or NaN to keep it) and a zoom step. */
public final class CameraUpdate {
	private final LatLng mTarget;
	private final float mZoom;
	private final float mZoomBy;

	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		mTarget = target;
		mZoom = zoom;
		mZoomBy = zoomBy;
	}

	CameraPosition applyTo(CameraPosition current) {
		float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
		zoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom + mZoomBy));
		return new CameraPosition(mTarget == null ? current.target : mTarget, zoom);
	}
}
