/*
 * Shows the user's photos on a Google map as clustered pins, with a search pin and a my-location
 * pin and circle. Two bound services supply the data: the base service holds the photo list and
 * cluster results, and the device service reports the hardware state and the current location. The
 * activity talks to both mainly through broadcasts handled by mReceiver. On a zoom-level change it
 * broadcasts a cluster request; the cluster result comes back as a broadcast and is drawn by
 * AddMarkerToMap. mSelMarker, mThumbView and the shared preferences "issearch" and "ismyloc" carry
 * the selection and search state between the listeners, the back key and onDestroy.
 */
package com.almero.app.lbs.platform.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.almero.app.lbs.platform.R;
import com.almero.app.lbs.platform.data.LbsSearchData;
import com.almero.app.lbs.platform.db.LbsDBInfo;
import com.almero.app.lbs.platform.db.LbsImageControl;
import com.almero.app.lbs.platform.db.LbsSearchProvider;
import com.almero.app.lbs.platform.debug.DebugPrint;
import com.almero.app.lbs.platform.hw.LbsConnectivityManager;
import com.almero.app.lbs.platform.lbsinterface.LbsPhotoInterface;
import com.almero.app.lbs.platform.map.LbsClusterItem;
import com.almero.app.lbs.platform.map.LbsMarkerList;
import com.almero.app.lbs.platform.map.LbsMarkerRemoveAsyncThread;
import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.pref.LbsPref;
import com.almero.app.lbs.platform.service.ILbsptBaseService;
import com.almero.app.lbs.platform.service.ILbsptDeviceService;
import com.almero.app.lbs.platform.service.LbsptBaseServiceConnector;
import com.almero.app.lbs.platform.service.LbsptDeviceServiceConnector;
import com.almero.app.lbs.platform.ui.LbsPopupDialog;
import com.almero.app.lbs.platform.ui.LbsPopupDlgInfo;
import com.almero.app.lbs.platform.ui.LbsThumbHorizonView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LbsMapActivity extends Activity {

	private Context mContext = null;
	
	/**
	 * Stays null when the Play services check in onCreate rejects the device, so the map is only
	 * touched on the path where onResume neither finishes the activity nor shows the update
	 * dialog.
	 */
	private GoogleMap 	mGoogleMap   = null;
	/**
	 * Holds at most one search pin; it is removed before a new one is added and cleared by the
	 * back key.
	 */
	private Marker      mSearchMarker= null; //search marker	
	/**
	 * The photo pin whose info window is showing. getInfoWindow sets it, and every path that drops
	 * it first resets its icon to the normal pin.
	 */
	private Marker      mSelMarker   = null; //touch  marker
	/**
	 * Marker and circle are created together in MyLocationCancelableCallback.onFinish, and the
	 * back key removes them together.
	 */
	private Marker      mMyLocMarker = null;//myLoc marker
	private Circle      mMyLocCircle = null;//myLoc circle
		
	private LbsThumbHorizonView mThumbView = null;
	
	//for myLocation 
	private double 			    mlat, mlon;
	/**
	 * Zoom level that setMyLocation moves the camera to. It is also compared directly against the
	 * camera's float zoom.
	 */
	private static final int    MYLOC_ZOOMLEV = 16;
	private LinearLayout 	 mLayoutMyLocation = null;
	private ImageView        mMyLocationBtn    = null;	
	private ImageView        mPopupImg         = null;	
	private ProgressBar      mMyLocationProgress = null;
	private View             mPopup            = null;

	//wifi&gps dlg
	private LbsPopupDialog gpsDlg = null;
	private LbsPopupDialog hwDlg  = null;
	
	//for service
	private ILbsptBaseService	mBaseService = null;
	
	//for cluster
	private int mZoomLevel = 0;
	/**
	 * Cluster distance sent with each cluster request: the larger of the visible latitude and
	 * longitude spans divided by mClusterLevel.
	 */
	private double mDistance = 0;
	/**
	 * Accuracy of the last location fix, used as the my-location circle radius.
	 */
	private double macc = 0;
	/**
	 * Divisor for the cluster distance. For a 1.8-degree wide view it gives 1.8 / 36 = 0.05
	 * degrees.
	 */
	private final Double mClusterLevel = 36.0;
	
	/**
	 * Result of the Play services availability check. It stays -1 until onCreate runs the check,
	 * and onResume and onPause branch on it.
	 */
	private int  iGoogleServiceResult = -1;
	/**
	 * Tracks whether map taps have hidden the action bar, so ActionBarHideShow can toggle it.
	 */
	private boolean isActionBarHide = false;
	
	
	private String TAG = "LbsMapActivity";
		
	//Service Connector
	private LbsptBaseServiceConnector    	mBaseSvcConnector   = null;
	/**
	 * Both connectors are created and connected in onCreate and disconnected in unregisterReciver.
	 * Their service objects are fetched only after the matching "service connect" broadcasts.
	 */
	private LbsptDeviceServiceConnector		mDeviceSvcConnector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//ActionBar action 
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// The overlay feature is requested before setContentView, so the map draws underneath the
		// action bar that map taps hide and show.
		setContentView(R.layout.v01_lbs_mapactivity_main_v2);
		
		mContext = this;

		//loading progress view
		mMyLocationProgress  = (ProgressBar)findViewById(R.id.findMyLocloadingProgress);
		mMyLocationProgress.setVisibility(View.GONE);

		//thumbview
		mThumbView = (LbsThumbHorizonView)findViewById(R.id.lbsThumbHorizonView);
		// The thumbnail strip starts hidden and is filled only when a photo pin is tapped.
		mThumbView.hideChildViews();
		
		//service
		mBaseSvcConnector = new LbsptBaseServiceConnector(this);
		mBaseSvcConnector.connectService();
		mDeviceSvcConnector = new LbsptDeviceServiceConnector(this);
		// Both connections are started before the receiver is registered below, so the receiver
		// sees the "service connect" broadcasts only if they arrive after registerReciver.
		mDeviceSvcConnector.connectService();
		
		//my location
		mLayoutMyLocation = (LinearLayout)findViewById(R.id.lbsMyLoc);	
		mLayoutMyLocation.setOnClickListener(mLocationBtnClickListener);
		// The layout is the click target, while this image swaps with the progress bar during a
		// location request.
		mMyLocationBtn    = (ImageView)findViewById(R.id.my_location_btn);
		
		//ActionBar show icon
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
		//register reciver 
		registerReciver();
		
		iGoogleServiceResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
	    // The map is set up only when neither the update-required result nor result 12 came back;
	    // onResume handles those two cases instead.
	    if(iGoogleServiceResult != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && iGoogleServiceResult != 12)
	    {
	    	mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_v2)).getMap();
	    	mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); 
	    	mGoogleMap.setOnMapClickListener(mMapClickListener);
	    	mGoogleMap.setOnMarkerClickListener(mMarkerClickListener);
	    	mGoogleMap.setOnCameraChangeListener(mOnCameraChangeListhener);
	    	mGoogleMap.setOnInfoWindowClickListener(mInfoWindowClicklistener);
	    	// The custom adapter builds the whole info window for every marker, so all balloon
	    	// layouts come from mInfoAdapter.
	    	mGoogleMap.setInfoWindowAdapter(mInfoAdapter);
	    	   	
	      	//setting google map ui control 
	       	setMapUiSetting();	
	       	
	        //set initial location
	       	mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.517180d, 127.041268d)));
	    }
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating keeps the menu items from being added again each time the menu
		// is prepared.
		menu.clear();
		getMenuInflater().inflate(R.menu.map_activity_title_menu, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{    
			case android.R.id.home:
	        	{
	        		finish();
	        		 break;
	        	}
			
			case R.id.search:
				// Hides the thumbnail strip so it does not stay open over the search UI.
				if(mThumbView != null)
	        	{
	        	   mThumbView.hideChildViews();
	        	}
				
	        	onSearchRequested();
	        	break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();

		if(iGoogleServiceResult == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
		{
			// Shows the Play services update dialog. onPause then finishes this activity once the
			// dialog takes focus.
			GooglePlayServicesUtil.getErrorDialog(iGoogleServiceResult, this, 1).show();
		}
		else if(iGoogleServiceResult == 12)
	    {
	    	// Builds the toast in a themed context from a fixed theme resource id. The activity
	    	// then finishes without touching the map, which was never set up in this case.
	    	Context pContext = new ContextThemeWrapper(mContext, 16974597);
	        Toast.makeText(pContext, mContext.getResources().getText(R.string.date_invalid), Toast.LENGTH_LONG).show();
			finish();
	    }
		else
		{
			//get gps & wifi state & popup display
			getHWStatus(false);
			
			//execute clustering thread
      	  	Intent clustIntent = new Intent("LBSPT_BASE_START_GET_MEDIADATA");
      	  	// Each resume asks the base service to reload the media data. Its finish broadcast
      	  	// triggers a new cluster request.
      	  	mContext.sendBroadcast(clustIntent);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Paired with the dialog shown in onResume: the activity does not stay open behind the
		// Play services update prompt.
		if(iGoogleServiceResult == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
			finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters mReceiver and also disconnects both services.
		unregisterReciver();
		
		LbsPref pref = new LbsPref(mContext);
		pref.prefSetBooL("issearch", false);
		// Resets the search and my-location flags, so a later launch starts without the back-key
		// search behaviour.
		pref.prefSetBooL("ismyloc", false);
		
		LbsMarkerList markerList = new LbsMarkerList();
		// Empties the marker map that is reached through LbsMarkerList.
		markerList.getHashMapList().clear();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		DebugPrint.println(TAG, "onKeyDown");
		switch(keyCode){
			case KeyEvent.KEYCODE_MENU:
				// The menu key brings the action bar back after map taps have hidden it.
				getActionBar().show();
				break;
				
			case KeyEvent.KEYCODE_BACK:
				LbsPref pref = new LbsPref(mContext);
				// The back key clears overlays one at a time. The my-location pin and circle go
				// first, and the key is consumed so the activity stays open.
				if(mMyLocMarker != null)
				{
					mMyLocMarker.remove();
					mMyLocMarker = null;
					
					if(mMyLocCircle != null)
					{
						mMyLocCircle.remove();
						mMyLocCircle = null;
					}
					//consume the key: only the my-location marker is cleared
					return ret;
				}
				else if(mSearchMarker != null)
				{
					// Without a my-location pin, the search pin is removed and the key still falls
					// through to the default handling below.
					mSearchMarker.remove();
					mSearchMarker = null;
				}
				// After a search, back reopens the search UI, clears the flag and redraws the
				// cluster markers with reuse set.
				if(pref.prefGetBooL("issearch") == true)
				{
					onSearchRequested();
					pref.prefSetBooL("issearch", false);
					AddMarkerToMap(true);
				}
				break;
		}
		
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}	

	
	//google map setting 
	private void setMapUiSetting() {
		//--ui control
		mGoogleMap.getUiSettings().setCompassEnabled(false);
		// Turns the UI widgets off one by one. The later call sets the my-location button's final
		// state to enabled.
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
		mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
		mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
	}
	
	//get gps & wifi state for popup 
	public void getHWStatus(boolean isPopupCancel)
	{
   		 // Does nothing until the device service is bound. The reply Intent carries the states as
   		 // boolean extras that default to false.
   		 if(mDeviceSvcConnector.getSerVice() != null)
   		 {
   			  try {
   				  Intent retIntent = ((ILbsptDeviceService)mDeviceSvcConnector.getSerVice()).ResponseGetDeviceState();
   	   		      
   				  boolean lmobileEnable = retIntent.getBooleanExtra("_NETENABLE", false);
   				  boolean lgpsEnable = retIntent.getBooleanExtra("_GPSENABLE", false);
   				  boolean lwifiEnable = retIntent.getBooleanExtra("_WIFIENABLE", false);
   				  boolean lnetProviderEnable = retIntent.getBooleanExtra("_NETPROVIDERENABLE", false);           

   				  DebugPrint.println(TAG, "lmobileEnable, lgpsEnable, lwifiEnable, lnetProviderEnable["+lmobileEnable+"]["+lgpsEnable+"]["+lwifiEnable+"]["+lnetProviderEnable+"]");

   				  // After the user cancels a popup, GPS and the network location provider are
   				  // reported as enabled. This rules out the GPS dialog, and only the wireless
   				  // dialog can still appear.
   				  if(isPopupCancel) 
   				  {
   					  noticeHWStatus(lmobileEnable, true, lwifiEnable, true);   					  
   				  }
   				  else
   				  {
   					  noticeHWStatus(lmobileEnable, lgpsEnable, lwifiEnable, lnetProviderEnable);
   				  }
   			  }catch (RemoteException e) {
   				  e.printStackTrace();
   			  }
   		 }
	}
	 
	 private void noticeHWStatus(boolean lmobileEnable, boolean lgpsEnable, boolean lwifiEnable, boolean lnetProviderEnable)
	 {
		int[] msg = null;
		
		// The GPS dialog takes priority. When no location provider is on, the wireless check is
		// skipped even if mobile data and Wi-Fi are also off.
		if(!lgpsEnable && !lnetProviderEnable)
		{
			msg = new int[1];
			msg[0] = R.string.gps_setting_msg;
			// The null check stops a second GPS dialog while one is open. The dismiss listener
			// clears the reference, so a later check can show it again.
			if(gpsDlg == null)
			{
				gpsDlg = new LbsPopupDialog(this, LbsPopupDlgInfo.DIALOG_TYPE_TOWBUTTON, LbsPopupDlgInfo.GPS_SETTING);
				Dialog retDlg =gpsDlg.createDialog( R.string.gps_setting, msg);
				retDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
						gpsDlg = null;
						
					}
				});
				
			}
		}
		else if(!lmobileEnable && !lwifiEnable)
		{
			msg = new int[1];
			msg[0] = R.string.wireless_setting_msg;
			// Same single-instance guard as the GPS dialog, for the case where both mobile data
			// and Wi-Fi are off.
			if(hwDlg == null)
			{
				hwDlg = new LbsPopupDialog(this, LbsPopupDlgInfo.DIALOG_TYPE_TOWBUTTON, LbsPopupDlgInfo.WIRELESS_SETTING);
				Dialog retDlg = hwDlg.createDialog( R.string.wireless_setting, msg);
				retDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
						hwDlg = null;
						
					}
				});
			}
		}		
	 }

	//cluster item 
	public void clustItem() 
	{
	    VisibleRegion vr = mGoogleMap.getProjection().getVisibleRegion();
	    double longiSpan;
	           
	    // The visible region crosses the 180th meridian when the right edge is negative and the
	    // left edge is positive. For left 170 and right -170 the span is (-170 - 170) + 360 = 20
	    // degrees, not -340.
	    if(vr.farRight.longitude < 0 && vr.farLeft.longitude > 0)
	    {	//visible region crosses the 180th meridian
	    	longiSpan = (vr.farRight.longitude - vr.farLeft.longitude) + 360;
	    }
	    else{
	    	longiSpan = (vr.farRight.longitude - vr.farLeft.longitude);
	    }
	      
	    // Latitude span is the height of the visible region, measured on its left edge from far to
	    // near.
	    double latiSpan  = (vr.farLeft.latitude - vr.nearLeft.latitude);

	    // The larger span sets the distance, for example a latitude span of 0.9 and a longitude
	    // span of 1.8 give 1.8 / 36 = 0.05.
	    if(latiSpan < longiSpan)
	    {
	    	mDistance = longiSpan/mClusterLevel;
	    }
	    else
	    {
	    	mDistance = latiSpan/mClusterLevel;
	    }
	          
	    // The request goes out as a broadcast. The result comes back through
	    // LBSPT_BASE_RES_CLUSTER_ITEM in mReceiver.
	    Intent intents = new Intent("LBSPT_BASE_CMD_CLUSTER_ITEM");
	    intents.putExtra("ZoomLevel",mZoomLevel);
	    intents.putExtra("Distance", mDistance);
	    intents.putExtra("LatSpan", latiSpan);
	    intents.putExtra("LonSpan", longiSpan);
	    mContext.sendBroadcast(intents);	        
	}
	
	//my location 
	public void setMyLocation(double lat, double lon, double acc)
	{				
		// Acts only while the progress bar is visible, which is only between a my-location button
		// tap and the result or error. Location updates that arrive at other times are ignored.
		if(mMyLocationProgress.getVisibility() != View.GONE)
		{
			mlat = lat;
			mlon = lon;
			macc = acc;
			
			// Already at the target zoom. The camera jumps to the fix, zooms in one step, then
			// animates back to 16 over 4000 ms. This branch uses no callback, so it restores the
			// button itself and does not draw the my-location pin or circle.
			if(mGoogleMap.getCameraPosition().zoom == MYLOC_ZOOMLEV)
			{
				//in case, same zoom level
				CameraUpdate center=
				        CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), MYLOC_ZOOMLEV);
				
				mGoogleMap.moveCamera(center);
	        	mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
	        	
	        	mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(MYLOC_ZOOMLEV), 4000, null);
				
				mLayoutMyLocation.setClickable(true);
				mMyLocationProgress.setVisibility(View.GONE);
				mMyLocationBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				// Before moving away, the selected photo pin and its thumbnail strip are cleared.
				if(mSelMarker != null)
				{
					mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
		          	mSelMarker = null;
		          	 
		        	if(mThumbView != null)
		        		mThumbView.hideChildViews();
		        }
				CameraPosition cameraPosition = new CameraPosition.Builder()
			     						.target(new LatLng(lat, lon))   
			     						.zoom(MYLOC_ZOOMLEV)                   
			     						.build();       
				// The my-location pin and circle are drawn in MyLocationCancelableCallback once
				// this 3000 ms animation finishes. Cancelling the animation only restores the
				// button.
				mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, MyLocationCancelableCallback);
			}
		}
	}
	
	//search point 
	public void MoveToSearchPoint() {
		LbsSearchData data = new LbsSearchData();
		// Acts only when the geocoding result code is 1. The coordinates and address are read from
		// the parallel arrays at the selected item index.
		if (LbsSearchProvider.result.iGeoCodingResult == LbsParser.GEOCODING_STATUS_CODE__OK) {
			data.clear();

			if (mSearchMarker != null) {
				mSearchMarker.remove();
				mSearchMarker = null;
			}
			
			// Markers are redrawn from the current cluster list without reuse before the search
			// pin is added. This needs mBaseService to be already bound.
			AddMarkerToMap(false);
	
			data.lat = LbsSearchProvider.result.mLat[LbsSearchProvider.iSelectedGeocodingItem];
			data.lng = LbsSearchProvider.result.mLng[LbsSearchProvider.iSelectedGeocodingItem];
			data.strText = LbsSearchProvider.result.mAddr[LbsSearchProvider.iSelectedGeocodingItem];
	
			DebugPrint.println(TAG, "MoveToSearchPoint - data.strText ["+ data.strText+ "] Lat ["+ data.lat+ "] longi ["+ data.lng +"]");
	
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(data.lat, data.lng));
			// The title "search" is how the marker click listener and the info window adapter
			// recognise this pin.
			markerOptions.title("search");
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_search));
	
			mSearchMarker = mGoogleMap.addMarker(markerOptions);
			
			// Centres on the result but keeps the current zoom level.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.lat, data.lng),mGoogleMap.getCameraPosition().zoom));
			
			mSearchMarker.showInfoWindow();
			
			LbsPref pref  = new LbsPref(mContext);
			
			// These preferences let the back key reopen the search, and onDestroy clears the flag.
			pref.prefSetBooL("issearch", true);
			pref.prefSetDouble("search_lati",data.lat );
			pref.prefSetDouble("search_long",data.lng);
			/* reset the selected marker and thumbnail view */
			if (mSelMarker != null) {
				mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
		      	mSelMarker = null;
		      	 
				if(mThumbView != null)
					mThumbView.hideChildViews();
			}
		}
	}

	//get current location 
	private void getCurrentLocation(){
		// Only sends the request. The fix arrives later as the LBSPT_DEVICE_RES_CURRENT_LOC
		// broadcast handled in mReceiver.
		if(mDeviceSvcConnector.getSerVice() != null){
			try {
				((ILbsptDeviceService)mDeviceSvcConnector.getSerVice()).ResponseGetCurrentLocation();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	//actionbar hide or show 
	private void ActionBarHideShow()
	{
		ActionBar actionBar = getActionBar();
		// Each call flips the action bar and the flag together, so a map tap alternately hides and
		// shows it.
		if(isActionBarHide == true)
		{
			actionBar.show();
			isActionBarHide = !isActionBarHide;
		}
		else
		{
			actionBar.hide();
			isActionBarHide = !isActionBarHide;
		}
	}
	
	/** Clustering 정보 수신시 마커 정보 추가 */
	public void AddMarkerToMap(boolean isReuse)
	{		
		// Needs mBaseService, which is set when the base service's connect broadcast arrives.
		// isReuse is passed through unchanged to the marker task.
		try{
			LbsClusterItem resultRecord = mBaseService.getClustItemList();
    		if(resultRecord != null){
    			DebugPrint.println(TAG, "BroadcastReceiver z:"+ resultRecord.mZoomLevel);
    		    // Replacing the markers is handed to an AsyncTask. The code below runs at once and
    		    // does not wait for it.
    		    new LbsMarkerRemoveAsyncThread(mContext, mGoogleMap, resultRecord, isReuse).execute();	

				// The selected pin is cleared because the marker set is being rebuilt.
				if(mSelMarker != null)
				{
					mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
		           	mSelMarker = null;
		          	 
		        	if(mThumbView != null)
		        		mThumbView.hideChildViews();
		        }
				
    			
    		}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}
	
	//registerReciver for _lbs 
	public void registerReciver()
	{
		IntentFilter intentFilter = new IntentFilter();
		// ACT_ actions come from this app's own search and popup code. LBSPT_BASE_ actions come
		// from the base service and LBSPT_DEVICE_ actions from the device service.
		intentFilter.addAction("ACT_MOVE_TO_SEARCH_POINT");//search point
		intentFilter.addAction("LBSPT_BASE_RES_CLUSTER_ITEM");//cluster result
		intentFilter.addAction("LBSPT_BASE_CMD_SERVICE_CONNECT");//base service connected
		intentFilter.addAction("ACT_GPS_HW_POPUP_CANCEL");// gps/wifi hw popup
		intentFilter.addAction("LBSPT_BASE_FINISH_MEDIADATA");//media data finished

		intentFilter.addAction("LBSPT_DEVICE_RES_CURRENT_LOC");//mylocation
		intentFilter.addAction("LBSPT_DEVICE_RES_CURRENT_LOC_ERR");//mylocation
		intentFilter.addAction("LBSPT_DEVICE_CMD_SERVICE_CONNECT");//device service connected
		intentFilter.addAction("ACT_GPS_HW_POPUP_CANCEL");// gps/wifi hw popup

		
		mContext.registerReceiver(mReceiver, intentFilter);
		
		// The media scanner broadcast carries a file data URI, so it needs its own filter with the
		// "file" scheme. An action-only filter with no data would not match it.
		IntentFilter intentFilter2 = new IntentFilter();
		//MediaScanner
	    intentFilter2.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
	    intentFilter2.addDataScheme("file");
	    // The same receiver is registered twice, so the single unregisterReceiver call in
	    // unregisterReciver removes both registrations.
	    mContext.registerReceiver(mReceiver, intentFilter2);
	}
		
	//unregisterReciver for _lbs 
	public void unregisterReciver()
	{
		// Called from onDestroy, and it also ends both service bindings.
		mContext.unregisterReceiver(mReceiver);
		if(mBaseSvcConnector != null)
			mBaseSvcConnector.disconnectService();
	  	if(mDeviceSvcConnector != null)
	  		mDeviceSvcConnector.disconnectService();
	}
	
	//get thumbnail
	 private class getThumbnailDownloadSetView extends AsyncTask<Void, Void, Void> {
		 /**
		  * Downloads an image URL to a temporary file in the background, decodes it to a
		  * thumbnail, deletes the file and shows the bitmap in the given ImageView.
		  */
		 URL url = null;
		 File file = null;
		 String thumbnailUrl = null;
		 Bitmap thumbNailBitmap = null;
		 InputStream inputStream = null;
		 HttpURLConnection httpURLConnection = null;
		 FileOutputStream fileOutputStream = null;
		 ImageView imageview = null;
		 	 
		public getThumbnailDownloadSetView(String uri, ImageView imageView)
		 {
			 thumbnailUrl = uri;
			 imageview = imageView;
		 }
		 
		@Override
		protected void onPreExecute() {
			
			
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected Void doInBackground(Void... voids) {
			int offset = 0;
			int readByte = 0;

			// The 4 KB buffer is filled completely before each write.
			byte[] data = new byte[1024 * 4];	 
			
			LbsConnectivityManager sm = new LbsConnectivityManager(mContext);
			// The file name comes from the current time in milliseconds, so concurrent downloads
			// use different files.
			String file_name = mContext.getFilesDir().getPath() + (System.currentTimeMillis()) + ".jpg";
			file = new File(file_name);
			if(file.exists()){
			  	file.delete();
	        }

			try{			
				if(!file.exists())
		         {
		            file.createNewFile();
		         }

				url = new URL(thumbnailUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setReadTimeout(5000);
				
				fileOutputStream  = new FileOutputStream(file);
				
				// No input stream is opened while the network is off. The loop below then never
				// runs and the empty file yields no thumbnail.
				if(sm.isNetworkEnabled()){
				  	inputStream = httpURLConnection.getInputStream();
	          	}
			
				while(inputStream != null) {
					// A 10000-byte body is written as 4096, 4096 and then 1808 bytes. The loop
					// stops once read returns -1.
					for(offset = 0; offset < data.length;) 
					{
						readByte = inputStream.read(data, offset, data.length - offset);
						if(readByte == -1)
							break;
						else
							offset += readByte;
					}
					
					fileOutputStream.write(data,0,offset);
					fileOutputStream.flush();
					
					offset= 0;
					// Ends the outer loop at end of stream, after the final partial block has been
					// written.
					if(readByte == -1)
						break;
				}
			}
			catch(OutOfMemoryError oe){
				oe.printStackTrace();
			}
			catch(ConnectException ce){
				ce.printStackTrace();
			} 
			catch(IOException ie){
				ie.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(inputStream != null) {
					try {
						inputStream.close();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					inputStream = null;
				}
				
				if(fileOutputStream != null) {
					try {
						fileOutputStream.close();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					fileOutputStream = null;
				}
								
				if(httpURLConnection != null)
					httpURLConnection.disconnect();
				
				// Decoding runs in finally, so the temp file is deleted even when the download
				// failed.
				LbsPhotoInterface pif = new LbsPhotoInterface(mContext);
				thumbNailBitmap = pif.getThumbnailFromFile(file_name);
				file.delete();
				file = null;
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// With no bitmap, the loading placeholder set by getInfoWindow stays.
			if(thumbNailBitmap!= null){
        		imageview.setImageBitmap(thumbNailBitmap);
        		// A Google Maps info window is drawn as a snapshot of its view. Showing it again
        		// redraws the balloon with the new image.
        		if(mSelMarker != null)
        			mSelMarker.showInfoWindow();
        	}
			super.onPostExecute(result);
		}
	}
	
	 /** GoogleMap InfoWindow Adapter  **/
	 GoogleMap.InfoWindowAdapter mInfoAdapter = new GoogleMap.InfoWindowAdapter() 
	 {
	    @Override
	    public View getInfoContents(Marker marker)
	    {
	        // Returning null here is fine because getInfoWindow always supplies the whole window.
	        return null;
	    }
	
	    @Override
	    public View getInfoWindow(Marker marker) 
	    {
			// The same marker again returns the last built mPopup, so the thumbnail loaded for it
			// is kept.
			if(mSelMarker != null && mSelMarker.equals(marker)){
				//same marker: reuse the current popup
			}
			//overlay balloon for search & myLoc
			else if(marker.getTitle() != null && (marker.getTitle().equals("search") || marker.getTitle().equals("myloc"))){
				mPopup = getLayoutInflater().inflate(R.layout.v01_lbs_popup_overlay_transparent, null);
			}
			else{
			   //overlay balloon for photos
			   mSelMarker = marker;
			   
			   mPopup = getLayoutInflater().inflate(R.layout.v01_lbs_popup_overlay, null);
			   
			   String strTemp;		 
		       // A photo pin's title holds its photo count, so fewer than 2 uses the singular
		       // label. A title that is not a number throws here, outside the try block below.
		       if(Integer.parseInt(marker.getTitle()) < 2)
		       {
		        	   strTemp = marker.getTitle()+" "+ mContext.getResources().getString(R.string.my_photo);
		       }
		       else
		       {
		        	   strTemp = marker.getTitle()+" "+ mContext.getResources().getString(R.string.my_photos);
		       }
		       TextView tv = (TextView)mPopup.findViewById(R.id.balloon_item_title);
		       tv.setText(strTemp);
		       	        
		       Bitmap popupBitmap = null;
		       
		       LbsPhotoInterface pif  = new LbsPhotoInterface(mContext);
		       						
		       Cursor mCursor = null;
		      	 
		       LbsMarkerList markerlist  = new LbsMarkerList();
		       mPopupImg = (ImageView)mPopup.findViewById(R.id.profile_img);
		       // The loading placeholder shows until a thumbnail is found or the download
		       // finishes.
		       mPopupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_placephoto_loading_img));
		       
		       try {	
		    	   // The snippet marks the media source: 1 for local storage, 2 for a cloud
		    	   // provider. The first record of the marker's cluster supplies the image id.
		    	   if(Integer.parseInt(marker.getSnippet()) == 1) {/** local media */
		    		    String query = android.provider.MediaStore.Images.Media._ID + " == " + markerlist.getMarker(marker).getFirstRecord().mId;
		    		    			    	         
		                mCursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, query, null, null);

		    	        mCursor.moveToFirst();
		    	            	        
		    	        String strPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		    	           		    	            	        
		    	        popupBitmap = pif.getThumbnailFromFile(strPath);
		    	        if(popupBitmap != null){
		    	    		// Thumbnails are scaled to 25 x 25 pixels for the balloon.
		    	    		popupBitmap = Bitmap.createScaledBitmap(popupBitmap, 25, 25, false);
		    	        	mPopupImg.setImageBitmap(popupBitmap);
		    	        }
		    	        else {
		    	        	mPopupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_placephoto_default));
		    	        }
		    	    }
		    	    else if(Integer.parseInt(marker.getSnippet()) == 2) {/** cloud media */
		    	    	/** query the picasa provider */
		    	    	String AUTHORITY = "com.android.gallery3d.picasa.contentprovider";
		    			// Looks up the cloud photo's cached file path under the hard-coded
		    			// provider authority.
		    			Uri GALLERY_PICASA_MEDIA_URI = Uri.withAppendedPath( Uri.parse("content://" + AUTHORITY), "photos");
		    			/** get cache_pathname to file*/
		    		    String query = android.provider.MediaStore.Images.Media._ID + " == " + markerlist.getMarker(marker).getFirstRecord().mId;
		    		    mCursor = mContext.getContentResolver().query(GALLERY_PICASA_MEDIA_URI, null, query, null, null);
		    		    
		    		    mCursor.moveToFirst();
		    		    
		    		    // A photo removed since the list was made has no row, so no cached file.
		    		    String strPath = mCursor.isAfterLast() ? null : mCursor.getString(mCursor.getColumnIndex("cache_pathname"));
		    		    
		    		    if(strPath != null) {
		    			    File file = new File(strPath);
		    			    if(file.exists()) {
		    			    	/** file image --> thumbnail size **/
		    			    	popupBitmap = pif.getThumbnailFromFile(strPath);
		    			    	if(popupBitmap != null) {
			    			    	popupBitmap = Bitmap.createScaledBitmap(popupBitmap, 25, 25, false);
					        	   	mPopupImg.setImageBitmap(popupBitmap);
		    			    	}
		    			    }
		    		    }
		    		    
		    		    // When there is no cached file or it cannot be decoded, the image is
		    		    // downloaded from the record's URI, and the task redraws the window when
		    		    // done.
		    		    if(popupBitmap == null) {
		    		    	/** download and update  */
		    				new getThumbnailDownloadSetView(markerlist.getMarker(marker).getFirstRecord().mUri, mPopupImg).execute(); 
		    		    }
		    	    }
		        }
		        catch (Exception e) {
		    		e.printStackTrace();
		    	}
				finally {
				    // The cursor is closed even when the query or decoding throws.
				    if(mCursor != null)
				    	mCursor.close();
				}
			}
		    return mPopup;
	    }
	 };
	 	 
	 
	 /** GoogleMap Marker Click Listener **/
	 GoogleMap.OnMarkerClickListener mMarkerClickListener = new GoogleMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			boolean retVal = false;
			
		  	// Returning true for search and my-location pins consumes the click, so the map does
		  	// not run its default centring and info-window behaviour.
		  	if(marker.getTitle() != null && (marker.getTitle().equals("search") ||marker.getTitle().equals("myloc") ) )
		  	{
		  		if(mSelMarker != null)
				{
					mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
		           	mSelMarker = null;
		        }
		  		
		  		retVal = true;
		  	}
		  	else if(mSelMarker != null && mSelMarker.equals(marker)){//same marker selected again: nothing to do
		  		
		  	}
		  	else{
		  		if(mSelMarker != null)
	        	{
	        	   mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
	        	}
		  		LbsMarkerList markerList  = new LbsMarkerList();
	        	// The strip is hidden before new data is set, and the icon changes to the selected
	        	// pin only when the marker list knows this marker.
	        	mThumbView.hideChildViews();
	        	if(markerList.getMarker(marker) != null){
	        		mThumbView.setThumbData(markerList.getMarker(marker));
	        		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_sel));
	        	}
		  	}
			return retVal;
		}
	 };
	 
	 
	 
	 /** GoogleMap Click Listener **/
	 GoogleMap.OnMapClickListener mMapClickListener = new GoogleMap.OnMapClickListener() {

		 @Override
		 public void onMapClick(LatLng latlng) {
			 // A tap on empty map closes the thumbnail strip, clears the selection and toggles the
			 // action bar.
			 mThumbView.hideChildViews();
			 /* 마커가 없는 영역이 클릭된 경우 기존 선택된 마커 초기화 */
	  		 if(mSelMarker != null)
			 {
				   mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
			       mSelMarker = null;
	         }
			 ActionBarHideShow();
		 }
	 };
	 
	 
	 /** GoogleMap Camera Change Listhener(Only for zoom change) **/
	 GoogleMap.OnCameraChangeListener mOnCameraChangeListhener = new GoogleMap.OnCameraChangeListener() {
		
		@Override
		public void onCameraChange(CameraPosition camLev) {
			
			// Only a change in the whole-number zoom level starts re-clustering. Pans and
			// fractional zoom steps within the same level do not.
			if(mZoomLevel != (int)camLev.zoom){				
				mZoomLevel = (int)camLev.zoom;
				clustItem();
			}
		}
	 };

	 GoogleMap.CancelableCallback MyLocationCancelableCallback = new GoogleMap.CancelableCallback(){

		@Override
		public void onCancel() {
			
			// Cancelling restores the button and hides the progress bar but draws no location pin.
			mLayoutMyLocation.setClickable(true);
			mMyLocationProgress.setVisibility(View.GONE);
			mMyLocationBtn.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			
			mLayoutMyLocation.setClickable(true);
			mMyLocationProgress.setVisibility(View.GONE);
			mMyLocationBtn.setVisibility(View.VISIBLE);
			
			Drawable mylocicon = mContext.getResources().getDrawable(R.drawable.gallery_placephoto_arrow);
			// Measures how much latitude half the arrow icon's height covers at the current zoom,
			// from the screen's top edge.
			LatLng latlng1 = mGoogleMap.getProjection().fromScreenLocation(new Point(0, 0));
			LatLng latlng2 = mGoogleMap.getProjection().fromScreenLocation(new Point(0, ( 0 + mylocicon.getIntrinsicHeight()/2)));
			// The pin is moved south by that offset. If half the icon spans 0.001 degrees, a fix
			// at 37.5 is drawn at 37.499.
			double offset = latlng1.latitude - latlng2.latitude;

			// Skips redrawing when the existing circle is already centred on the stored fix.
			if(mMyLocCircle != null && mMyLocCircle.getCenter().equals(new LatLng(mlat,mlon)))
			{
			}
			else{
				//Remove previous mylocation marker and circle
				if(mMyLocMarker != null && mMyLocCircle != null)
				{
					mMyLocCircle.remove();
					mMyLocMarker.remove();
				}
								
			   //put the mylocation makrer
			   MarkerOptions markerOptions = new MarkerOptions();
			   markerOptions.position(new LatLng(mlat - offset, mlon));
			   // The title "myloc" routes this pin to the transparent balloon and makes its clicks
			   // be consumed.
			   markerOptions.title("myloc");
			   markerOptions.anchor(0.5f,0.5f);
			   markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_arrow));
			   
			   mMyLocMarker = mGoogleMap.addMarker(markerOptions);
			   mMyLocMarker.showInfoWindow();
			   
			   //put the mylocation circle
			   CircleOptions circleOptions = new CircleOptions();
			   circleOptions.center(mMyLocMarker.getPosition());
			   circleOptions.strokeColor(Color.BLUE);
			   circleOptions.fillColor(0x330000FF);
			   circleOptions.strokeWidth(2);
			   // The radius is the fix accuracy from setMyLocation, in metres as CircleOptions
			   // expects.
			   circleOptions.radius(macc);
				   	   
			   mMyLocCircle = mGoogleMap.addCircle(circleOptions);
			}
		}
		 
	 };
	 
	  
	  /** GoogleMap InfoWindow Click Listener**/
	  private GoogleMap.OnInfoWindowClickListener mInfoWindowClicklistener = new GoogleMap.OnInfoWindowClickListener() {
	    
		  
	    @Override
		public void onInfoWindowClick(Marker marker) {

	    	  // The marker's position is copied into finals so the worker thread can read it.
	    	  final LbsMarkerList markerList = new LbsMarkerList();
	    	  final double dlati = marker.getPosition().latitude;
	    	  final double dlongi = marker.getPosition().longitude; 
	    	  
	    	  // Clears the selection on the UI thread before the background work starts.
	    	  if(mSelMarker != null)
	        	{
	        	   mSelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
	        	   mSelMarker = null;
	        	   if(mThumbView != null)
	        		   mThumbView.hideChildViews();
	        	}
	    	  
	    	  new Thread(new Runnable(){
	    		  @Override
	    		  public void run(){
	    			  // The image list is rebuilt off the UI thread before the map-view activity
	    			  // is started.
	    			  LbsImageControl lbsImgCtl = new LbsImageControl(mContext);
	    			  lbsImgCtl.cleanImageList(mContext);
				    	               
	    			  lbsImgCtl.addImageList(mContext, markerList.getMarker(marker));			    
	                   
	    			  Intent intent  = new Intent("com.almero.intent.action.MAPVIEW");
	    			  intent.putExtra("base-uri", LbsDBInfo.CONTENT_URI);
	    			  intent.putExtra("latitude", dlati);
	    			  intent.putExtra("longitude", dlongi);
	    			  // A new-task flag is set because the activity is started from a plain thread
	    			  // through the context.
	    			  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    			  mContext.startActivity(intent);
	    		  }
	    	  }).start();
	    	  
		 }
	  };
	  
	  /** Mylocation prograssbar click listener **/
	  private View.OnClickListener mLocationBtnClickListener = new View.OnClickListener() {

			@Override	
			public void onClick(View v) {
				
				Drawable mylocicon = mContext.getResources().getDrawable(R.drawable.gallery_placephoto_arrow);
				mylocicon.setBounds(0,0,mylocicon.getIntrinsicWidth(),mylocicon.getIntrinsicHeight());
				
				// Sends the location request, then locks the button and shows the progress bar.
				// setMyLocation acts only while that bar is visible.
				getCurrentLocation();
				
				mLayoutMyLocation.setClickable(false);
				mMyLocationProgress.setVisibility(View.VISIBLE);
				mMyLocationBtn.setVisibility(View.GONE);
				//180s wait -- error case setting
				new Thread(new Runnable(){
					 @Override
					 public void run() {
						 try{
							 // After 3 minutes the error broadcast is sent whether or not a fix
							 // has arrived. Its handler hides the progress bar, so later fixes are
							 // ignored.
							 Thread.sleep(1000*60*3);
						 } catch (InterruptedException e) {
							 e.printStackTrace();
						 }
						 
						 Intent intent  = new Intent("LBSPT_DEVICE_RES_CURRENT_LOC_ERR");
						 sendBroadcast(intent);
					 }
				}).start();
			 }
		};

	  /** BroadcastReceiver for service, location and search events **/
	  BroadcastReceiver mReceiver = new BroadcastReceiver(){
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 // The device service is now bound, so the hardware state check can run.
			 if(intent.getAction().equals("LBSPT_DEVICE_CMD_SERVICE_CONNECT")) {//wifi,gps popup
				 getHWStatus(false);
			 }
			 else if(intent.getAction().equals("ACT_GPS_HW_POPUP_CANCEL")) {//wifi,gps popup
				 getHWStatus(true);
			 }
			 else if(intent.getAction().equals("LBSPT_BASE_CMD_SERVICE_CONNECT")) {//base
				 
				// The base service object is fetched only once its connect broadcast arrives.
				// Until then AddMarkerToMap and the finish handler cannot use it.
				if(mBaseSvcConnector != null)
				   	mBaseService = (ILbsptBaseService)mBaseSvcConnector.getSerVice();

				if(mBaseService != null)
				{
					DebugPrint.println(TAG, "Internal.LBSPT_SERVICE_CMD_SERVICE_START");	
					
					try {
						// Media loading is requested only when the service has no photos yet.
						if(mBaseService.getPhotoList().size() == 0)
						{
							 Intent clustIntent = new Intent("LBSPT_BASE_START_GET_MEDIADATA");
				        	  mContext.sendBroadcast(clustIntent);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					
				}
			 }
			 else if(intent.getAction().equals("LBSPT_BASE_FINISH_MEDIADATA")) {//finish clustering
				
				try {
					if(mBaseService != null){
						// Media loading finished, so a cluster request is sent. If there are no
						// photos the camera goes back to the fixed default position.
						clustItem();
						
						/** default position [korea] **/
						int siz = mBaseService.getPhotoList().size();
						
						if(siz == 0) {
							mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.517180d, 127.041268d)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 else if(intent.getAction().equals("LBSPT_BASE_RES_CLUSTER_ITEM")){//from base service

				// If there is no connector, a new one is created and connected. The service is
				// fetched when still null, and markers are drawn only once it is available.
				if(mBaseSvcConnector == null)
				{
					mBaseSvcConnector = new LbsptBaseServiceConnector(mContext);
					mBaseSvcConnector.connectService();
				}
				
				if(mBaseSvcConnector != null && mBaseService == null)
				   	mBaseService = (ILbsptBaseService)mBaseSvcConnector.getSerVice();

				if(mBaseSvcConnector!=null && mBaseService != null)
				{
					AddMarkerToMap(true);
				}				
			}
			else if(intent.getAction().equals("LBSPT_DEVICE_RES_CURRENT_LOC")){//current location
				double lat  = intent.getDoubleExtra("LBSPT_SDEVICE_LLANG",  0.0);
				double lon  = intent.getDoubleExtra( "LBSPT_SDEVICE_LLONG",  0.0);
				// Accuracy arrives as a float extra and is widened to double. It defaults to 0
				// when missing.
				double acc  = intent.getFloatExtra( "LBSPT_SDEVICE_ACCUR",  0.0f);
				
				setMyLocation(lat, lon, acc);
				
				// Location updates stop once a fix is better than 100 m. Coarser fixes keep the
				// updates running, and later broadcasts can refine the position.
				if(acc < 100){
					try {
					   ((ILbsptDeviceService)mDeviceSvcConnector.getSerVice()).RemoveUpdate();
					   } catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			else if(intent.getAction().equals("LBSPT_DEVICE_RES_CURRENT_LOC_ERR")){//current location error
				  // Stops the progress display without redrawing any pin.
				  mLayoutMyLocation.setClickable(true);
				  mMyLocationProgress.setVisibility(View.GONE);
				  mMyLocationBtn.setVisibility(View.VISIBLE);
			}
			else if(intent.getAction().equals("ACT_MOVE_TO_SEARCH_POINT")){//search point
				// Sent when a search result is picked, with the result held in LbsSearchProvider's
				// static fields.
				MoveToSearchPoint();
			}
		}
	  };

}
