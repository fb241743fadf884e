package com.almero.app.lbs.platform.map;

/**
 * 
 * Google GeoCoding(주소 검색, Reverse 검색) 결과 (멤버 변수로서 다수 결과를 리턴함)
 *
 */
public class LbsGeoCodingResult {
	public String mAddr[];
	public double mLat[], mLng[];
	public int iGeoCodingResult;
}
