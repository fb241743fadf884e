/*
 * Robolectric tests for place search. Suggestions are queried from LbsSearchProvider as Android's
 * search would query them. A picked or typed query is sent as a search intent to
 * LbsSearchActivity, which must leave a pin titled "search" on the map and store the search in
 * LbsPref. Other tests check the messages LbsGeocoding posts to a main-thread handler, the status
 * codes LbsParser gives for each JSON status, and the URL that UrlSigner builds. The handler and
 * its message list are instance fields, so each test gets its own.
 */
package com.almero.app.lbs.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.almero.app.lbs.platform.GoogleMapsPremier.UrlSigner;
import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.activity.LbsSearchActivity;
import com.almero.app.lbs.platform.db.LbsSearchProvider;
import com.almero.app.lbs.platform.intent.LbsMsgType;
import com.almero.app.lbs.platform.map.LbsGeoCodingResult;
import com.almero.app.lbs.platform.map.LbsGeocoding;
import com.almero.app.lbs.platform.map.LbsMarkerList;
import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.pref.LbsPref;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Place search through Android's search, reverse and forward geocoding. */
@RunWith(RobolectricTestRunner.class)
public class LbsSearchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The suggestion URI is the provider's authority plus Android's standard suggest-query path.
	 */
	private static final Uri SUGGEST = Uri.parse("content://" + LbsSearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
	private LbsMapActivity activity;

	@Before
	public void setUp() throws Exception {
		LbsHost.server();
		LbsHost.prepare();
	}

	private void launch() throws Exception {
		activity = LbsHost.launchWithSamplePhotos();
	}

	/** What Android's search asks the suggestion provider for the typed text. */
	private Cursor suggestions(String typed) {
		// Mirrors the search framework's call: a limit parameter and the typed text as the only
		// selection argument.
		return app.getContentResolver().query(SUGGEST.buildUpon().appendQueryParameter("limit", "50").build(), null, " ?",
				new String[] { typed }, null);
	}

	private List<String> texts(Cursor c) {
		List<String> texts = new ArrayList<String>();
		// A null cursor gives an empty list, so callers can compare sizes without a null check.
		while (c != null && c.moveToNext())
			texts.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		return texts;
	}

	/** The pick of a row: Android's search reads its query and sends the search intent. */
	private void pick(Cursor c, int row) {
		c.moveToPosition(row);
		// Picking a row sends that row's query column, not its display text, as the search query.
		search(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
	}

	private void search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app, LbsSearchActivity.class).putExtra(SearchManager.QUERY, query);
		Robolectric.buildActivity(LbsSearchActivity.class, intent).setup();
		// Runs queued work once so the activity can handle the search result.
		LbsHost.idleUntil(() -> true);
	}

	private Marker searchPin() {
		// The search pin is found by its "search" title. Returns null when there is none.
		for (Marker m : LbsHost.map(activity).getMarkers())
			if ("search".equals(m.getTitle()))
				return m;
		return null;
	}

	@Test
	public void pickedSuggestionMovesTheMapToASearchPin() throws Exception {
		launch();
		Marker seoul = LbsHost.markerAt(activity, 37.5172, 127.0473);
		LbsHost.tapMarker(activity, seoul);
		// Saved so the test can check that the search keeps the zoom level.
		float zoom = LbsHost.map(activity).getCameraPosition().zoom;

		assertTrue(texts(suggestions("중구")).contains("대한민국 부산광역시 중구"));
		Cursor c = suggestions("Jung-gu");
		assertEquals(List.of("Jung-gu, Seoul, South Korea", "Jung-gu, Busan, South Korea", "Jung-gu, Daegu, South Korea"), texts(c));
		// Row 1 is the Busan entry of the three, so the pin and camera must land on Busan's
		// coordinates.
		pick(c, 1);

		assertTrue(LbsHost.idleUntil(() -> searchPin() != null));
		LatLng busanJungGu = new LatLng(35.1062, 129.0323);
		assertEquals(busanJungGu, searchPin().getPosition());
		assertEquals(busanJungGu, LbsHost.map(activity).getCameraPosition().target);
		assertEquals(zoom, LbsHost.map(activity).getCameraPosition().zoom, 0);
		ViewGroup surface = (ViewGroup) LbsHost.mapFragment(activity).getView();
		assertEquals(1, surface.getChildCount());
		LbsPref pref = new LbsPref(app);
		assertTrue(pref.prefGetBooL("issearch"));
		assertEquals(35.1062, pref.prefGetDouble("search_lati"), 1e-9);
		assertEquals(129.0323, pref.prefGetDouble("search_long"), 1e-9);
		// Starting a search returns the selected Seoul pin to its normal icon.
		assertEquals(R.drawable.gallery_placephoto_pin_nor, seoul.getIcon().getResourceId());
	}

	@Test
	public void typedSearchWithoutAPickMovesToTheFirstSuggestion() throws Exception {
		launch();
		assertEquals(3, texts(suggestions("Jung-gu")).size());
		search("Jung-gu");
		assertTrue(LbsHost.idleUntil(() -> searchPin() != null));
		// Without a pick, the typed text resolves to the first suggestion, Seoul's Jung-gu.
		assertEquals(new LatLng(37.5641, 126.9979), searchPin().getPosition());
	}

	@Test
	public void recentSearchIsListedForEmptyTextAndGeocodedAgain() throws Exception {
		launch();
		Cursor c = suggestions("Haeundae");
		pick(c, 0);
		assertTrue(LbsHost.idleUntil(() -> searchPin() != null));

		// Empty text lists history, so the provider's static bHistory is set and it keeps no
		// geocoding result.
		Cursor recent = suggestions("");
		assertTrue(LbsSearchProvider.bHistory);
		assertNull(LbsSearchProvider.result);
		assertEquals(List.of("Haeundae-gu, Busan, South Korea"), texts(recent));

		// back removes the pin; the recent search brings it again
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(searchPin());
		pick(recent, 0);
		assertTrue(LbsHost.idleUntil(() -> searchPin() != null));
		// The recent entry is geocoded again and gives Haeundae's coordinates.
		assertEquals(new LatLng(35.1631, 129.1635), searchPin().getPosition());
	}

	@Test
	public void searchWithoutAResultOrWithAWrongWordShowsAMessage() throws Exception {
		launch();
		// No match gives a null cursor, and a search for it shows the no-result toast.
		assertNull(suggestions("Atlantis"));
		search("Atlantis");
		assertEquals(app.getString(R.string.no_search_result), ShadowToast.getTextOfLatestToast());

		// A query of Korean consonants alone is rejected with its own toast, and no pin is added.
		search("ㄱㄴㄷ");
		assertEquals(app.getString(R.string.wrong_search_word), ShadowToast.getTextOfLatestToast());
		assertNull(searchPin());
	}

	@Test
	public void backAfterASearchRemovesThePinAndRedrawsThePins() throws Exception {
		launch();
		pick(suggestions("Mapo"), 0);
		assertTrue(LbsHost.idleUntil(() -> searchPin() != null));
		assertTrue(LbsHost.idleUntil(() -> LbsHost.sampleClustersShown(activity)));

		// Back pressed down removes the pin, clears the search flag and redraws the clusters. Only
		// the next back release finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(searchPin());
		assertFalse(new LbsPref(app).prefGetBooL("issearch"));
		assertTrue(LbsHost.idleUntil(() -> LbsHost.sampleClustersShown(activity)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreachableServerGivesNoSuggestions() throws Exception {
		LbsHost.withoutServer(() -> assertNull(suggestions("Seoul")));
		// Once the server is back, the same query gives one suggestion.
		assertEquals(1, texts(suggestions("Seoul")).size());
	}

	private List<Message> messages = new ArrayList<Message>();
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copies each message, because the looper recycles the original after handleMessage
			// returns.
			messages.add(Message.obtain(msg));
		}
	};

	private LbsGeoCodingResult await(int what) {
		assertTrue(LbsHost.idleUntil(() -> !messages.isEmpty()));
		// Messages are taken oldest first, and the what code must match the one expected.
		Message msg = messages.remove(0);
		assertEquals(what, msg.what);
		return (LbsGeoCodingResult) msg.obj;
	}

	@Test
	public void reverseGeocodingAnswersTheDetailThatTheZoomAsks() throws Exception {
		LbsGeocoding geocoding = new LbsGeocoding(app);
		// The zoom picks the detail of the address: 15 gives a district, 7 a city and 3 the
		// country.
		geocoding.getGoogleRevGeocoding(35.16, 129.16, 15, handler);
		assertEquals("Haeundae-gu, Busan, South Korea", await(LbsMsgType.MSG_REVERSE_GEOCODER_COMPLETE).mAddr[0]);
		geocoding.getGoogleRevGeocoding(35.16, 129.16, 7, handler);
		assertEquals("Busan, South Korea", await(LbsMsgType.MSG_REVERSE_GEOCODER_COMPLETE).mAddr[0]);
		geocoding.getGoogleRevGeocoding(35.16, 129.16, 3, handler);
		assertEquals("South Korea", await(LbsMsgType.MSG_REVERSE_GEOCODER_COMPLETE).mAddr[0]);

		geocoding.getGoogleGeocoding("서울", 1, handler);
		// Forward geocoding reports one result, with its address and latitude.
		LbsGeoCodingResult seoul = await(LbsMsgType.MSG_GEOCODER_COMPLETE);
		assertEquals(1, seoul.iGeoCodingResult);
		assertArrayEquals(new String[] { "대한민국 서울특별시" }, seoul.mAddr);
		assertEquals(37.5665, seoul.mLat[0], 1e-9);
	}

	private static LbsGeoCodingResult parse(String json) {
		// Parses the string's bytes in the platform charset, in geocoding mode.
		return LbsParser.GoogleGeocoding_JSONParsing(new ByteArrayInputStream(json.getBytes()), LbsParser.PARSING_GEOCODING);
	}

	@Test
	public void parserMapsEachStatus() throws Exception {
		LbsGeoCodingResult ok = parse("{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"A\",\"geometry\":{\"location\":{\"lat\":1.5,\"lng\":-2}}}]}");
		assertEquals(LbsParser.GEOCODING_STATUS_CODE__OK, ok.iGeoCodingResult);
		assertEquals("A", ok.mAddr[0]);
		// A longitude written as the integer -2 is read as -2.0.
		assertEquals(-2, ok.mLng[0], 0);
		assertEquals(LbsParser.GEOCODING_STATUS_CODE__ZERO_RESULTS, parse("{\"status\":\"ZERO_RESULTS\",\"results\":[]}").iGeoCodingResult);
		assertEquals(LbsParser.GEOCODING_STATUS_CODE__OVER_QUERY_LIMIT, parse("{\"status\":\"OVER_QUERY_LIMIT\"}").iGeoCodingResult);
		assertEquals(LbsParser.GEOCODING_STATUS_CODE__REQUEST_DENIED, parse("{\"status\":\"REQUEST_DENIED\"}").iGeoCodingResult);
		assertEquals(LbsParser.GEOCODING_STATUS_CODE__INVALID_REQUEST, parse("{\"status\":\"INVALID_REQUEST\"}").iGeoCodingResult);
		assertEquals(LbsParser.GEOCODING_STATUS_CODE__UNKNOWN_ERROR, parse("{\"status\":\"UNKNOWN_ERROR\"}").iGeoCodingResult);
		// Text that is not JSON gives the parser's exception code instead of a status code.
		assertEquals(LbsParser.JSON_PARSING__EXCEPTION_ERROR, parse("<html>").iGeoCodingResult);
	}

	@Test
	public void signerAddsTheClientAndTheHmacOfPathAndQuery() throws Exception {
		// The input ends with an empty client parameter. The signer fills in the client and
		// appends a signature.
		String url = UrlSigner.getSignedUrl("https://maps.googleapis.com/maps/api/geocode/json?sensor=true&address=%EC%A4%91&client=");
		String signed = "/maps/api/geocode/json?sensor=true&address=%EC%A4%91&client=" + LbsHost.CLIENT;
		Mac mac = Mac.getInstance("HmacSHA1");
		// The key is decoded with the URL-safe Base64 alphabet, and the HMAC-SHA1 covers only the
		// path and query.
		mac.init(new SecretKeySpec(java.util.Base64.getUrlDecoder().decode(LbsHost.KEY), "HmacSHA1"));
		// The expected signature is the URL-safe Base64 of that HMAC, appended as the last
		// parameter.
		String signature = java.util.Base64.getUrlEncoder().encodeToString(mac.doFinal(signed.getBytes("UTF-8")));
		assertEquals("https://maps.googleapis.com" + signed + "&signature=" + signature, url);
	}
}
