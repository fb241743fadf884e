/*
 * Holds only public string constants, used as action names and as keys for values carried with
 * them. Several values differ from their field names, so a receiver must compare against the
 * stored string and not a name rebuilt from the field.
 */
package com.almero.app.lbs.platform.intent;

public class Internal {

	//CMD TAG
	public final static String ACT_LBSPT_UI_HIDE = "ACT_LBSPT_SERVICE_UI_HIDE";
	/**
	 * Like the hide action above, this value contains SERVICE even though the field name does not.
	 */
	public final static String ACT_LBSPT_UI_SHOW = "ACT_LBSPT_SERVICE_UI_SHOW";
	
	public final static String ACT_LBSPT_SERVICE_UI_STATUS = "ACT_LBSPT_SERVICE_UI_STATUS";
	/**
	 * This key is a different string from the status action above it, so the two cannot be
	 * swapped.
	 */
	public final static String ACT_LBSPT_UI_STATUS_TAG = "ACT_UI_STATUS";
	
	/**
	 * The delete and save values drop the UI part that their field names carry.
	 */
	public final static String ACT_LBSPT_UI_DELETE_ITEM = "ACT_LBSPT_DELETE_ITEM";
	public final static String ACT_LBSPT_UI_SAVE_ITEM = "ACT_LBSPT_SAVE_ITEM";
	public final static String ACT_MOVE_TO_SEARCH_POINT ="ACT_MOVE_TO_SEARCH_POINT";
	
    public final static String ACT_LBSPT_UI_MENU_SELECTED = "ACT_LBSPT_MENU_SELECTED";
    
	/**
	 * This is the literal text of Android's standard broadcast action sent when the media scanner
	 * finishes.
	 */
	public final static String ACT_MEDIA_SCANNER_FINISHED = "android.intent.action.MEDIA_SCANNER_FINISHED";
    public final static String PICASA_SYNC_COMPLETE	= "com.almero.intent.action.PICASASYNC";
	/**
	 * error cmd tag
	 */
	public final static String ACT_GPS_HW_POPUP_CANCEL = "ACT_GPS_HW_POPUP_CANCEL";

    // -------------------------------------------------------------------------
    /**
     * service <-> device cmd
     * 
     */
    public final static String LBSPT_BASE_CMD_SERVICE_CONNECT							= "LBSPT_BASE_CMD_SERVICE_CONNECT";

    public final static String LBSPT_BASE_CMD_SERVICE_DISCONNECT							= "LBSPT_BASE_CMD_SERVICE_DISCONNECT";

    public final static String LBSPT_SERVICE_CMD_SERVICE_STOP_ALL = "LBSPT_SERVICE_CMD_SERVICE_STOP_ALL";
    
    public final static String LBSPT_DEVICE_RES_CURRENT_LOC								= "LBSPT_DEVICE_RES_CURRENT_LOC";
    public final static String LBSPT_DEVICE_RES_CURRENT_LOC_ERR							= "LBSPT_DEVICE_RES_CURRENT_LOC_ERR";
    /**
     * The value contains GET_, unlike the field name, so matching must use this string.
     */
    public final static String LBSPT_DEVICE_CMD_CURRENT_LOC								= "LBSPT_DEVICE_CMD_GET_CURRENT_LOC";

	/**
	 * These keys use short camel-case values rather than the LBSPT_ prefix. The longitude-span
	 * value is spelled LonSpan.
	 */
	public final static String CMD_MARKERTYPE = "MarkerType";
	public final static String CMD_LONGSPAN = "LonSpan";
	public final static String CMD_LATSPAN = "LatSpan";
	public final static String CMD_ZOOMLEVEL = "ZoomLevel";
	public final static String CMD_DISTANCE = "Distance";
	public final static String LBSPT_DEVICE_CMD_LOCATION_UPDATE							= "LBSPT_DEVICE_CMD_LOCATION_UPDATE";
    public final static String LBSPT_DEVICE_CMD_SERVICE_CONNECT							= "LBSPT_DEVICE_CMD_SERVICE_CONNECT";
    public final static String LBSPT_DEVICE_CMD_SERVICE_DISCONNECT						= "LBSPT_DEVICE_CMD_SERVICE_DISCONNECT";
    public final static String LBSPT_DEVICE_RES_LOCATION_UPDATE							= "LBSPT_DEVICE_RES_LOCATION_UPDATE";

    /**
     * Each of these keys holds the same text as its field name.
     */
    public final static String LBSPT_SDEVICE_DEVICE          							= "LBSPT_SDEVICE_DEVICE";
    public final static String LBSPT_SDEVICE_ALTITUDE        							= "LBSPT_SDEVICE_ALTITUDE";
    public final static String LBSPT_SDEVICE_ACCUR      									= "LBSPT_SDEVICE_ACCUR";
    public final static String LBSPT_SDEVICE_LLANG          							= "LBSPT_SDEVICE_LLANG";
    public final static String LBSPT_SDEVICE_LLONG          							= "LBSPT_SDEVICE_LLONG";

	//location change,  wifi
	public static final String LBS_WIFI_ENABLE                							= "_WIFIENABLE";
	/**
	 * Like the Wi-Fi value above, each of these values starts with an underscore that is part of
	 * the string. The GPS provider and GPS enable keys differ only in their suffix.
	 */
	public static final String LBS_MOBILE_ENABLE                						= "_MOBILEENABLE";
	public static final String LBS_NET_PROVIDER_ENABLE                					= "_NETPROVIDERENABLE";
	public static final String LBS_GPS_PROVIDER                 						= "_GPSPROVIDER";
	public static final String LBS_NET_ENABLE                   						= "_NETENABLE";
	public static final String LBS_GPS_ENABLE                   						= "_GPSENABLE";

	// media data / cluster item
	public final static String LBSPT_BASE_START_GET_MEDIADATA							= "LBSPT_BASE_START_GET_MEDIADATA";
	/**
	 * This finish value pairs with the start value above it. Unlike its partner, it has no GET_ in
	 * it.
	 */
	public final static String LBSPT_BASE_FINISH_MEDIADATA								= "LBSPT_BASE_FINISH_MEDIADATA";
	public final static String LBSPT_BASE_CMD_CLUSTER_ITEM								= "LBSPT_BASE_CMD_CLUSTER_ITEM";
	/**
	 * The cluster item constants follow the same pattern as the device ones, with a CMD value for
	 * the request and a matching RES value for the response.
	 */
	public final static String LBSPT_BASE_RES_CLUSTER_ITEM								= "LBSPT_BASE_RES_CLUSTER_ITEM";
}
