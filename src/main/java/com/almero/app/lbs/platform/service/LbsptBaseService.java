/*
 * Bound service that loads photo records into a shared list, computes clusters from them on
 * request, and hands these to clients through an AIDL stub, along with a selected marker, zoom
 * level and map capture. Binding builds the stub and registers a receiver. Command broadcasts and
 * media-scan completion start a loader thread or a cluster thread, each only if one is not already
 * running, and each announces its result with a broadcast. The cluster thread waits for the loader
 * when no data is loaded, and a new load interrupts a running cluster computation. Unbinding stops
 * both threads, clears the shared fields and unregisters the receiver.
 */
package com.almero.app.lbs.platform.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.almero.app.lbs.platform.data.LbsData;
import com.almero.app.lbs.platform.lbsinterface.LbsPhotoInterface;
import com.almero.app.lbs.platform.map.LbsClusterItem;
import com.almero.app.lbs.platform.map.LbsMarker;
import com.almero.app.lbs.platform.util.LbsMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
* class <code>LbsptBaseService</code>.<p>
* LBS Platform Service로써 사진 정보를 읽어와서 Marker, Cluster 등에 사용할 수 있도록 <br>
* 가공하고 Application에서 요청이 있는 경우 가공한 정보를 주는 역할을 한다.
*/
public class LbsptBaseService extends Service {

	private LbsPhotoInterface photoInerface = null;			//Photo데이터를 읽어 올 Photo Interface
	private ArrayList<LbsData> mLbsData 	= new ArrayList<LbsData>(); //Data resource 를 저장하는 list
	/**
	 * The selected marker, its zoom level and the map bitmap are only stored and returned through
	 * the stub, so clients share them through this service.
	 */
	private LbsMarker mSelectedMarker = null;
	private int mSelectedMarkerZoomLevel = 0;
	private Bitmap 	  mMapViewBitmap = null;
	private Context mContext = null; 						//Context
	private getPhotoRecordThread photoRecordThread = null;	//Photo 데이터를 읽어올 thread
	private getClusterItemRecordThread mClusterThread = null;
	private String TAG = "LbsptBaseService";
	private int inClusterPos = 0;
	private int mServiceId = 0;
	private LbsMapUtil mlbsMapUtil = null;
	private LbsClusterItem mClusterRecordArray 	= new LbsClusterItem();
	
	/**
	 * A new stub is created on every onBind. Its methods return the service's fields directly, so
	 * clients see whatever list and cluster object the threads last left there.
	 */
	private ILbsptBaseService.Stub mService = null;

	/**
	 * constructor <code>LbsptBaseService</code>.<p>
	 */
	public LbsptBaseService() 
	{
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		mlbsMapUtil = new LbsMapUtil();
		photoInerface		= new LbsPhotoInterface(mContext);

	}
	
