package com.almero.app.lbs.platform.map;

import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * MarkerList 관리 클래스
 * 
 */
public class LbsMarkerList {
	private static ConcurrentHashMap<Marker, LbsMarker> mMarkerList = null;	//Marker, LbsMarker(Marker 아이템 클릭리스너에 이용)
	//ConcurrentHashMap<Marker, LbsMarker> 타입을 이용해서 thread-safe하게 관리됨
	
	public LbsMarkerList(){
		if (mMarkerList == null) {
			mMarkerList = new ConcurrentHashMap<Marker, LbsMarker>();
		}
	}
	
	public ConcurrentHashMap<Marker, LbsMarker> getHashMapList(){
		return mMarkerList;
	}
	
	/**
	* 
	* 마커 리스트 추가
	* 
	* @param Marker 객체
	* @param LbsMarker 객체
	*/
	public void addMarker(Marker key, LbsMarker val) {
		mMarkerList.put(key, val);
	}
	
	/**
	* 
	* 마커 리턴
	* 
	* @param Marker 객체
	* @return LbsMarker 객체
	*/
	public LbsMarker getMarker(Marker key) {
		if (mMarkerList.containsKey(key))
			return mMarkerList.get(key);
		return null;
	}
}
