/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A plain linear projection: the camera target sits at the view's centre, and one pixel covers
 * 360 / (256 * 2^zoom) degrees of latitude and of longitude.
 */
public final class Projection {
	private final LatLng mTarget;
	private final double mDegreesPerPixel;
	private final int mWidth;
	private final int mHeight;

	Projection(CameraPosition camera, int width, int height) {
		mTarget = camera.target;
		mDegreesPerPixel = 360.0 / (256.0 * Math.pow(2, camera.zoom));
		mWidth = width;
		mHeight = height;
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(mTarget.latitude - (point.y - mHeight / 2.0) * mDegreesPerPixel,
				mTarget.longitude + (point.x - mWidth / 2.0) * mDegreesPerPixel);
	}

	public Point toScreenLocation(LatLng location) {
		double dLng = ((location.longitude - mTarget.longitude + 180) % 360 + 360) % 360 - 180;
		return new Point((int) Math.round(mWidth / 2.0 + dLng / mDegreesPerPixel),
				(int) Math.round(mHeight / 2.0 - (location.latitude - mTarget.latitude) / mDegreesPerPixel));
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(fromScreenLocation(new Point(0, mHeight)), fromScreenLocation(new Point(mWidth, mHeight)),
				fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(mWidth, 0)));
	}

	/** Pixels that the given metres cover on the map. */
	float metresToPixels(double metres) {
		return (float) (metres / 111320.0 / mDegreesPerPixel);
	}
}
