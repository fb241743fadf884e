/*
 * Wraps the Android LocationManager to pick a provider in one of three ways: by Criteria, by a
 * named device ("gps", "wifi", "3G"), or GPS plus network together. The most recent fix is cached
 * in fields that are filled from the last known location when a request starts, and by SListener
 * when updates arrive. SListener also broadcasts each fix it receives. selectedDevice is set only
 * by requestLocationUpdateTo and cleared by every removeUpdates call. Each request method removes
 * the listener before registering it, so a new request replaces the earlier one rather than adding
 * to it.
 */
package com.almero.app.lbs.platform.hw;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LbsLocationManager{

	/*
	 * Device Request Defines
	 * */
	public final static String GPS_PROVIDER = "gps";
	public final static String NETWORK_PROVIDER = "network";

	/**
	 * "wifi" and "3G" both map to the network provider; isDeviceEnabled tells them apart by which
	 * connection is up.
	 */
	public final static String REQ_GPS = "gps";
	public final static String REQ_WIFI = "wifi";
	public final static String REQ_3G = "3G";

	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
	 * distance in metres.
	 */
	public final static int REQ_MIN_TIME = 3000;
	public final static int REQ_MIN_DISTANCE = 10;

	public final static int CRITERIA_NO_REQUIRMENT = Criteria.NO_REQUIREMENT;
	public final static int CRITERIA_ACCURACY_FINE = Criteria.ACCURACY_FINE;
	public final static int CRITERIA_ACCURACY_COARSE = Criteria.ACCURACY_COARSE;
	public final static int CRITERIA_POWER_LOW = Criteria.POWER_LOW;
	public final static int CRITERIA_POWER_MEDIUM = Criteria.POWER_MEDIUM;
	public final static int CRITERIA_POWER_HIGH = Criteria.POWER_HIGH;

	public final static int LOCP_OUT_OF_SERVICE = android.location.LocationProvider.OUT_OF_SERVICE;
	public final static int LOCP_TEMPORARILY_UNAVAILABLE = android.location.LocationProvider.TEMPORARILY_UNAVAILABLE;
	public final static int LOCP_AVAILABLE = android.location.LocationProvider.AVAILABLE;

	/*
	 * Android Location Members
	 * */
	private Context context = null;
	private LocationManager locationManager = null;

	/*
	 * Location Result and Request Members
	 * */
	private boolean isValidLocation = false;

	private int reqMinTime = REQ_MIN_TIME;
	private int reqMinDistance = REQ_MIN_DISTANCE;

	/**
	 * Changed only by SListener.onStatusChanged, so it stays at the initial value for updates
	 * delivered to other listeners.
	 */
	private int providerStatus = LOCP_OUT_OF_SERVICE;

	private float locationAccuracy;
	/**
	 * 1000 lies outside the latitude range of ±90 and the longitude range of ±180, so reads before
	 * the first fix give an impossible coordinate; check getIsValidLocation first.
	 */
	private double locationLatitude = 1000;
	private double locationLongitude = 1000;
	private double locationAltitude;

	private String selectedDevice = null;

    private String TAG = "SLocationManager";


	public LbsLocationManager(Context _context) {
		this.context = _context;

		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		criteriaInit();
		locationRequestInit();
	}

	public void criteriaInit(){
	}

	public void locationRequestInit(){
		reqMinTime = REQ_MIN_TIME;
		reqMinDistance = REQ_MIN_DISTANCE;
	}

	public LocationManager getLocationManager(){			return locationManager; 		};

	public int getReqMinTime(){								return reqMinTime; 				};

	public int getReqMinDistance(){							return reqMinDistance; 			};

	public float getlocationAccuracy(){ 					return locationAccuracy; 		};

	public double getlocationLatitude(){					return locationLatitude; 		};

	public double getlocationLongitude(){					return locationLongitude; 		};

	public double getlocationAltitude(){					return locationAltitude; 		};

	public double getProviderStatus(){						return providerStatus;	 		};

	public boolean getIsValidLocation(){					return isValidLocation;  		};

	public String getSelectedDevice(){						return selectedDevice;  		};



	public void setReqMinTime(int _reqMinTime){				reqMinTime = _reqMinTime; 		};

	public void setReqMinDistance(int _reqMinDistance){		reqMinDistance = _reqMinDistance; };

	public void setSelectedDevice(String _selectedDevice){	selectedDevice = _selectedDevice; };



	public boolean isGPSProviderEnabled(){
	    boolean bIsGPSProviderEnabled = locationManager.isProviderEnabled(GPS_PROVIDER);
	    return bIsGPSProviderEnabled;
	}

	public boolean isNetworkProviderEnabled(){
	    boolean bIsNetworkProviderEnabled = locationManager.isProviderEnabled(NETWORK_PROVIDER);
	    return bIsNetworkProviderEnabled;
	}

	public boolean isLocationEnabled(){
	    return (isGPSProviderEnabled() || isNetworkProviderEnabled()) ? true : false;
	}

	/**
	 * "3G" is reported only while Wi-Fi is not connected, so "wifi" and "3G" are never both true
	 * at the same time. Any other name gives false.
	 */
	public boolean isDeviceEnabled(String device){
	    boolean bIsDeviceEnabled = false;

	    if(device.equals(REQ_GPS)){
	        bIsDeviceEnabled = isGPSProviderEnabled() ? true : false;

	    }else if(device.equals(REQ_WIFI)){
	        LbsConnectivityManager scm = new LbsConnectivityManager(context);
	        bIsDeviceEnabled = (isNetworkProviderEnabled() && scm.isWifiEnabled()) ? true : false;

	    }else if(device.equals(REQ_3G)){
	        LbsConnectivityManager scm = new LbsConnectivityManager(context);
	        bIsDeviceEnabled = (isNetworkProviderEnabled() && !(scm.isWifiEnabled()) && scm.isMobileDataEnabled()) ? true : false;

	    }else{
	        bIsDeviceEnabled = false;
	    }

	    return bIsDeviceEnabled;
	}

	/**
	 * Passes enabledOnly=true, so the result is null when no enabled provider matches the
	 * criteria.
	 */
	public String getBestProvider(boolean _altitudeRequired,
								boolean _bearingRequired,
								boolean _speedRequired,
								boolean _costAllowed,
								int _powerRequired,
								int _accuracy){

		Criteria crit = new Criteria();

		crit.setAltitudeRequired(_altitudeRequired);
		crit.setBearingRequired(_bearingRequired);
		crit.setSpeedRequired(_speedRequired);
		crit.setCostAllowed(_costAllowed);
		crit.setPowerRequirement(_powerRequired);
		crit.setAccuracy(_accuracy);

		String bestProvider;

		bestProvider = locationManager.getBestProvider(crit, true);

		return bestProvider;
	}

	/**
	 * Fails, and registers nothing, unless some provider is enabled and a best provider is found
	 * for low power and fine accuracy. The last known fix seeds the cache so the getters have
	 * values before the first callback. Updates go to the caller's listener, so no broadcast is
	 * sent unless that listener is SListener.
	 */
	public boolean requestLocationUpdateByBestProvider(LocationListener locationListener){
	    boolean bIsSuccess;
		String bestProvider;
	    if( isLocationEnabled()
	    		&& (bestProvider = getBestProvider(false, false, false, true, CRITERIA_POWER_LOW, CRITERIA_ACCURACY_FINE)) != null){
	    	Location loc;
	        loc = locationManager.getLastKnownLocation(bestProvider);
	        if(loc != null){
				locationAccuracy = loc.getAccuracy();
				locationLatitude = loc.getLatitude();
				locationLongitude = loc.getLongitude();
				locationAltitude = loc.getAltitude();
				isValidLocation = true;
			}
	        // removeUpdates also clears selectedDevice as a side effect.
	        removeUpdates(locationListener);	// Remove Last Provider
	        locationManager.requestLocationUpdates(bestProvider, reqMinTime, reqMinDistance, locationListener);
	        bIsSuccess = true;
	    }else{
	        bIsSuccess = false;
	    }
	    return bIsSuccess;
	}

	/**
	 * Always returns true and does not check that either provider is enabled. Both requests use
	 * SListener; the null Looper makes the single GPS callback run on the calling thread's looper.
	 */
	public boolean requestLocationUpdatesByDualProvider(){
	    /**
		 * One single GPS fix plus periodic updates from the network provider.
		 * */
	    boolean bIsSuccess = false;
	    removeUpdates(SListener);
	    locationManager.requestSingleUpdate(GPS_PROVIDER, SListener, null);
	    locationManager.requestLocationUpdates(NETWORK_PROVIDER, reqMinTime, reqMinDistance, SListener);
	    bIsSuccess = true;
	    return bIsSuccess;
	}

	/**
	 * isDeviceEnabled is checked first, so the provider name is always one of the three mapped
	 * devices before it is used.
	 */
	public boolean requestLocationUpdateByDevice(String device, LocationListener locationListener){
	    boolean bIsSuccess = false;
	    String provider = null;
	    if(!isDeviceEnabled(device)){
	        bIsSuccess = false;
	    }else{
	        if(device.equals(REQ_GPS)) provider = GPS_PROVIDER;
	        if(device.equals(REQ_WIFI)) provider = NETWORK_PROVIDER;
	        if(device.equals(REQ_3G)) provider = NETWORK_PROVIDER;

	        Location loc;
	        loc = locationManager.getLastKnownLocation(provider);
	        if(loc != null){
				locationAccuracy = loc.getAccuracy();
				locationLatitude = loc.getLatitude();
				locationLongitude = loc.getLongitude();
				locationAltitude = loc.getAltitude();
				isValidLocation = true;
			}
	        removeUpdates(locationListener);	// Remove Last Provider
	        locationManager.requestLocationUpdates(provider, reqMinTime, reqMinDistance, locationListener);
	        bIsSuccess = true;
	    }
	    return bIsSuccess;
	}

	/**
	 * Tries devices in the order GPS, Wi-Fi, 3G and uses the first one that is both asked for and
	 * enabled. For example, with _gps=false and _wifi=true, while Wi-Fi is connected and the
	 * network provider is on, the result is "wifi". If no device qualifies, it returns null and
	 * leaves selectedDevice as it was.
	 */
	public String requestLocationUpdateTo(boolean _gps, boolean _wifi, boolean _3G){
	    String device = null;
	    if( _gps && isDeviceEnabled(REQ_GPS) ){
	        device = REQ_GPS;
	    }else if( _wifi && isDeviceEnabled(REQ_WIFI) ){
	        device = REQ_WIFI;
	    }else if( _3G && isDeviceEnabled(REQ_3G) ){
	        device = REQ_3G;
	    }else{
	        return device;
	    }

        // selectedDevice is assigned after the call, because requestLocationUpdateByDevice clears
        // it through removeUpdates.
        if( requestLocationUpdateByDevice(device,SListener) == false ){
        	selectedDevice = null;
        	device = null;
        }else{
        	selectedDevice = device;
        }

	    return device;
	}

	/**
	 * Stops the internal SListener, the listener used by requestLocationUpdateTo and the
	 * dual-provider request.
	 */
	public void removeUpdates(){
    	locationManager.removeUpdates(SListener);
    	selectedDevice = null;
    }

	public void removeUpdates(LocationListener listener){
    	locationManager.removeUpdates(listener);
    	selectedDevice = null;
    }

	/*
	 * Location Listener
	 */
	LocationListener SListener = new LocationListener() {
		// Each fix overwrites all cached values and is then rebroadcast, tagged with the current
		// selectedDevice.
		@Override
		public void onLocationChanged(Location loc) {
			locationAccuracy = loc.getAccuracy();
			locationLatitude = loc.getLatitude();
			locationLongitude = loc.getLongitude();
			locationAltitude = loc.getAltitude();
			isValidLocation = true;

			broadCastUpdateLocation(loc);
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {			}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extars) {
			// Stores the raw status code, comparable with the LOCP_ constants.
			providerStatus = status;
		}
	};

	/**
	 * Receivers must match this action string and these extra keys exactly. After
	 * requestLocationUpdatesByDualProvider the device extra is null, because that method clears
	 * selectedDevice and never sets it.
	 */
	private void broadCastUpdateLocation(Location loc){
        Intent i = new Intent("LBSPT_DEVICE_RES_CURRENT_LOC");
        i.putExtra("_GPSPROVIDER",loc.getProvider());
        i.putExtra("LBSPT_SDEVICE_ACCUR",loc.getAccuracy());
        i.putExtra("LBSPT_SDEVICE_LLANG",loc.getLatitude());
        i.putExtra("LBSPT_SDEVICE_LLONG",loc.getLongitude());
        i.putExtra("LBSPT_SDEVICE_ALTITUDE",loc.getAltitude());

        i.putExtra("LBSPT_SDEVICE_DEVICE",selectedDevice);

        context.sendBroadcast(i);

        return;
	}
}
