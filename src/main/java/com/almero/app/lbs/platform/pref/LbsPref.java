/*
 * Wraps the app-private SharedPreferences file lbsPltConfig with typed getters and setters.
 * Getters return a fixed default for a missing key. Setters write one key per edit, saving with
 * apply on releases after GINGERBREAD and with commit before that. Doubles are stored as the raw
 * bits of a long under the given key.
 */
package com.almero.app.lbs.platform.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class LbsPref {

	private Context mContext   = null;
	private SharedPreferences lbspref = null;
	
	public LbsPref(Context context) {
		mContext = context;
    	lbspref = mContext.getSharedPreferences("lbsPltConfig", Context.MODE_PRIVATE);
	}
	
	public SharedPreferences getPreference() {
		return lbspref;
	}
	
	/**
	 * A missing key reads as false; the int, long and float getters below default to 0 and the
	 * string getter to an empty string.
	 */
	public boolean prefGetBooL(String _key) {
		return lbspref.getBoolean(_key, false);
	}

	public int prefGetInt(String _key) {
		return lbspref.getInt(_key, 0);
	}
	
	public long prefGetLong(String _key) {
		return lbspref.getLong(_key, 0);
	}
	
	public float prefGetFloat(String _key) {
		return lbspref.getFloat(_key, 0);
	}
	
	public String prefGetString(String _key) {
		return lbspref.getString(_key, "");
	}
	
	/**
	 * The default is the bit pattern of 0.0, which is 0, so a missing key reads as 0.0. A key
	 * written by prefSetDouble must be read here, since prefGetLong would return the raw bits
	 * instead of the number.
	 */
	public double prefGetDouble(String _key) {
		// double is stored as its raw long bits
		return Double.longBitsToDouble(lbspref.getLong(_key, Double.doubleToRawLongBits(0)));
	}
	
	/**
	 * Returns false only when no preferences object is held; otherwise it returns true once the
	 * edit is handed to apply or commit, and the outcome of that write is not passed back.
	 */
	public boolean prefSetBooL(String _key, boolean _val) {
		if(null == lbspref) return false;
		
		SharedPreferences.Editor editor = lbspref.edit();
		editor.putBoolean(_key, _val);
		// apply updates the in-memory values at once and writes to disk in the background; older
		// releases use the blocking commit instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		return true;
	}
	
	public boolean prefSetInt(String _key, int _val) {
		if(null == lbspref) return false;
		
		SharedPreferences.Editor editor = lbspref.edit();
		editor.putInt(_key, _val);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		return true;
	}
	
	public boolean prefSetLong(String _key, long _val) {
		if(null == lbspref) return false;
		
		SharedPreferences.Editor editor = lbspref.edit();
		editor.putLong(_key, _val);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		return true;
	}
	
	public boolean prefSetFloat(String _key, float _val) {
		if(null == lbspref) return false;
		
		SharedPreferences.Editor editor = lbspref.edit();
		editor.putFloat(_key, _val);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		return true;
	}
	
	public boolean prefSetString(String _key, String _val) {
		if(null == lbspref) return false;
		
		SharedPreferences.Editor editor = lbspref.edit();
		editor.putString(_key, _val);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		return true;
	}
	
	/**
	 * Example: prefSetDouble(k, 1.5) stores doubleToRawLongBits(1.5) as a long, and
	 * prefGetDouble(k) turns those bits back into exactly 1.5.
	 */
	public boolean prefSetDouble(String _key, double _val) {
		if(null == lbspref) return false;
		
		SharedPreferences.Editor editor = lbspref.edit();
		// convert double to long
		editor.putLong(_key, Double.doubleToRawLongBits(_val));
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
		return true;
	}
}
