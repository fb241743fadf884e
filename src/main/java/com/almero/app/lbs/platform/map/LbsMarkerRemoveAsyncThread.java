/*
 * AsyncTask that clears map markers that no longer fit a new cluster result, then chains
 * LbsMarkerOptionsAsyncThread to add the rest. With isReuse false, every tracked marker is
 * dropped. With isReuse true, an entry is kept only when some result marker has the same position
 * and the same record count. Entries leave the shared static map on the background thread, while
 * Marker.remove runs on the UI thread through onProgressUpdate.
 */
package com.almero.app.lbs.platform.map;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Marker를 삭제하는데 사용되는 쓰레드
 * 
 */
public class LbsMarkerRemoveAsyncThread extends AsyncTask<Void, Marker, Void> {

	private Context mContext = null;
	private GoogleMap mMap = null;
	private LbsMarkerList mMarkerList = null;
	private LbsClusterItem mResultRecord = null;
	private boolean bIsReuse = false;
	
	/**
	* 
	* Marker를 삭제하는데 사용되는 쓰레드 생성자
	* 
	* @param Context
	* @param GoogleMap 객체
	* @param Thread 종료 후 데이터들을 전달 받을 LbsClusterItem 객체
	* @param isReuse
	*/
	public LbsMarkerRemoveAsyncThread(Context context, GoogleMap map, LbsClusterItem markers, boolean isReuse) {
		super();
		mContext = context;
		mMap = map;
		mResultRecord = markers;
		mMarkerList = new LbsMarkerList();
		
		bIsReuse = isReuse;
	}
					
	@Override
	protected Void doInBackground(Void... params) {
		if(!mMarkerList.getHashMapList().isEmpty()){
			
			HashMap<Marker, LbsMarker> itemlist = new HashMap<Marker, LbsMarker>();
			
			// This iterator is used only by the reuse path; the non-reuse path creates its own.
			Iterator<Map.Entry<Marker, LbsMarker>> iterator = mMarkerList.getHashMapList().entrySet().iterator();

			if(!bIsReuse){
				iterator = mMarkerList.getHashMapList().entrySet().iterator();
				while (iterator.hasNext()){
					Map.Entry<Marker, LbsMarker> entry = iterator.next();

					// ConcurrentHashMap allows removal through the map while its entry set is
					// being iterated.
					mMarkerList.getHashMapList().remove(entry.getKey());
					publishProgress(entry.getKey());
				}
				
				return null;
			}
			
			// First pass collects the entries to keep. An entry at (1,2) with 3 records survives
			// against a result marker at (1,2) with 3 records. With 4 records it is not kept, so
			// it is removed and later re-added by the add task.
			while (iterator.hasNext()){
				Map.Entry<Marker, LbsMarker> entry = iterator.next();
				double _lat = entry.getValue().getStandardLat();
				double _long = entry.getValue().getStandardLong();
				
				for(LbsMarker mark : mResultRecord.mMarkers){
					//비교 포인트						
					if (_lat == mark.getStandardLat() && _long == mark.getStandardLong()){
						if (entry.getValue().getRecords().size() == mark.getRecords().size()){
							itemlist.put(entry.getKey(), entry.getValue());
						}	

						break;
					}
				}
			}
			
			// Second pass drops and publishes every tracked marker that was not collected as kept.
			iterator = mMarkerList.getHashMapList().entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry<Marker, LbsMarker> entry = iterator.next();
				if(!itemlist.containsKey(entry.getKey())){	   	
					mMarkerList.getHashMapList().remove(entry.getKey());
					publishProgress(entry.getKey());
				}	
			}
			
			return null;
		}
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Marker... params) {
		if (params[0] != null){
			// Marker.remove is a map UI call, which is why removal is routed through
			// publishProgress.
			params[0].remove();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs even when nothing was tracked. Kept markers are then skipped by the add task,
		// because it only publishes markers whose position or record count differs.
		new LbsMarkerOptionsAsyncThread(mContext, mMap, mResultRecord).execute();
	}
	
}
