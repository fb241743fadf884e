package com.almero.app.lbs.platform.pref;

public class LbsPrefInfo {
	
	// My Location
	public static final String ISMYLOC = "ismyloc";
	public static final String MYLOC_LATI = "myloc_lati";
	public static final String MYLOC_LONG = "myloc_long";
	
	// Search Location
	public static final String ISSEARCH = "issearch";
	public static final String SEARCH_LATI = "search_lati";
	public static final String SEARCH_LONG = "search_long";

	// 지도 session 간 유저 지정 zoom level
	public static final String PREZOOM = "preZoomLevel";

}