	@Override
	public IBinder onBind(Intent intent) {
		initService();
		registerReciver();
		
		return mService;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Stop flags are set along with the interrupts so that work inside the photo interface and the
	 * clustering utility can end too. The fields are then nulled, and the threads check for null
	 * before using them.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if(photoRecordThread != null &&  photoRecordThread.isAlive()){
			if(null != photoInerface) {
				photoInerface.setStopgetData(true);
			}
			photoRecordThread.interrupt();
		}
		
		if(mClusterThread != null && mClusterThread.isAlive()) {
			mClusterThread.interrupt();
			if(mlbsMapUtil != null) {
				mlbsMapUtil.setStopClusterMarker(true);
			}
		}
		
		photoInerface = null;
		mlbsMapUtil = null;
		mLbsData = null;

		unregisterReciver();
		
		return super.onUnbind(intent);
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	private void initService(){
		
	    mService = new ILbsptBaseService.Stub() {
			@Override public List<LbsData> getPhotoList() throws RemoteException {
				return mLbsData;
			}
			@Override public LbsClusterItem getClustItemList() throws RemoteException {
				return mClusterRecordArray;
			}
			@Override
			public void setMarker(LbsMarker marker) throws RemoteException {
				mSelectedMarker = marker;
			}
			@Override
			public LbsMarker getMarker() throws RemoteException {
				return mSelectedMarker;
			}
			@Override
			public void setZoomLevel(int level) throws RemoteException {
				mSelectedMarkerZoomLevel = level;
			}
			@Override
			public int getZoomLevel() throws RemoteException {
				return mSelectedMarkerZoomLevel;
			}
			@Override
			public void setMapViewCapture(Bitmap bt) throws RemoteException {
				mMapViewBitmap = bt;
				
			}
			@Override
			public Bitmap getMapViewCapture() throws RemoteException {
				return mMapViewBitmap;
			}
		};
	}
	
	/**
	 * public void <code>registerReciver</code>.<p>
	 * UI에서 보낸 broadcast등록한다.<br>
	 */
	public void registerReciver() {
		// 계산을 요구하는 이벤트 등록
		IntentFilter intentFilter	= new IntentFilter();  
		// Plain command actions carry no data, so they need a filter without a data scheme. The
		// media-scan intent carries a file URI and matches only the second filter, which declares
		// the file scheme.
		intentFilter.addAction("LBSPT_BASE_CMD_CLUSTER_ITEM");
		intentFilter.addAction("LBSPT_BASE_START_GET_MEDIADATA");
		mContext.registerReceiver(mReceiver, intentFilter);
		
		// 미디어 스캔이 완료 되었을때 이벤트 등록
		IntentFilter intentFilter2	= new IntentFilter();  
		intentFilter2.addAction( Intent.ACTION_MEDIA_SCANNER_FINISHED );
		intentFilter2.addDataScheme("file");
		mContext.registerReceiver(mReceiver, intentFilter2);
		
	}
	
	/**
	 * public void <code>unregisterReciver</code>.<p>
	 * broadcast해제<br>
	 */
	public void unregisterReciver() {
		// A single call removes the receiver for both filters registered in registerReciver.
		mContext.unregisterReceiver(mReceiver);
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if(action != null) {				
				
				if(action.equals("LBSPT_BASE_CMD_CLUSTER_ITEM")) {
					calculateCluster(intent);
					
				}else if ( action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED) ) {
					getPhotoRecordList();
					
				} else if ( action.equals("LBSPT_BASE_START_GET_MEDIADATA") ){
					getPhotoRecordList();
					
				}	
			}
		}
	};	
	
	private void calculateCluster(Intent intents) {
		
		// UI로부터 받은 값으로 클러스터를 계산하여 송신
		double distance = intents.getDoubleExtra("Distance", 0);
		double latSpan = intents.getDoubleExtra("LatSpan", 0);
		double lonSpan = intents.getDoubleExtra("LonSpan", 0);
		int zoomLevel = intents.getIntExtra("ZoomLevel", 0);
		int markerType = intents.getIntExtra("MarkerType", 0);
		
		// A request that arrives while a computation is running is dropped, not queued, so its
		// extras are lost.
		if(mClusterThread == null || !mClusterThread.isAlive()){
			mClusterThread = new getClusterItemRecordThread(distance, latSpan, lonSpan, zoomLevel,markerType);
			mClusterThread.start();
		}
	}
	
	private void getPhotoRecordList(){
		// Only one loader runs at a time. The stop flag is cleared before start so that a stop
		// request set earlier does not end the new read at once.
		if(photoRecordThread == null || !photoRecordThread.isAlive()){
			photoRecordThread = new getPhotoRecordThread();
			photoInerface.setStopgetData(false);
			photoRecordThread.start();
		}
	}
	
	private class getClusterItemRecordThread extends Thread {
		
		private double distance 				= 0;
		private int mZoomLevel					= 0;
		
		public getClusterItemRecordThread(double value, double latSpan, double lonSpan, int zoomLevel,int markerType) {
			super("getClusterItemRecordThread");

			distance = value;
			mZoomLevel = zoomLevel;
		}
		
		public void interrupt() {
			super.interrupt();
		}
		
		public void run() {
			// 사진 데이터가 아직 없으면 읽는 thread가 끝날 때까지 대기 (읽는 중이 아니면 바로 계산)
			if(mLbsData.size() == 0) {
				try {
					if(photoRecordThread != null) {
						photoRecordThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// 예외로 지워진 interrupt 상태를 되살려 아래 isInterrupted 검사에서 계산을 건너뜀
					interrupt();
				}
			}
			// The null checks cover fields that onUnbind clears while this thread may still be
			// running.
			if(!isInterrupted() && mClusterRecordArray!= null && mlbsMapUtil != null && mLbsData != null) {
				// 사진 데이터로 cluster 계산
				mClusterRecordArray = mlbsMapUtil.ClusterMarker(mLbsData, distance);
				
				mClusterRecordArray.mZoomLevel = mZoomLevel;
				
				Intent i = new Intent("LBSPT_BASE_RES_CLUSTER_ITEM");
				sendBroadcast(i);
			}
			
		}
		
	}
	
	private class getPhotoRecordThread extends Thread {
		
		public getPhotoRecordThread () {
			super("getPhotoRecordThread Service");
		}
		
		public void run() {
			// onUnbind가 field를 null로 지워도 이 thread는 시작할 때의 interface와 list를 사용
			LbsPhotoInterface photoInerface = LbsptBaseService.this.photoInerface;
			ArrayList<LbsData> mLbsData = LbsptBaseService.this.mLbsData;
			if(photoInerface != null) {
				// A running cluster computation is stopped because the list it reads is about to
				// be cleared and refilled.
				if(mClusterThread != null && mClusterThread.isAlive()) {
					if(mlbsMapUtil != null) {
						mlbsMapUtil.setStopClusterMarker(true);
					}
					mClusterThread.interrupt();
				} else {
					if(mlbsMapUtil != null) {mlbsMapUtil.setStopClusterMarker(false);}
				}
				
				if(null != mLbsData) {
					mLbsData.clear();
				}
				
				// getDataList fills the list in place; it is the same object clients receive from
				// getPhotoList.
				if(mLbsData.size() == 0 && !isInterrupted()) {
					photoInerface.getDataList(null, mLbsData);
					// 새 list 완료: 이전 cluster 계산에 보낸 중지 요청은 더 이상 필요 없음
					if(mlbsMapUtil != null) {mlbsMapUtil.setStopClusterMarker(false);}

					synchronized(mLbsData) {
						// Wakes any thread waiting on the list's monitor once loading has
						// finished.
						mLbsData.notify();
						mLbsData.notifyAll();
					}
					// Clients listen for this broadcast to learn that the photo list is complete
					// and can be read through the stub.
					Intent i = new Intent("LBSPT_BASE_FINISH_MEDIADATA");
					sendBroadcast(i);
				}
			}
		}
	}
}
