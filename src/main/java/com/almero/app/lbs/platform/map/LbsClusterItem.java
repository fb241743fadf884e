/*
 * Holds one clustering result: the grouped LbsMarker list plus latitude and longitude span, a unit
 * angle and a zoom level, and carries it across Android Parcels. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must always change together.
 */
package com.almero.app.lbs.platform.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 클러스터링을 위해 Marker들이 1개 이상 존재하는 객체
 *
 */
public class LbsClusterItem implements Parcelable {
	
	/**
	 * Public and mutable; LbsMarkerOptionsAsyncThread and LbsMarkerRemoveAsyncThread iterate this
	 * list directly to decide which map markers to add or keep.
	 */
	public List<LbsMarker> mMarkers = new ArrayList<LbsMarker>();
	public double mLatSpan = 0.0;
	public double mLonSpan = 0.0;
	public double mUnitAngle = 0.0;
	public int mZoomLevel  = 0;
	
	public LbsClusterItem() {
	}

	public LbsClusterItem(Parcel in) {
		this();
		// Fills the already created list in place, rebuilding each element through
		// LbsMarker.CREATOR.
		in.readTypedList(mMarkers, LbsMarker.CREATOR);
		mLatSpan = in.readDouble();
		mLonSpan = in.readDouble();
		mUnitAngle = in.readDouble();
		mZoomLevel = in.readInt();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mMarkers);
		dest.writeDouble(mLatSpan);
		dest.writeDouble(mLonSpan);
		dest.writeDouble(mUnitAngle);
		dest.writeInt(mZoomLevel);
	}

	public static final Parcelable.Creator<LbsClusterItem> CREATOR = new Parcelable.Creator<LbsClusterItem>() {
		public LbsClusterItem createFromParcel(Parcel in) {
			return new LbsClusterItem(in);
		}

		public LbsClusterItem[] newArray(int size) {
			return new LbsClusterItem[size];
		}
	};
	
}
