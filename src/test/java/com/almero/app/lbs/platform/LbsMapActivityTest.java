/*
 * Robolectric tests for the photo map. Each test drives LbsMapActivity or LbsptBaseService through
 * the LbsHost helpers, then checks the pins on the GoogleMap, the broadcasts and service bindings
 * that the shadow application records, and the preferences. Pins are found by coordinates. Their
 * clusters are read back through an LbsMarkerList created here, which sees the markers the
 * activity registered. Two nested classes hold static state that the tests set or release:
 * SlowPhotoProvider's one-shot latches and ShadowPlayServices' result code. Reflection through
 * field reads private members the assertions need.
 */
package com.almero.app.lbs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.map.LbsMarker;
import com.almero.app.lbs.platform.map.LbsMarkerList;
import com.almero.app.lbs.platform.pref.LbsPref;
import com.almero.app.lbs.platform.service.LbsptBaseService;
import com.almero.app.lbs.stubs.DevicePhotoProvider;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The photo map from the app's start, re-clustering, the gallery's launch. */
@RunWith(RobolectricTestRunner.class)
public class LbsMapActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A list created by the test, yet it returns the records of the activity's pins, and destroy
	 * is expected to empty it, so its contents are shared with the activity.
	 */
	private final LbsMarkerList markers = new LbsMarkerList();

	@Before
	public void setUp() throws Exception {
		LbsHost.prepare();
	}

	/**
	 * Counts every broadcast with the given action that the shadow application has recorded so
	 * far. The record only grows, so callers either wait for a count above zero or compare a count
	 * taken before an action with one taken after.
	 */
	private int broadcastsOf(String action) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				n++;
		return n;
	}

	@Test
	public void launchShowsOnePinPerClusterAtItsFirstPhoto() throws Exception {
		LbsMapActivity activity = LbsHost.launchWithSamplePhotos();

		Marker seoul = LbsHost.markerAt(activity, 37.5172, 127.0473);
		Marker busan = LbsHost.markerAt(activity, 35.1631, 129.1635);
		Marker jeju = LbsHost.markerAt(activity, 33.4996, 126.5312);
		// Titles follow the cluster sizes. Seoul and Busan hold two photos each and Jeju one, and
		// Busan's record list below also has two entries.
		assertEquals("2", seoul.getTitle());
		assertEquals("1", seoul.getSnippet());
		assertEquals("2", busan.getTitle());
		assertEquals("1", jeju.getTitle());
		assertEquals("2", jeju.getSnippet());
		assertEquals(3, LbsHost.map(activity).getMarkers().size());
		assertEquals(2, markers.getMarker(busan).getRecords().size());
		// The second Busan record has mType 2. The photo-tap tests load this record's picture from
		// its Picasa cache file.
		assertEquals(2, markers.getMarker(busan).getRecords().get(1).mType);
	}

	@Test
	public void launchWithoutPhotosKeepsTheDefaultCamera() throws Exception {
		LbsMapActivity activity = LbsHost.launch().get();
		// Waits until the service reports that the media load ended, then gives queued work one
		// more idle pass with a condition that holds at once.
		assertTrue(LbsHost.idleUntil(() -> broadcastsOf("LBSPT_BASE_FINISH_MEDIADATA") > 0));
		LbsHost.idleUntil(() -> true);

		GoogleMap map = LbsHost.map(activity);
		// With no photos, the camera stays on the activity's starting target and no pins are
		// drawn.
		assertEquals(new LatLng(37.517180d, 127.041268d), map.getCameraPosition().target);
		assertTrue(map.getMarkers().isEmpty());
		assertTrue(shadowOf(app).getBoundServiceConnections().size() >= 2);
		// the cluster request after the empty load is answered, so later ones are not dropped
		assertTrue(LbsHost.idleUntil(() -> broadcastsOf("LBSPT_BASE_RES_CLUSTER_ITEM") > 0));
	}

	/** A media provider whose query waits until the test lets it go. */
	public static class SlowPhotoProvider extends DevicePhotoProvider {
		/**
		 * One-shot latches with a count of 1. Once counted down they stay open, so later awaits in
		 * the same JVM return at once.
		 */
		static final CountDownLatch entered = new CountDownLatch(1);
		static final CountDownLatch release = new CountDownLatch(1);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Tells the test that the loader thread is now inside the query. The wait that follows
			// is bounded at 10 s so the thread cannot block forever, and an interrupt is ignored
			// so the query still runs.
			entered.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void unbindWhileThePhotosLoadEndsTheLoadWithoutACrash() throws Exception {
		// Registers the blocking provider under the media authority, so the service's photo load
		// stops inside query.
		Robolectric.setupContentProvider(SlowPhotoProvider.class, DevicePhotoProvider.MEDIA_AUTHORITY);
		LbsptBaseService service = Robolectric.buildService(LbsptBaseService.class).create().get();
		service.onBind(new Intent());
		((BroadcastReceiver) field(service, "mReceiver")).onReceive(app, new Intent("LBSPT_BASE_START_GET_MEDIADATA"));
		assertTrue(SlowPhotoProvider.entered.await(10, TimeUnit.SECONDS));
		// The loader thread is read only after entered has fired, so it exists and is inside the
		// query.
		Thread loader = (Thread) field(service, "photoRecordThread");
		AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
		// An exception on the loader thread would not fail the test by itself, so the handler
		// stores it for the assertion below.
		loader.setUncaughtExceptionHandler((thread, e) -> crash.set(e));

		// The order matters: the unbind happens while the query is still blocked, and only then is
		// the query let go.
		service.onUnbind(new Intent());
		SlowPhotoProvider.release.countDown();
		loader.join(10000);
		assertFalse(loader.isAlive());
		assertNull(crash.get());
	}

	@Test
	public void wholeZoomChangeReclustersAndKeepsMatchingPins() throws Exception {
		LbsMapActivity activity = LbsHost.launchWithSamplePhotos();
		GoogleMap map = LbsHost.map(activity);
		Marker jeju = LbsHost.markerAt(activity, 33.4996, 126.5312);
		Marker busan = LbsHost.markerAt(activity, 35.1631, 129.1635);

		int requests = broadcastsOf("LBSPT_BASE_CMD_CLUSTER_ITEM");
		// A change of half a zoom level must not send a new cluster request, so the count read
		// just before stays the same.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36, 128), map.getCameraPosition().zoom + 0.5f));
		assertEquals(requests, broadcastsOf("LBSPT_BASE_CMD_CLUSTER_ITEM"));

		// A change of whole zoom levels reclusters into two groups. Busan's two photos join
		// Seoul's two under the Seoul pin, titled 4, while Jeju's pin object is kept.
		map.moveCamera(CameraUpdateFactory.zoomTo(2));
		assertTrue(LbsHost.idleUntil(() -> markers.getHashMapList().size() == 2
				&& LbsHost.markerAt(activity, 35.1631, 129.1635) == null));
		assertSame(jeju, LbsHost.markerAt(activity, 33.4996, 126.5312));
		assertFalse(map.getMarkers().contains(busan));
		assertEquals("4", LbsHost.markerAt(activity, 37.5172, 127.0473).getTitle());
	}

	@Test
	public void mediaScannerFinishedReloadsThePhotos() throws Exception {
		LbsMapActivity activity = LbsHost.launchWithSamplePhotos();
		// The Tokyo photo is added after launch. It can only appear through the reload that the
		// scanner-finished broadcast triggers.
		LbsHost.addLocalPhoto(LbsHost.photoFile("tokyo.png", Color.CYAN), 35.6762, 139.6503);

		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
		assertTrue(LbsHost.idleUntil(() -> LbsHost.markerAt(activity, 35.6762, 139.6503) != null));
	}

	@Test
	public void galleryBroadcastStartsTheMapAndStopAllUnbinds() {
		// The platform broadcast with the ACTIVITY extra must start LbsMapActivity and leave
		// exactly one service bound.
		Intent launch = new Intent("com.almero.app.lbs.platform.activity").putExtra("ACTIVITY", "GalleryMap");
		app.sendBroadcast(launch);
		LbsHost.idleUntil(() -> true);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LbsMapActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		// The stop-all broadcast must unbind that single connection.
		app.sendBroadcast(new Intent("LBSPT_SERVICE_CMD_SERVICE_STOP_ALL"));
		LbsHost.idleUntil(() -> true);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void destroyClearsSearchStateMarkersAndBindings() throws Exception {
		ActivityController<LbsMapActivity> controller = LbsHost.launch();
		LbsHost.idleUntil(() -> true);
		LbsPref pref = new LbsPref(app);
		// Both flags are set so the test can tell that destroy resets them.
		pref.prefSetBooL("issearch", true);
		pref.prefSetBooL("ismyloc", true);
		// Adds a pin so the list is not empty before destroy, which must then clear it.
		markers.addMarker(LbsHost.map(controller.get()).addMarker(new com.google.android.gms.maps.model.MarkerOptions()), new LbsMarker());

		controller.pause().stop().destroy();
		assertFalse(pref.prefGetBooL("issearch"));
		assertFalse(pref.prefGetBooL("ismyloc"));
		assertTrue(markers.getHashMapList().isEmpty());
		// Destroy must release two service connections.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}

	/** Google's answer, which only Google's signed package can give for real. */
	@Implements(GooglePlayServicesUtil.class)
	public static class ShadowPlayServices {
		/**
		 * Static, so the test must set it before launching the activity. The shadowed availability
		 * check returns it unchanged.
		 */
		static int result;

		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context) {
			return result;
		}
	}

	@Test
	@Config(shadows = ShadowPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
	public void updateRequiredShowsGooglesDialogAndPauseFinishes() throws Exception {
		// Only the dialog path is checked: a dialog is showing and the activity never stored a
		// map.
		ShadowPlayServices.result = 2;
		ActivityController<LbsMapActivity> controller = LbsHost.launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(field(controller.get(), "mGoogleMap"));

		// With that dialog up, pausing the activity must finish it.
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	@Config(shadows = ShadowPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
	public void invalidDateToastsAndFinishesWithoutTheMap() throws Exception {
		// This result code leads to a toast and an immediate finish, again without a map.
		ShadowPlayServices.result = 12;
		ActivityController<LbsMapActivity> controller = LbsHost.launch();
		assertEquals(app.getString(R.string.date_invalid), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		assertNull(field(controller.get(), "mGoogleMap"));
	}

	/**
	 * Reads a private field by reflection. getDeclaredField looks only at the runtime class
	 * itself, so a field declared in a superclass throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
