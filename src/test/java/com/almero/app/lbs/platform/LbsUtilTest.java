/*
 * Checks the app's helpers under Robolectric: clustering photos by distance, the cluster request
 * that the map screen broadcasts, byte files written, appended and read, a flag file read by
 * random access, a double kept in preferences, and form-encoded HTTP posts. Only the meridian test
 * starts the map screen, through LbsHost. The HTTP test runs its own echo server on a free local
 * port.
 */
package com.almero.app.lbs.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.data.LbsData;
import com.almero.app.lbs.platform.file.LbsFileManager;
import com.almero.app.lbs.platform.http.LbsHttpRequest;
import com.almero.app.lbs.platform.map.LbsClusterItem;
import com.almero.app.lbs.platform.pref.LbsPref;
import com.almero.app.lbs.platform.util.LbsMapUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rules the app rests on: clustering, files, preferences, HTTP. */
@RunWith(RobolectricTestRunner.class)
public class LbsUtilTest {

	/**
	 * Each test gets a fresh directory, so the file tests never see one another's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clustering reads only the coordinates, so the other fields keep their defaults.
	 */
	private static LbsData photo(double lat, double lng) {
		LbsData data = new LbsData();
		data.mLatitude = lat;
		data.mLongitude = lng;
		return data;
	}

	@Test
	public void clusteringJoinsPointsWithinTheDistanceOfAClustersFirstPoint() {
		ArrayList<LbsData> photos = new ArrayList<LbsData>();
		photos.add(photo(37.0, 127.0));
		photos.add(photo(37.09, 127.09));
		photos.add(photo(37.18, 127.0));
		photos.add(photo(37.0, 126.92));
		// (37.09, 127.09) lies about 0.127 from (37, 127) in a straight line, yet it joins that
		// cluster. The distance is therefore checked on each axis apart: 0.09 and 0.09 are both
		// within 0.1.
		LbsClusterItem clusters = new LbsMapUtil().ClusterMarker(photos, 0.1);
		// within 0.1 of the first cluster's first point; 37.18 is not, though within 0.1 of 37.09
		assertEquals(2, clusters.mMarkers.size());
		// Members keep the input order, so (37.0, 126.92) comes after the second point.
		assertEquals(List.of(photos.get(0), photos.get(1), photos.get(3)), clusters.mMarkers.get(0).getRecords());
		assertSame(photos.get(2), clusters.mMarkers.get(1).getFirstRecord());

		// a distance under 0.00005 is raised to it
		photos.clear();
		photos.add(photo(37.0, 127.0));
		photos.add(photo(37.00004, 127.0));
		assertEquals(1, new LbsMapUtil().ClusterMarker(photos, 0).mMarkers.size());
		// Distance 0 is raised to 0.00005, so this point, 0.00006 from the first, starts a second
		// cluster.
		photos.add(photo(37.00006, 127.0));
		assertEquals(2, new LbsMapUtil().ClusterMarker(photos, 0).mMarkers.size());
	}

	@Test
	public void clusterRequestSpansTheViewAcrossThe180thMeridian() throws Exception {
		LbsHost.prepare();
		LbsMapActivity activity = LbsHost.launch().get();
		LbsHost.idleUntil(() -> true);
		// With the camera on longitude 179.9, the view's east edge lies past 180, at a negative
		// longitude. The span must still come out as the full width.
		LbsHost.map(activity).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 179.9)));

		activity.clustItem();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent request = sent.get(sent.size() - 1);
		assertEquals("LBSPT_BASE_CMD_CLUSTER_ITEM", request.getAction());
		double lonSpan = request.getDoubleExtra("LonSpan", 0);
		double latSpan = request.getDoubleExtra("LatSpan", 0);
		// the view's width and height at zoom 6: 360 / (256 * 64) degrees a pixel
		assertEquals(activity.findViewById(R.id.map_v2).getWidth() * 360.0 / 16384, lonSpan, 1e-6);
		// Distance is the larger span over 36. A view 1080 pixels wide gives 1080 * 360 / 16384,
		// about 23.73 degrees, and a distance near 0.66 if that is the larger span.
		assertEquals(Math.max(lonSpan, latSpan) / 36, request.getDoubleExtra("Distance", 0), 1e-9);
	}

	@Test
	public void fileManagerSavesAppendsAndLoads() throws IOException {
		LbsFileManager files = new LbsFileManager();
		String path = new File(folder.getRoot(), "a.txt").getPath();

		// Appending to a missing file fails instead of creating it. saveNew refuses a path that
		// exists and a directory.
		assertFalse(files.saveAppend(path, "x".getBytes()));
		assertTrue(files.saveNew(path, "ab".getBytes()));
		assertFalse(files.saveNew(path, "cd".getBytes()));
		assertFalse(files.saveNew(folder.getRoot().getPath(), "cd".getBytes()));
		assertTrue(files.saveAppend(path, "cd".getBytes()));
		assertArrayEquals("abcd".getBytes(), files.load(path));
		// With false, the save replaces the content instead of appending.
		assertTrue(files.save(path, "new".getBytes(), false));
		assertArrayEquals("new".getBytes(), files.load(path));

		// An empty file and a missing one both load as null, not as an empty array.
		assertNull(files.load(folder.newFile("empty").getPath()));
		assertNull(files.load(new File(folder.getRoot(), "missing").getPath()));
	}

	@Test
	public void fileManagerRandomAccessPair() throws IOException {
		LbsFileManager files = new LbsFileManager();
		String path = new File(folder.getRoot(), "flag").getPath();
		// A missing flag file reads as true and as the value 1.
		assertTrue(files.loadStringRandomAccess(path));
		assertEquals(1, files.loadInRandomAccess(path));

		files.saveInRandomAccess(path, "false\n".getBytes());
		assertFalse(files.loadStringRandomAccess(path));
		// Once "false\n" is written, the flag reads false and the first byte is 'f' (102). An
		// empty file gives -1.
		assertEquals('f', files.loadInRandomAccess(path));
		assertEquals(-1, files.loadInRandomAccess(folder.newFile("empty").getPath()));
	}

	@Test
	public void preferencesKeepADouble() {
		LbsPref pref = new LbsPref(RuntimeEnvironment.getApplication());
		// An unset key reads as 0.
		assertEquals(0, pref.prefGetDouble("search_lati"), 0);
		pref.prefSetDouble("search_lati", -33.8688197);
		// A new LbsPref reads the value back exactly, as the zero delta demands.
		assertEquals(-33.8688197, new LbsPref(RuntimeEnvironment.getApplication()).prefGetDouble("search_lati"), 0);
	}

	@Test
	public void httpRequestPostsItsParametersAndRethrowsAServerError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// The handler echoes the body. Any query string makes it answer 500 instead of 200.
			exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			// Keys go out in insertion order, hence the LinkedHashMap. The text is UTF-8
			// percent-encoded, with a space as + and & as %26.
			params.put("q", "서울 & 부산");
			params.put("n", 2);
			assertEquals("q=%EC%84%9C%EC%9A%B8+%26+%EB%B6%80%EC%82%B0&n=2", new LbsHttpRequest().request(new URL(base), "POST", params));
			try {
				// A 500 answer must surface as an IOException, not as a returned body.
				new LbsHttpRequest().request(new URL(base + "?fail"), "POST", params);
				fail("a 500 answer is an error");
			} catch (IOException expected) {
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
