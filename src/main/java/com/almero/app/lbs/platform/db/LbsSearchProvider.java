/*
 * Serves search suggestions. An empty query returns the recent-query history kept by the base
 * suggestions provider. A non-empty query is geocoded, and its address strings are returned
 * through an in-memory cursor. Static fields record whether history is being shown, the last
 * geocoding result and which suggestion row was read last, so other code can read them after the
 * search UI fetches rows. Only suggest-query URIs are handled, and every other match throws.
 */
package com.almero.app.lbs.platform.db;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import com.almero.app.lbs.platform.map.LbsGeoCodingResult;
import com.almero.app.lbs.platform.map.LbsGeocoding;
import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.util.LbsMapUtil;
import com.almero.app.lbs.platform.util.LbsMapUtilInfo;

public class LbsSearchProvider extends SearchRecentSuggestionsProvider {

	public  static final String AUTHORITY = 					"com.almero.app.lbs.platform.LbsSearchProvider";
	/**
	 * DATABASE_MODE_QUERIES makes the base class store only the query text for history entries.
	 */
	public  static final int MODE = 							 DATABASE_MODE_QUERIES;
	public  static       int      iSelectedGeocodingItem =              0;
	public  static       boolean bHistory =                            true;
	public  static LbsGeoCodingResult result =                       null;
			   
	/**
	 * Indexes into COLUMNS. The fourth column has no index, so getString returns null for it.
	 */
	private final int 	COLUMN_INDEX_ID = 						 	0;
	private final int 	COLUMN_INDEX_QUERY = 					 	1;
	private final int 	COLUMN_INDEX_TEXT_1 = 				 	2;
	private final String[] COLUMNS = new String[] {
			"_id",
			"suggest_intent_query",
			"suggest_text_1",
			"suggest_intent_data_id"
			};
			
	private final int SEARCH_WORDS = 							0;
	private final int GET_WORD = 								1;
	private final int SEARCH_SUGGEST = 						2;
	private final int REFRESH_SHORTCUT = 					3;
	
	/**
	 * Word and shortcut codes are registered, but query accepts only SEARCH_SUGGEST and throws for
	 * the rest.
	 */
	private final UriMatcher sURIMatcher = buildUriMatcher();
	public  final Uri CONTENT_URI = 										Uri.parse("content://com.almero.app.lbs.platform.LbsSearchProvider/" + "SearchSuggesstion");
	private LbsGeocoding lbsGd   = null; 
	private LbsMapUtil   Maputil = null; 
	private SuggestionsCursor mSugesstionCursor = null;
		
	private String TAG = "LbsSearchProvider";
	
	private UriMatcher buildUriMatcher(){
		UriMatcher temp = new UriMatcher(UriMatcher.NO_MATCH);

		temp.addURI(AUTHORITY, "SearchSuggesstion", SEARCH_WORDS);
		temp.addURI(AUTHORITY, "SearchSuggesstion" + "/#", GET_WORD);
		temp.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		temp.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
		temp.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
		temp.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);

		return temp;
	}

	public LbsSearchProvider() {
		// The base class needs this call in the constructor before it can serve history queries.
		setupSuggestions(AUTHORITY, MODE);
		lbsGd = new LbsGeocoding(this.getContext());
		Maputil = new LbsMapUtil();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
	    Cursor veCur = null;

		// Use the UriMatcher to see what kind of query we have
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
	       	    
	       // selectionArgs[0] holds the typed text. An empty string resets the static state and
	       // returns the stored history from the base class.
	       if (selectionArgs[0].equals("")) {
	    	   	bHistory = true;
	           iSelectedGeocodingItem =  0;
	           result = null;
	     	   veCur =  super.query(uri, projection, selection, selectionArgs, sortOrder);
	     }
	     else {
	    	bHistory = false;
	    	// A non-empty query switches off history mode; the returned cursor may be null when no
	    	// addresses are found.
	    	veCur = getSuggestions(selectionArgs[0]);
	   }
		
		break;
		
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		
	return veCur;
	}

	private Cursor getSuggestions(String aQuery) {

		Cursor	vpoCursor = null;
		
		// CheckHangul classifies the text. Any class other than the two checked below returns
		// null, so no suggestions are shown.
		int iRetTypeLanguage =  Maputil.CheckHangul(aQuery);
		
		// only complete Korean and English text is geocoded
		if ((iRetTypeLanguage == LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR) || (iRetTypeLanguage == LbsMapUtilInfo.ENGLISH_CHAR_SET)) {
			
		   	 // The result is kept in the static field so the chosen address can be read later, and
		   	 // the selection index restarts at 0.
		   	 result =  lbsGd.getGoogleGeocoding(aQuery, iRetTypeLanguage);
		   	 iSelectedGeocodingItem = 0;
		   	 
		   	 // Only an OK status produces a cursor; zero results and any other status leave the
		   	 // return value null.
		   	 if (result.iGeoCodingResult == LbsParser.GEOCODING_STATUS_CODE__OK)  {
		   		 mSugesstionCursor = new SuggestionsCursor(result.mAddr);
		   		 vpoCursor         = mSugesstionCursor;
		   	 }
		   	 else if (result.iGeoCodingResult == LbsParser.GEOCODING_STATUS_CODE__ZERO_RESULTS)  {
		   		 
		   	 }
		   	
		
		}
		return vpoCursor;
	}
	
	/**
	 * Read-only cursor over the address strings. Each position is one suggestion, _id is the
	 * position, and the query and text_1 columns both return the same address.
	 */
	public  class SuggestionsCursor extends AbstractCursor {
	
		private String[] mSuggestions = null;
		private String[] mDescriptions = null;

		public SuggestionsCursor(String[] descriptions) {
			mSuggestions  = descriptions;
			setDescriptions(descriptions);
		}
		
		@Override
		public String[] getColumnNames() {
			return COLUMNS;
		}

		@Override
		public int getCount() {
			// One row per address string.
			return mSuggestions.length;
		}

		@Override
		public double getDouble(int column) {
			throw new UnsupportedOperationException();
		}

		@Override
		public float getFloat(int column) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int getInt(int column) {
			throw new UnsupportedOperationException();
		}

		@Override
		public long getLong(int column) {
		
			// Only _id is readable as a number, e.g. the third row reports id 2.
			if (column != COLUMN_INDEX_ID) {
				throw new UnsupportedOperationException();
			}
			return mPos;
		}

		@Override
		public short getShort(int column) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getString(int column) {
			
			// mPos is -1 before the first move, so no row is read.
			if (mPos == -1) {
				return null;
			} else if (column == COLUMN_INDEX_QUERY) {
				// Reading the query column records this row in the static index, so that index
				// follows the last row whose query text was requested.
				iSelectedGeocodingItem = mPos;
				return mSuggestions[mPos];
			}
			else if	(column == COLUMN_INDEX_TEXT_1) {
				return mSuggestions[mPos];
			} 
			else { 
				return null;
			}
		}

		@Override
		public boolean isNull(int column) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The current cursor position, -1 before any move.
		 */
		public int getClickSuggestionPosition() {
			return mPos;
		}
		
		public String[] getDescriptions() {
			return mDescriptions;
		}
		
		/**
		 * Stores the array as given and returns it; the constructor passes the same array it uses
		 * for mSuggestions.
		 */
		public String[] setDescriptions(String[] columns) {
			mDescriptions = columns;
			return mDescriptions;
		}
		
	}
}
