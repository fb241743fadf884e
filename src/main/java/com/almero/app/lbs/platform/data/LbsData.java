/*
 * Holds one photo's id, coordinates, type and URI and flattens them into a Parcel; CREATOR
 * rebuilds an instance through the Parcel constructor.
 */
package com.almero.app.lbs.platform.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 사진 한 장의 위치 정보 (type 1: 로컬 사진, 2: Picasa 사진)
 *
 */
public class LbsData implements Parcelable {
	
	public long mId = 0;
	public double mLatitude = 0.0;
	public double mLongitude = 0.0;
	public int mType = 0;
	public String mUri = null;
	
	public LbsData() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them (long, two doubles, int, string); a
	 * field added on one side must be added on the other at the same spot.
	 */
	public LbsData(Parcel in) {
		mId = in.readLong();
		mLatitude = in.readDouble();
		mLongitude = in.readDouble();
		mType = in.readInt();
		mUri = in.readString();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
		dest.writeInt(mType);
		dest.writeString(mUri);
	}

	public static final Parcelable.Creator<LbsData> CREATOR = new Parcelable.Creator<LbsData>() {
		public LbsData createFromParcel(Parcel in) {
			return new LbsData(in);
		}

		public LbsData[] newArray(int size) {
			return new LbsData[size];
		}
	};
}
