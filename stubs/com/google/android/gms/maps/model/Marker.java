/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps.model;

/** A pin on the map; equal only to itself. */
public final class Marker {
	private final MapHost mHost;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private final float mAnchorU;
	private final float mAnchorV;
	private BitmapDescriptor mIcon;

	public Marker(MapHost host, MarkerOptions options) {
		mHost = host;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
		mIcon = options.mIcon;
		mAnchorU = options.mAnchorU;
		mAnchorV = options.mAnchorV;
	}

	public void remove() {
		mHost.remove(this);
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
		mHost.redraw();
	}

	public void showInfoWindow() {
		mHost.showInfoWindow(this);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public float getAnchorU() {
		return mAnchorU;
	}

	public float getAnchorV() {
		return mAnchorV;
	}
}
