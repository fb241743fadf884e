/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class Circle {
	private final MapHost mHost;
	private final CircleOptions mOptions;

	public Circle(MapHost host, CircleOptions options) {
		mHost = host;
		mOptions = options;
	}

	public void remove() {
		mHost.remove(this);
	}

	public LatLng getCenter() {
		return mOptions.mCenter;
	}

	/** Radius in metres. */
	public double getRadius() {
		return mOptions.mRadius;
	}

	public int getStrokeColor() {
		return mOptions.mStrokeColor;
	}

	public int getFillColor() {
		return mOptions.mFillColor;
	}

	public float getStrokeWidth() {
		return mOptions.mStrokeWidth;
	}
}
