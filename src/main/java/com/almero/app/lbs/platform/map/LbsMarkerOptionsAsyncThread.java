/*
 * AsyncTask that puts a cluster result's markers on a GoogleMap, adding only those not already
 * shown. The background thread decides which LbsMarkers to publish. onProgressUpdate then runs on
 * the UI thread, builds the MarkerOptions, adds the map Marker and records it in the static map
 * reached through LbsMarkerList. LbsMarkerRemoveAsyncThread starts this task from its
 * onPostExecute, so stale markers are removed before new ones are added.
 */
package com.almero.app.lbs.platform.map;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.almero.app.lbs.platform.R;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Marker를 Update / Insertion 하는데 사용되는 쓰레드
 *
 */
public class LbsMarkerOptionsAsyncThread extends AsyncTask<Void, LbsMarker, Void> {

	private GoogleMap mMap = null;
	private Marker mMarker = null;
	private LbsMarkerList mMarkerList = null;
	private LbsClusterItem mResultRecord = null;
	
	/**
	* 
	* Marker를 Update / Insertion 하는데 사용되는 쓰레드 생성자
	* 
	* @param Context
	* @param GoogleMap 객체
	* @param LbsClusterItem 객체 (클러스터링 완료후 객체)
	*/
	public LbsMarkerOptionsAsyncThread(Context context, GoogleMap map, LbsClusterItem markers) {
		super();
		mMap = map;
		mResultRecord = markers;
		// The map behind LbsMarkerList is static, so this new instance sees the markers added by
		// earlier tasks.
		mMarkerList = new LbsMarkerList();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		//기존 마커 리스트가 비어있을 경우
		if (mMarkerList.getHashMapList().isEmpty()){
			// With nothing on the map yet, every marker is published, spaced 20 ms apart.
			for(LbsMarker mark : mResultRecord.mMarkers){
				try {
					Thread.sleep(20);
					publishProgress(mark);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			for (int index = 0; index < mResultRecord.mMarkers.size(); index++) {
				LbsMarker mark = mResultRecord.mMarkers.get(index);
				
				//기존 마커 리스트와 비교후 없는 경우 추가
				Iterator<Map.Entry<Marker, LbsMarker>> iterator = mMarkerList.getHashMapList().entrySet().iterator();
				
				// A marker is published when an existing entry at the exact same position has a
				// different record count, or when the last entry is reached without any position
				// match. For example, an existing entry at (1,2) with 3 records against a new
				// marker at (1,2) with 4 records publishes the marker; with 3 records it is
				// skipped.
				while (iterator.hasNext()) {
					Map.Entry<Marker, LbsMarker> entry = iterator.next();
					double _lat = entry.getValue().getStandardLat();
					double _long = entry.getValue().getStandardLong();
					
					try {
						// Sleeps once per comparison, so the delay grows with the number of new
						// markers times the number of existing entries.
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					//동일 포인트 위치
					if (_lat == mark.getStandardLat() && _long == mark.getStandardLong()){
						//해당 마커의 Record 사이즈가 다를때만 마커 추가
						if (entry.getValue().getRecords().size() != mark.getRecords().size()){
							publishProgress(mark);
						}	
						
						break;
					}
					else {
						//마지막 포인트
						if (!iterator.hasNext())
							publishProgress(mark);
					}
				
				}		
			}
		}
		return null;
	}
		
	@Override
	protected void onProgressUpdate(LbsMarker... params) {
		MarkerOptions mo = new MarkerOptions();
		mo.position(new LatLng(params[0].getStandardLat(), params[0].getStandardLong()));
		// The title carries the record count and the snippet the first record's mType, so every
		// published marker needs at least one record.
		mo.title(""+params[0].getRecords().size());
		mo.snippet(""+params[0].getRecords().get(0).mType);
		mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_nor));
		mMarker = mMap.addMarker(mo);
		// Entries are added on the UI thread while doInBackground may still be iterating the same
		// ConcurrentHashMap, whose iterators do not throw on concurrent change.
		mMarkerList.addMarker(mMarker, params[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {

	}

}
