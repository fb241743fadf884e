package com.almero.app.lbs.platform.service;

import android.graphics.Bitmap;
import com.almero.app.lbs.platform.data.LbsData;
import com.almero.app.lbs.platform.map.LbsClusterItem;
import com.almero.app.lbs.platform.map.LbsMarker;

interface ILbsptBaseService {
	List<LbsData> getPhotoList();
	LbsClusterItem getClustItemList();
	void setMarker(in LbsMarker marker);
	LbsMarker getMarker();
	void setZoomLevel(int level);
	int getZoomLevel();
	void setMapViewCapture(in Bitmap bt);
	Bitmap getMapViewCapture();
}
