/*
 * Groups location records into map markers by closeness, and classifies text by script.
 * ClusterMarker walks the records once and tests each one with CheckRange, a square box check in
 * raw latitude and longitude degrees. A record that falls in no existing marker's box starts a new
 * marker. Another thread can call setStopClusterMarker to end a pass early, and the partial result
 * is then returned.
 */
package com.almero.app.lbs.platform.util;

import com.almero.app.lbs.platform.data.LbsData;
import com.almero.app.lbs.platform.map.LbsClusterItem;
import com.almero.app.lbs.platform.map.LbsMarker;

import java.util.ArrayList;

public class LbsMapUtil {
	private volatile boolean bStopClusterMarker = false;
	
	// Returns the straight-line distance between the two points, in degrees.
	public static double CalculateAngle(Double mPrev_lat, Double mPrev_lon,Double mCurrent_lat, Double mCurrent_lon) {
		
		// The four Double arguments are unboxed here, so a null argument throws
		// NullPointerException.
		double distX = Math.abs(mPrev_lon-mCurrent_lon);
		double distY = Math.abs(mPrev_lat-mCurrent_lat);
		
		Double mDistance = Math.sqrt (distX*distX + distY*distY);
		
		return mDistance;
	}
	
	private boolean CheckRange(LbsData Section1, LbsData Section2, double largeDistance) {				

		if(!(Section1 != null && Section2 != null)) {
			return false;
		}
		// The comparisons are strict, so the box is open: with largeDistance 0.001, a point
		// exactly 0.001 away on either axis is out of range.
		if((Section1.mLongitude - largeDistance < Section2.mLongitude) && (Section1.mLongitude + largeDistance > Section2.mLongitude) && 
				(Section1.mLatitude - largeDistance < Section2.mLatitude)	&& (Section1.mLatitude + largeDistance > Section2.mLatitude))  {
			return true;
		} else {
			return false;
		}		
	}
	

	public LbsClusterItem ClusterMarker(ArrayList<LbsData> record, double dDistance) {

		// Sets the box half-width to at least 0.00005 degrees, so a zero or negative dDistance
		// still gives a usable range.
		if(dDistance < 0.000050) {
			dDistance = 0.000050;
		}
		int i, j;
		boolean bAdd;
		LbsClusterItem mClusterItem = new LbsClusterItem();
		
		try {		
			for(i=0; i<record.size(); i++) {
				if(bStopClusterMarker == true) {
					// The flag is cleared when it is obeyed, so the next call starts without being
					// stopped.
					bStopClusterMarker = false;
					return mClusterItem;
				}
				
				if(i != 0) {
					bAdd = true;
					for(j=0; j<mClusterItem.mMarkers.size(); j++) {
						
						if(bStopClusterMarker == true) {
							bStopClusterMarker = false;
							return mClusterItem;
						}
						// Only each marker's first record is compared. With dDistance 0.001,
						// A(0,0) takes B(0.0005,0.0005), but C(0.0012,0) starts its own marker
						// even though it lies close to B.
						LbsData tRecord = mClusterItem.mMarkers.get(j).getRecords().get(0);
						if (CheckRange(tRecord, record.get(i), dDistance)) {
							mClusterItem.mMarkers.get(j).getRecords().add(record.get(i));
							bAdd = false;
							break;
						}							
					}
					if (bAdd) {				
						LbsMarker lbsmarker = new LbsMarker(record.get(i), dDistance);
						mClusterItem.mMarkers.add(lbsmarker);
					}
				} else {
					LbsMarker lbsmarker = new LbsMarker(record.get(i), dDistance);
					mClusterItem.mMarkers.add(lbsmarker);
				}
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mClusterItem;
	}
	
	public void setStopClusterMarker(boolean setting) {
		bStopClusterMarker = setting;
	}
	
	/**
	 * The result follows the last character, with one exception: a complete syllable after a
	 * 0x3130–0x318F character keeps the incomplete result. For example, "ㄱ가" gives
	 * INCOMPLETE_CHAR_SET_KOR, "가a" gives ENGLISH_CHAR_SET, and an empty input gives
	 * OTHER_CHAR_SET.
	 */
	public int CheckHangul(CharSequence strInput) {
		int checkCharSet = 0;
		char ch;
		for( int i = 0 ; i < strInput.length() ; i++ ) {
			ch = strInput.charAt(i);
			if( ch >= 0xAC00 && ch <= 0xD7AF ) {
				if( checkCharSet == LbsMapUtilInfo.INCOMPLETE_CHAR_SET_KOR ) {
					checkCharSet = LbsMapUtilInfo.INCOMPLETE_CHAR_SET_KOR;
				} else {
					checkCharSet = LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR;
				}
			} else if( ch >= 0x3130 && ch <= 0x318F ) {
				checkCharSet = LbsMapUtilInfo.INCOMPLETE_CHAR_SET_KOR;
			} else if( (ch >= 0x41 && ch <= 0x5A) || (ch >= 0x61 && ch <= 0x7A) ) {
				checkCharSet = LbsMapUtilInfo.ENGLISH_CHAR_SET;
			} else {
				checkCharSet = LbsMapUtilInfo.OTHER_CHAR_SET;
			}
		}
		
		if( checkCharSet == LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR ) {
			return LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR;
		} else {
			if( checkCharSet == LbsMapUtilInfo.ENGLISH_CHAR_SET ) {
				return LbsMapUtilInfo.ENGLISH_CHAR_SET;
			} else if( checkCharSet == LbsMapUtilInfo.INCOMPLETE_CHAR_SET_KOR ) {
				return LbsMapUtilInfo.INCOMPLETE_CHAR_SET_KOR;
			} else {
				return LbsMapUtilInfo.OTHER_CHAR_SET;
			}
		}
	}	
}
