/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng mCenter = new LatLng(0, 0);
	double mRadius;
	int mStrokeColor = 0xFF000000;
	int mFillColor;
	float mStrokeWidth = 10;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}
}
