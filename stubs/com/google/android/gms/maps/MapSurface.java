/*
 * Part of the Google Maps stand-in (no registry serves Google Maps here): the map's view. It draws a
 * plain background, each circle and each marker's icon (no tiles), holds the shown info window as
 * its child, and turns a tap into GoogleMap.onTap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

final class MapSurface extends FrameLayout {
	private static final int BACKGROUND = 0xFFE8E4D8;

	private final GoogleMap mMap;
	private final SparseArray<Bitmap> mIcons = new SparseArray<Bitmap>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	private View mInfoWindow;
	private float mDownX;
	private float mDownY;

	MapSurface(Context context, GoogleMap map) {
		super(context);
		mMap = map;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	void setInfoWindow(View window) {
		if (mInfoWindow != null) {
			removeView(mInfoWindow);
		}
		mInfoWindow = window;
		if (window != null) {
			if (window.getParent() != null) {
				((FrameLayout) window.getParent()).removeView(window);
			}
			// Google's map draws the info window as a still image of the view. Here the live view
			// becomes a child.
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	View getInfoWindow() {
		return mInfoWindow;
	}

	private Bitmap icon(Marker marker) {
		if (marker.getIcon() == null) {
			return null;
		}
		int resId = marker.getIcon().getResourceId();
		Bitmap bitmap = mIcons.get(resId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			mIcons.put(resId, bitmap);
		}
		return bitmap;
	}

	/** Where the marker's icon is drawn: its anchor point sits on the marker's position. */
	Rect iconBounds(Marker marker, Projection projection) {
		Bitmap bitmap = icon(marker);
		// A marker without an icon is neither drawn nor tappable here, while Google's map shows
		// its default pin.
		if (bitmap == null) {
			return new Rect();
		}
		Point p = projection.toScreenLocation(marker.getPosition());
		int left = Math.round(p.x - marker.getAnchorU() * bitmap.getWidth());
		int top = Math.round(p.y - marker.getAnchorV() * bitmap.getHeight());
		return new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mInfoWindow != null && mMap.mInfoMarker != null) {
			// the window stands above the marker's icon, centred on it
			Rect icon = iconBounds(mMap.mInfoMarker, mMap.getProjection());
			int w = mInfoWindow.getMeasuredWidth();
			int h = mInfoWindow.getMeasuredHeight();
			int x = icon.centerX() - w / 2;
			mInfoWindow.layout(x, icon.top - h, x + w, icon.top);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		Projection projection = mMap.getProjection();
		for (Circle circle : mMap.mCircles) {
			Point c = projection.toScreenLocation(circle.getCenter());
			float r = projection.metresToPixels(circle.getRadius());
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(circle.getFillColor());
			canvas.drawCircle(c.x, c.y, r, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(circle.getStrokeWidth());
			mPaint.setColor(circle.getStrokeColor());
			canvas.drawCircle(c.x, c.y, r, mPaint);
		}
		for (Marker marker : mMap.mMarkers) {
			Bitmap bitmap = icon(marker);
			if (bitmap != null) {
				Rect r = iconBounds(marker, projection);
				canvas.drawBitmap(bitmap, r.left, r.top, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
				mMap.onTap((int) event.getX(), (int) event.getY());
			}
			return true;
		}
		// Drags neither pan nor zoom, unlike Google's map. Only an up within the slop of its down
		// counts, as a tap.
		return super.onTouchEvent(event);
	}
}
