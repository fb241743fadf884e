/*
 * Groups one or more LbsData records under a single map position with an optional distance, and
 * moves them through Parcels. The record list, latitude, longitude and distance are written and
 * read in that order. The marker threads compare these positions and record counts to decide
 * whether a map marker is new or can be kept.
 */
package com.almero.app.lbs.platform.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.almero.app.lbs.platform.data.LbsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 클러스터링을 위해 Marker들이 1개 이상 존재하는 객체
 *
 */
public class LbsMarker implements Parcelable {
	
	/**
	 * The position fields are boxed Double. Callers such as the marker threads unbox them when
	 * comparing against double locals, so the comparison is by exact value.
	 */
	private List<LbsData> mRecords = new ArrayList<LbsData>();
	private Double mLat = 0.0;
	private Double mLon = 0.0;
	private Double mDistance = 0.0;
	
	public LbsMarker(){
	}

	/**
	 * Reads the fields back in the same order writeToParcel writes them.
	 */
	public LbsMarker(Parcel in) {
		in.readTypedList(mRecords, LbsData.CREATOR);
		mLat = in.readDouble();
		mLon = in.readDouble();
		mDistance = in.readDouble();
	}

	public static final Creator<LbsMarker> CREATOR = new Creator<LbsMarker>() {

		public LbsMarker createFromParcel(Parcel source) {
			return new LbsMarker(source);
		}

		public LbsMarker[] newArray(int size) {
			return new LbsMarker[size];
		}
	};
	
	/**
	 * Takes the position from the record's own coordinates and stores the given distance.
	 */
	public LbsMarker(LbsData record, double dDistance){
		this.mRecords.add(record);
		this.mLat = record.mLatitude;
		this.mLon = record.mLongitude;
		this.mDistance = dDistance;
	}
	
	/**
	 * Uses a position separate from the record's coordinates, and the distance stays 0.0.
	 */
	public LbsMarker(LbsData record, double latitude, double longitude){
		this.mRecords.add(record);
		this.mLat = latitude;
		this.mLon = longitude;
	}
	
	/**
	 * Copies the record references into this marker's own list. Adding to either list later does
	 * not affect the other, but the LbsData objects themselves are shared.
	 */
	public LbsMarker(LbsMarker marker) {
		this.mRecords.addAll(marker.getRecords());
		this.mLat = marker.mLat;
		this.mLon = marker.mLon;
		this.mDistance = marker.mDistance;
	}

	public LbsMarker(List<LbsData> marker, Double latitude, Double longitude) {
		this.mRecords = new ArrayList<LbsData>(marker);
		this.mLat = latitude;
		this.mLon = longitude;
	}
	
	public LbsMarker(double lat, double longi) {
		this.mLat = lat;
		this.mLon = longi;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mRecords);
		dest.writeDouble(mLat);
		dest.writeDouble(mLon);
		dest.writeDouble(mDistance);
	}
	
	/**
	 * Returns null when there are no records.
	 */
	public LbsData getFirstRecord(){
		if(mRecords.size() > 0){
			return mRecords.get(0);
		}else if (mRecords.size() <= 0){
			return null;
		}
		return null;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers change this marker.
	 */
	public List<LbsData> getRecords() {
		return mRecords;
	}
	
	public Double getStandardLong(){
		return mLon;
	}
	
	public Double getStandardLat(){
		return mLat;
	}
	
	public Double getDistance(){
		return mDistance;
	}

	/**
	 * Throws IndexOutOfBoundsException when the marker has no records, for example one built with
	 * only a latitude and longitude.
	 */
	public long getStandardId() {
		return mRecords.get(0).mId;
	}
}
