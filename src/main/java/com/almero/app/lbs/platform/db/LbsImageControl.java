/*
 * Writes marker records into the media table and empties it. Each call creates a new helper, opens
 * a writable database, runs its statements inside one transaction and closes the database before
 * returning. Inserted rows are therefore committed together. The context passed to a method
 * replaces the one given to the constructor.
 */
package com.almero.app.lbs.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.almero.app.lbs.platform.map.LbsMarker;

public class LbsImageControl {

    private Context mContext = null;
    private LbsImageDBHelper dbHelper = null;
    private SQLiteDatabase db = null;
    
	public LbsImageControl(Context context) {
		mContext = context;
	}
    	
	public void addImageList(Context context, LbsMarker lbsMarker) {
		
		mContext = context;
		
		// A null marker or one with no records returns before any database is opened.
		if ((lbsMarker == null) || (lbsMarker.getRecords().size() == 0))
			return;
		
		 dbHelper = new LbsImageDBHelper(mContext);
		 db = dbHelper.getWritableDatabase();
	
	    //** start transaction*** 
	    db.beginTransaction();
	   
	    for(int i=0; i<lbsMarker.getRecords().size(); i++) {
		        	
	        // insert media information
	        ContentValues values = new ContentValues();
	        // Each record becomes one row holding its type and id; _id is assigned by the
	        // database.
	        values.put(LbsDBInfo.TYPE, lbsMarker.getRecords().get(i).mType);
	        values.put(LbsDBInfo.MEDIA_ID, lbsMarker.getRecords().get(i).mId);
	
	        db.insert(LbsDBInfo.MEDIA_TABLE, null, values);
	    }
	    
	    // Marks the batch successful so endTransaction commits it rather than rolling it back.
	    db.setTransactionSuccessful(); //** call before calling endTransaction() ***    
	    db.endTransaction();

	    db.close();
	}
	
	public void cleanImageList(Context context) {
		
		mContext = context;
		
		 dbHelper = new LbsImageDBHelper(mContext);
		 db = dbHelper.getWritableDatabase();
	
		//** start transaction*** 
		db.beginTransaction();
		  
		// A null where clause deletes every row in the table.
		db.delete(LbsDBInfo.MEDIA_TABLE, null, null);
		    
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

}
