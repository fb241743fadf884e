/*
 * Reads the file paths of all images in the external media store into a list, once on construction
 * and again on each updateFileList call.
 */
package com.almero.app.lbs.platform.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

import java.util.ArrayList;

/**
 * 
 * 장치에 있는 사진 파일 경로 목록 (updateFileList 할 때 다시 읽음)
 *
 */
public class LbsFileUrlList {
	
	private Context mContext = null;
	private ArrayList<String> mFileList = new ArrayList<String>();
	
	public LbsFileUrlList(Context context) {
		mContext = context;
		updateFileList();
	}
	
	public void updateFileList() {
		Cursor cursor = null;
		// Clearing first means a failed query leaves the list empty rather than stale, and the
		// error is printed, not thrown.
		mFileList.clear();
		try {
			cursor = mContext.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { Images.Media.DATA }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				mFileList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
