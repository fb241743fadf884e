/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps;

/** The stand-in draws no map controls: the settings are only kept. */
public final class UiSettings {
	private boolean mCompass = true;
	private boolean mMyLocationButton = false;
	private boolean mRotateGestures = true;
	private boolean mTiltGestures = true;
	private boolean mZoomControls = true;

	public void setCompassEnabled(boolean enabled) {
		mCompass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButton = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		mTiltGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControls = enabled;
	}
}
