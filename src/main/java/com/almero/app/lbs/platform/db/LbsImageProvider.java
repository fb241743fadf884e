/*
 * Exposes the media table through a content provider. A matcher routes each URI either to the
 * whole table or to one row named by a numeric id segment. Query, insert, update and delete all
 * get the writable database from one helper created in onCreate. The write methods notify the
 * content resolver so observers of the URI can reload. Single-row operations put an _id condition
 * ahead of any selection the caller passes.
 */
package com.almero.app.lbs.platform.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * a content provider class for media information
 */
public class LbsImageProvider extends ContentProvider {

	private static final UriMatcher mUriMatcher; // the LBS URI Matcher
	static {
		//content://authority/{table_name}/
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// e.g. media maps to ALL and media/5 to ITEM; because # matches digits only, media/abc
		// matches neither and yields NO_MATCH.
		mUriMatcher.addURI(LbsDBInfo.AUTHORITY, LbsDBInfo.MEDIA_TABLE + "/", LbsDBInfo.ALL);
		mUriMatcher.addURI(LbsDBInfo.AUTHORITY, LbsDBInfo.MEDIA_TABLE + "/#", LbsDBInfo.ITEM);
	}
	
	private LbsImageDBHelper dbHelper;
	
	@Override
	public boolean onCreate() {

		dbHelper = new LbsImageDBHelper(getContext());
		// A new object is never null, so this always returns true; the helper opens the database
		// lazily on first use.
		return (dbHelper == null) ? false : true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, 
			                   String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder qb = null;
		SQLiteDatabase db = null;
		Cursor c = null;

        // Unmatched URIs are rejected here before a builder is made, so the default branch below
        // is not reached.
        if (mUriMatcher.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid URI " + uri);
        }
		
        qb = new SQLiteQueryBuilder();

        switch (mUriMatcher.match(uri)) {

        case LbsDBInfo.ALL:
            qb.setTables(LbsDBInfo.MEDIA_TABLE);
            break;

        case LbsDBInfo.ITEM:
            qb.setTables(LbsDBInfo.MEDIA_TABLE);
            // Segment 1 is the digits after the table name, e.g. .../media/7 adds _id=7, which the
            // builder ANDs with any caller selection.
            qb.appendWhere(LbsDBInfo.ID + "=" + uri.getPathSegments().get(1));
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
		db = dbHelper.getWritableDatabase();
		c = qb.query(
	                db,            // The database to query
	                projection,    // The columns to return from the query
	                selection,     // The where clause
	                selectionArgs, // The values for the where clause
	                null,          // don't group the rows
	                null,          // don't filter by row groups
	                sortOrder      // The sort order
	            );

        // Registers the query URI on the cursor so change notifications for it reach the cursor's
        // observers.
        if (c != null)
        	 c.setNotificationUri(getContext().getContentResolver(), uri);
        
		return c;
	}

	@Override
	public String getType(Uri uri) {
		
		 switch (mUriMatcher.match(uri)) {
	        case LbsDBInfo.ALL:
	            return LbsDBInfo.ALL_MIME_TYPE;

	        case LbsDBInfo.ITEM:
	            return LbsDBInfo.ITEM_MIME_TYPE;

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	    }
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		
		SQLiteDatabase db = null;
		
		 if (mUriMatcher.match(uri) == UriMatcher.NO_MATCH) {
	            throw new IllegalArgumentException("Invalid URI " + uri);
	     }
		 
		 ContentValues values;
	     // Copies the caller's values into a new object; null becomes an empty set.
	     if (initialValues != null) 
	            values = new ContentValues(initialValues);
	     else 
	            values = new ContentValues();
	     
		 db = dbHelper.getWritableDatabase();
		 
		// Validate the requested uri
	        switch (mUriMatcher.match(uri)) {
	        case LbsDBInfo.ALL:
	        // An ITEM URI also inserts a new row; its id segment is ignored and the database
	        // assigns the _id.
	        case LbsDBInfo.ITEM:
	    	   {
				    long rowId = db.insert(LbsDBInfo.MEDIA_TABLE, null, values);
				    
				    // insert returns -1 on failure. A positive id is appended to CONTENT_URI, e.g.
				    // row 12 gives .../media/12, which is announced to observers and returned.
				    if (rowId > 0) {
				    	Uri retUri = ContentUris.withAppendedId(LbsDBInfo.CONTENT_URI, rowId);
				    	 getContext().getContentResolver().notifyChange(retUri, null);
				    	 return retUri;
				    }
		
				    // Any failed insert surfaces to the caller as this exception rather than a
				    // null URI.
				    throw new SQLException("Failed to insert row into " + uri);
	    	    }
			
	        default:
	        	  throw new IllegalArgumentException("Unknown URI " + uri);
	        }
		 
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = null;
		int count = 0;
		
		db = dbHelper.getWritableDatabase();
		
		switch (mUriMatcher.match(uri)) {
	        case LbsDBInfo.ALL:
	            count = db.delete(LbsDBInfo.MEDIA_TABLE, selection, selectionArgs);
	            break;

	        case LbsDBInfo.ITEM:
	            String rowId = uri.getPathSegments().get(1);
	            // The URI id is combined with any caller selection, e.g. media/3 with type=1 gives
	            // _id=3 AND (type=1); selectionArgs bind only to the caller's placeholders.
	            count = db.delete(LbsDBInfo.MEDIA_TABLE, TextUtils.isEmpty(selection) ? (LbsDBInfo.ID + "=" + rowId)
	                    : (LbsDBInfo.ID + "=" + rowId + " AND (" + selection + ")"), selectionArgs);
	            break;

	        default:
	            throw new IllegalArgumentException("Invalid URI " + uri);

	        }

	        // Observers are notified even when no row was deleted.
	        getContext().getContentResolver().notifyChange(uri, null);
	    
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = null;
		// The match is computed once and reused for both the validation and the switch.
		int nCase = mUriMatcher.match(uri);
		
		 if (nCase == UriMatcher.NO_MATCH) {
	         throw new IllegalArgumentException("Invalid URI " + uri);
		 }
		 
		db = dbHelper.getWritableDatabase();
		 
		int count = 0;

		switch (nCase) {
		case LbsDBInfo.ALL:
			count = db.update(LbsDBInfo.MEDIA_TABLE, values, selection, selectionArgs);
			break;

		case LbsDBInfo.ITEM:
		    String rowId = uri.getPathSegments().get(1);
		    // Same id-plus-selection combination as in delete, so a single-row update never
		    // touches other rows.
		    count = db.update(LbsDBInfo.MEDIA_TABLE, values, TextUtils.isEmpty(selection) ? (LbsDBInfo.ID + "=" + rowId)
		            : (LbsDBInfo.ID + "=" + rowId + " AND (" + selection + ")"), selectionArgs);
		    break;
		default:
			throw new IllegalArgumentException("Invalid URI " + uri);
		}

		// Notification is sent whatever the count, including zero.
		getContext().getContentResolver().notifyChange(uri, null);
	    
		return count;
	}

}
