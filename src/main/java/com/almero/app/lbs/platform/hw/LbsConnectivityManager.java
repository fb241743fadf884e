/*
 * Reports whether the Wi-Fi or mobile data network is usable, through the system
 * ConnectivityManager fetched once in the constructor.
 */
package com.almero.app.lbs.platform.hw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LbsConnectivityManager {

	private Context mContext = null;

	private ConnectivityManager connectivityManager = null;

	private String TAG = "SConnectivityManager";

	public LbsConnectivityManager(Context context) {
		this.mContext = context;
		connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * A network counts only when it is both available and connected. A null NetworkInfo, as for a
	 * network type the device lacks, gives false.
	 */
	private boolean isNetEnabled(int netType){
		/**
		 * Must be have permmission
		 * <uses-permission android:name="android.permission.INTERNET"/>
		 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
		 */
		boolean bIsAbled;
		boolean bIsConn;
		boolean bIsEnabled;

		NetworkInfo ni = connectivityManager.getNetworkInfo(netType);
		if (ni == null) {
			return false;
		}

		bIsAbled = ni.isAvailable();
		bIsConn = ni.isConnected();

		bIsEnabled = (bIsAbled && bIsConn) ? true : false;

		return bIsEnabled;
	}

	public boolean isWifiEnabled(){
        return isNetEnabled(ConnectivityManager.TYPE_WIFI);
	}

	public boolean isMobileDataEnabled(){
        return isNetEnabled(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * True when either Wi-Fi or mobile data passes the check; each call queries both afresh.
	 */
	public boolean isNetworkEnabled(){
	    boolean bIsNetworkEnadbled;
	    bIsNetworkEnadbled = (isWifiEnabled() || isMobileDataEnabled()) ? true : false;

		return bIsNetworkEnadbled;
	}
}
