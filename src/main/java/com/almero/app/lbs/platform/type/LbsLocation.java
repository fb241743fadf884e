/*
 * Holds the latest device position as text: latitude, longitude and accuracy strings, each null
 * until set; accuracy has a setter but no getter.
 */
package com.almero.app.lbs.platform.type;

/**
 * 
 * 장치에서 받은 마지막 위치 (문자열)
 *
 */
public class LbsLocation {
	
	private String mGeolat = null;
	private String mGeolong = null;
	private String mAccurancy = null;
	
	public String getGeolat() {
		return mGeolat;
	}
	
	public void setGeolat(String geolat) {
		mGeolat = geolat;
	}
	
	public String getGeolong() {
		return mGeolong;
	}
	
	public void setGeolong(String geolong) {
		mGeolong = geolong;
	}
	
	public void setMAccurancy(String accurancy) {
		mAccurancy = accurancy;
	}
}
