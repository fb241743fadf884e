/*
 * Stand-in for the Google Maps Android API v2 class of this name (no registry serves it here).
 * Written from this app's calls, not from Google's code; only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: markers, circles, the camera and the listeners. Camera moves happen at once; each one
 * calls onCameraChange. A tap on the map surface (MapSurface) is handled by onTap.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;
	/** The camera before the app moves it: zoom 6 shows a country. */
	private static final float START_ZOOM = 6;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final MapSurface mSurface;
	final List<Marker> mMarkers = new ArrayList<Marker>();
	final List<Circle> mCircles = new ArrayList<Circle>();
	Marker mInfoMarker;
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), START_ZOOM);
	private int mMapType = MAP_TYPE_NORMAL;
	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnCameraChangeListener mCameraChangeListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	private final MapHost mHost = new MapHost() {
		@Override
		public void remove(Object item) {
			if (item == mInfoMarker) {
				hideInfoWindow();
			}
			mMarkers.remove(item);
			mCircles.remove(item);
			redraw();
		}

		@Override
		public void showInfoWindow(Marker marker) {
			View window = null;
			if (mInfoWindowAdapter != null) {
				window = mInfoWindowAdapter.getInfoWindow(marker);
				if (window == null) {
					window = mInfoWindowAdapter.getInfoContents(marker);
				}
			}
			mSurface.setInfoWindow(window);
			mInfoMarker = window == null ? null : marker;
		}

		@Override
		public void redraw() {
			mSurface.invalidate();
		}
	};

	GoogleMap(Context context) {
		mSurface = new MapSurface(context, this);
	}

	/**
	 * The type is only stored and drawing ignores it, whereas Google's map changes its tiles.
	 */
	public void setMapType(int type) {
		mMapType = type;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public Projection getProjection() {
		return new Projection(mCamera, mSurface.getWidth(), mSurface.getHeight());
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update.applyTo(mCamera);
		mSurface.requestLayout();
		mSurface.invalidate();
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(mCamera);
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Google's map animates over durationMs and calls onFinish when it ends. This stub ignores the
	 * duration, moves at once and calls onFinish before returning.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mHost, options);
		mMarkers.add(marker);
		mSurface.invalidate();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(mHost, options);
		mCircles.add(circle);
		mSurface.invalidate();
		return circle;
	}

	/** The markers on the map, the newest last. */
	public List<Marker> getMarkers() {
		// Google's GoogleMap has no getMarkers or getCircles. These copies let callers read what
		// was added.
		return new ArrayList<Marker>(mMarkers);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(mCircles);
	}

	private void hideInfoWindow() {
		mSurface.setInfoWindow(null);
		mInfoMarker = null;
	}

	/** A tap: the info window, else the topmost marker under it, else the map itself. */
	void onTap(int x, int y) {
		View window = mSurface.getInfoWindow();
		if (window != null && x >= window.getLeft() && x < window.getRight() && y >= window.getTop() && y < window.getBottom()) {
			if (mInfoWindowClickListener != null) {
				mInfoWindowClickListener.onInfoWindowClick(mInfoMarker);
			}
			return;
		}
		Projection projection = getProjection();
		for (int i = mMarkers.size() - 1; i >= 0; i--) {
			Marker marker = mMarkers.get(i);
			if (mSurface.iconBounds(marker, projection).contains(x, y)) {
				// When the listener returns false, Google's map also centres the camera on the
				// marker. This stub only shows the info window.
				if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
					// default behaviour: show the marker's info window
					marker.showInfoWindow();
				}
				return;
			}
		}
		hideInfoWindow();
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}
}
