/*
 * Creates the media table in lbsplatform.db the first time the database is opened. When the
 * version rises, it drops the table and creates it again, so any stored rows are discarded.
 */
package com.almero.app.lbs.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LbsImageDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = 				"lbsplatform.db";
	private static final int DATABASE_VERSION = 				1;
	/**
	 * _id is an autoincrementing integer key; type and media_id are plain integer columns with no
	 * constraints.
	 */
	private final String LBS_ALBUM_DATABASE = 	"CREATE " + "TABLE " + LbsDBInfo.MEDIA_TABLE
								+		     			 "(" 
			             	+ 						LbsDBInfo.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		             		+ 						LbsDBInfo.TYPE + " integer , "
							+							LbsDBInfo.MEDIA_ID + " integer " + ");";
	private final String DETAIL_DROP = "DROP TABLE IF EXISTS " + LbsDBInfo.MEDIA_TABLE;
	
	public LbsImageDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(LBS_ALBUM_DATABASE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		
        if (newV > oldV) {
        	db.execSQL(DETAIL_DROP);
        }

        // Recreates the table after the drop so the schema matches the current definition.
        onCreate(db);
	}
	
}
