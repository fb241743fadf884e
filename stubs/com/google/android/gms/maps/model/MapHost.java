/*
 * Part of the Google Maps stand-in (no registry serves Google Maps here): what a marker or a circle
 * asks of the map that holds it.
 */
package com.google.android.gms.maps.model;

public interface MapHost {
	void remove(Object item);

	void showInfoWindow(Marker marker);

	void redraw();
}
