/*
 * The searchable activity: Android's search sends it the picked or typed query. It saves the query
 * as a recent search, geocodes it again when the pick came from the recent searches, and hands a
 * found place to LbsMapActivity with the ACT_MOVE_TO_SEARCH_POINT broadcast.
 */
package com.almero.app.lbs.platform.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.widget.Toast;

import com.almero.app.lbs.platform.R;
import com.almero.app.lbs.platform.db.LbsSearchProvider;
import com.almero.app.lbs.platform.intent.Internal;
import com.almero.app.lbs.platform.intent.LbsMsgType;
import com.almero.app.lbs.platform.map.LbsGeoCodingResult;
import com.almero.app.lbs.platform.map.LbsGeocoding;
import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.util.LbsMapUtil;
import com.almero.app.lbs.platform.util.LbsMapUtilInfo;

public class LbsSearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String query = getIntent().getStringExtra(SearchManager.QUERY);
		new SearchRecentSuggestions(this, LbsSearchProvider.AUTHORITY, LbsSearchProvider.MODE).saveRecentQuery(query, null);
		
		// only complete Korean and English text is geocoded, as in LbsSearchProvider
		int iTypeLanguage = new LbsMapUtil().CheckHangul(query);
		if (iTypeLanguage != LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR && iTypeLanguage != LbsMapUtilInfo.ENGLISH_CHAR_SET) {
			Toast.makeText(this, R.string.wrong_search_word, Toast.LENGTH_SHORT).show();
			finish();
		}
		else if (LbsSearchProvider.bHistory) {
			// a recent search has no geocoding result yet
			new LbsGeocoding(this).getGoogleGeocoding(query, iTypeLanguage, mHandler);
		}
		else {
			moveToResult();
		}
	}
	
	private void moveToResult() {
		if (LbsSearchProvider.result != null && LbsSearchProvider.result.iGeoCodingResult == LbsParser.GEOCODING_STATUS_CODE__OK) {
			sendBroadcast(new Intent(Internal.ACT_MOVE_TO_SEARCH_POINT));
		}
		else {
			Toast.makeText(this, R.string.no_search_result, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LbsMsgType.MSG_GEOCODER_COMPLETE) {
				LbsSearchProvider.result = (LbsGeoCodingResult)msg.obj;
				LbsSearchProvider.iSelectedGeocodingItem = 0;
				moveToResult();
			}
		}
	};
}
