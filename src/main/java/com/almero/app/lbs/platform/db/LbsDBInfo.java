/*
 * Constants shared by the media database classes: the provider authority and content URI, the
 * media table and its column names, the two MIME types, and the UriMatcher codes for the whole
 * table or a single row.
 */
package com.almero.app.lbs.platform.db;

import android.net.Uri;

public class LbsDBInfo {

	public static final String AUTHORITY = 		"com.almero.app.lbs.platform.db";
	public static final String MEDIA_TABLE = 		"media";
	public static final String MEDIA_ID = 			"media_id";
	public static final String TYPE = 				"type";
	public static final String ID = 				"_id";
	public static final Uri CONTENT_URI = 			Uri.parse("content://" + AUTHORITY + "/" + MEDIA_TABLE);

	public static final String ALL_MIME_TYPE = 		"vnd.android.cursor.dir/media";
	public static final String ITEM_MIME_TYPE = 	"vnd.android.cursor.item/media";
	/**
	 * Match codes returned by the provider's UriMatcher: ALL for the bare table path and ITEM for
	 * the table path followed by a numeric row id.
	 */
	public static final int ALL = 					1;
	public static final int ITEM = 					2;
}
