/*
 * Runs as a bound Android service that exposes device location and connectivity state through an
 * ILbsptDeviceService binder. onCreate builds the location manager, connectivity manager and
 * LbsLocation holder. onBind then creates a fresh binder and broadcasts a connect action. Binder
 * calls report live enable flags as Intent extras, start location updates, or stop them, and
 * onUnbind and onDestroy also stop updates. getUpdatedLbsLocationFromDevice copies the manager's
 * latest fix into the holder as strings and broadcasts an update, which getLatitude and
 * getLongitude then read back.
 */
package com.almero.app.lbs.platform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.almero.app.lbs.platform.hw.LbsConnectivityManager;
import com.almero.app.lbs.platform.hw.LbsLocationManager;
import com.almero.app.lbs.platform.type.LbsLocation;

/*
 * 설명	: Android OS 단에서 위치 정보를 제공해 주는 컴포넌트로, GPS 또는 Network provider를 이용한다.
 * 목적	: GPS 또는 Network location provider 기능 지원
*/
public class LbsptDeviceService extends Service {

	// android application or service instance
	private Context							mContext		= null;
	/**
	 * Created in onCreate. onDestroy, onUnbind and the binder's RemoveUpdate call it without a
	 * null check, so they assume onCreate has run.
	 */
	private LbsLocationManager				mSlocmanager	= null;
	private LbsConnectivityManager			mConnmanager	= null;
	
	// internal instance
	private LbsLocation						mlbslocation		= null;
	
	// service internal variables	
	private boolean							bGpsEnable		= false;
	/**
	 * Written only by ResponseGetCurrentLocation as a snapshot taken when updates are requested.
	 * ResponseGetDeviceState reads live values and leaves these fields alone.
	 */
	private boolean							bWifiEnable		= false;
	private boolean							b3GEnable		= false;
	
	/**
	 * Replaced by initService on every onBind call.
	 */
	private ILbsptDeviceService.Stub		mBinder			= null;	
	private String					    	TAG 			= "LbsptDeviceService";
	
	
	private void initDeviceServiceMember()
	{
		mSlocmanager					= new LbsLocationManager(mContext);
		mConnmanager					= new LbsConnectivityManager(mContext);
		mlbslocation					= new LbsLocation();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must be assigned before initDeviceServiceMember, because both managers are constructed
		// with this context.
		mContext						= this;
		
		initDeviceServiceMember();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mSlocmanager.removeUpdates();
	}
    
	@Override
	public IBinder onBind(Intent intent)
	{
		// Each bind gets a new Stub instance.
		initService();
		
		// Uses the same action the connector sends from onServiceConnected.
		Intent i = new Intent("LBSPT_DEVICE_CMD_SERVICE_CONNECT");
		sendBroadcast(i);
		
		return mBinder;
	}
	
	private void initService()
	{
		mBinder = new ILbsptDeviceService.Stub() {
			/*
			 * EVENT TYPE	: ResponseGetDeviceState
			 * INPUT		: NONE
			 * OUTPUT		: INTENT
			 * */ 
			@Override
			public Intent ResponseGetDeviceState() throws RemoteException
			{
				boolean bEnable3g 			= false;
				boolean bEnableWifi 		= false;
				boolean bEnableGps			= false;
				boolean bEnableNetProvider	= false;
				
				// Each flag is read live at call time. For example, with Wi-Fi on and GPS off, the
				// Intent holds _WIFIENABLE true and _GPSENABLE false.
				bEnable3g 			= MobileEnabled();
				bEnableWifi 		= WifiEnabled();
				bEnableGps 			= GPSProviderEnabled();
				bEnableNetProvider	= NetworkProviderEnabled(); 
				
				
				Intent ii = new Intent();
				// _NETENABLE carries mobile data state, while _NETPROVIDERENABLE carries the
				// network location provider state.
				ii.putExtra("_NETENABLE", 			bEnable3g);
				ii.putExtra("_GPSENABLE", 			bEnableGps);
				ii.putExtra("_WIFIENABLE", 			bEnableWifi);
				ii.putExtra("_NETPROVIDERENABLE", 	bEnableNetProvider);
				
				return ii;
				
			}
			
			/*
			 * EVENT TYPE	: ResponseGetCurrentLocation
			 * INPUT		: NONE
			 * OUTPUT		: NONE
			 * */ 
			@Override
			public void ResponseGetCurrentLocation() throws RemoteException
			{
				// With no manager the call does nothing and the flags keep their old values.
				if(mSlocmanager != null)
				{
					// Records connectivity and GPS state at request time, readable through
					// isB3GEnable, isbWifiEnable and isbGpsEnable. Network provider state is not
					// stored.
					setB3GEnable(MobileEnabled());
					setbWifiEnable(WifiEnabled());
					setbGpsEnable(GPSProviderEnabled());
					
					// Only starts updates; no location is returned to the caller here.
					mSlocmanager.requestLocationUpdatesByDualProvider();
				}
			}
			
			/*
			 * EVENT TYPE	: RemoveUpdate
			 * INPUT		: NONE
			 * OUTPUT		: NONE
			 * */ 
			@Override
			public void RemoveUpdate() throws RemoteException
			{
				mSlocmanager.removeUpdates();
			}
		};
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		// Stops updates once clients unbind, and returns the superclass result.
		mSlocmanager.removeUpdates();
		return super.onUnbind(intent);
	}
	
