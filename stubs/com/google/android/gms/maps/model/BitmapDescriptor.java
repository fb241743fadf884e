/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps.model;

/** An icon, kept as its drawable resource id; the map decodes it when it draws. */
public final class BitmapDescriptor {
	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public int getResourceId() {
		return mResId;
	}
}
