/*
 * Stand-in for two providers that belong to the device, not to this app: the MediaStore images
 * table (authority "media", content://media/external/images/media) and the Gallery app's Picasa
 * photos (authority "com.android.gallery3d.picasa.contentprovider", path "photos"). Robolectric has
 * neither, so a run or a test registers this class for both authorities. It keeps the rows in SQLite
 * and answers queries with the caller's selection; insert() adds the rows that a run makes.
 */
package com.almero.app.lbs.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DevicePhotoProvider extends ContentProvider {
	public static final String MEDIA_AUTHORITY = "media";
	public static final String PICASA_AUTHORITY = "com.android.gallery3d.picasa.contentprovider";

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, latitude REAL, longitude REAL)");
		mDb.execSQL("CREATE TABLE photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL,"
				+ " thumbnail_url TEXT, screennail_url TEXT, cache_pathname TEXT)");
		return true;
	}

	private static String table(Uri uri) {
		return PICASA_AUTHORITY.equals(uri.getAuthority()) ? "photos" : "images";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDb.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDb.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