	public String getLatitude()
	{
		// Empty string when there is no holder. Otherwise it is whatever string was last copied in
		// by getUpdatedLbsLocationFromDevice.
		String ret = "";
		if(mlbslocation != null)
		{
			ret = mlbslocation.getGeolat();
		}
		
		return ret;
	}
	
	public String getLongitude()
	{
		String ret = "";
		if(mlbslocation != null)
		{
			ret = mlbslocation.getGeolong();
		}
		return ret;
	}
	
	public void getUpdatedLbsLocationFromDevice()
	{
		if(mSlocmanager != null)
		{
			// Each numeric value becomes a string through String.valueOf, so latitude 37.5 is
			// stored as "37.5".
			float faccur 			= mSlocmanager.getlocationAccuracy();
			String saccur 			= String.valueOf(faccur);
			
			mlbslocation.setMAccurancy(saccur);
					
			double dlatitude 		= mSlocmanager.getlocationLatitude();
			String sdlatitude 		= String.valueOf(dlatitude);
			
			mlbslocation.setGeolat(sdlatitude);
					
			double dlongitude 		= mSlocmanager.getlocationLongitude();
			String sdlongitude	 	= String.valueOf(dlongitude);
					
			mlbslocation.setGeolong(sdlongitude);
			
			// The broadcast carries no extras, so receivers must read the values through the
			// getters.
			Intent ii 		= new Intent("LBSPT_DEVICE_RES_LOCATION_UPDATE");
			
			sendBroadcast(ii);
		}
	}
	
	public boolean GPSProviderEnabled()
	{
		// Each enable check returns false while its manager is null.
		return (mSlocmanager != null) ? mSlocmanager.isGPSProviderEnabled() : false;
	}
	
	public boolean NetworkProviderEnabled()
	{
		return (mSlocmanager != null) ? mSlocmanager.isNetworkProviderEnabled() : false;
	}
	
	public boolean MobileEnabled()
	{
		return (mConnmanager != null) ? mConnmanager.isMobileDataEnabled() : false;
	}
	
	public boolean WifiEnabled()
	{
		return (mConnmanager != null) ? mConnmanager.isWifiEnabled() : false;
	}
	
	public void	setbGpsEnable(boolean bGpsEnable)
	{
		this.bGpsEnable = bGpsEnable;
	}
	
	public boolean isbGpsEnable()
	{
		return this.bGpsEnable;
	}
	
	public void setbWifiEnable(boolean bWifiEnable)
	{
		this.bWifiEnable = bWifiEnable;
	}
	
	public boolean isbWifiEnable()
	{
		return this.bWifiEnable;
	}
	
	public void setB3GEnable(boolean b3GEnable)
	{
		this.b3GEnable = b3GEnable;
	}
	
	public boolean isB3GEnable()
	{
		return this.b3GEnable;
	}

}
