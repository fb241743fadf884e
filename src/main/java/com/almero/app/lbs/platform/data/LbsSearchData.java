package com.almero.app.lbs.platform.data;

/**
 * 
 * 검색 결과 한 곳의 좌표와 주소
 *
 */
public class LbsSearchData {
	
	public double lat = 0.0;
	public double lng = 0.0;
	public String strText = null;
	
	public void clear() {
		lat = 0.0;
		lng = 0.0;
		strText = null;
	}
}
