/*
 * Robolectric tests for what happens after the map shows its pins. They cover tapping a pin to
 * show its balloon and fill the thumbnail strip, image loading from Picasa cache files or URLs,
 * strip scrolling, and tapping a thumbnail or the balloon to fill the media table and start the
 * viewer with an intent. They also cover tapping empty map and the action bar toggle. A group of
 * lower-level tests covers LbsThumb parceling, the media table provider, and thumbnail decoding
 * with a sample size. Helpers find the balloon as the first child of the map fragment's view and a
 * strip photo as the ImageView in each strip cell. Image loads finish asynchronously, so checks
 * poll with LbsHost.idleUntil.
 */
package com.almero.app.lbs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.db.LbsDBInfo;
import com.almero.app.lbs.platform.lbsinterface.LbsPhotoInterface;
import com.almero.app.lbs.platform.map.LbsMarker;
import com.almero.app.lbs.platform.map.LbsMarkerList;
import com.almero.app.lbs.platform.ui.LbsHorizontalListView;
import com.almero.app.lbs.platform.ui.LbsThumb;
import com.almero.app.lbs.platform.ui.LbsThumbInfo;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A pin's balloon and thumbnail strip, the viewer's start, a tap on empty map. */
@RunWith(RobolectricTestRunner.class)
public class LbsPhotoTapTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set either by launch with the sample photos or directly, when a test needs its own photos.
	 */
	private LbsMapActivity activity;

	@Before
	public void setUp() throws Exception {
		LbsHost.prepare();
	}

	private void launch() throws Exception {
		activity = LbsHost.launchWithSamplePhotos();
	}

	private Marker pin(double lat, double lng) {
		return LbsHost.markerAt(activity, lat, lng);
	}

	private View balloon() {
		ViewGroup surface = (ViewGroup) LbsHost.mapFragment(activity).getView();
		// Null when the map fragment's view has no children, which the tests use to check that the
		// balloon is gone.
		return surface.getChildCount() == 0 ? null : surface.getChildAt(0);
	}

	private LbsHorizontalListView strip() {
		return (LbsHorizontalListView) activity.findViewById(R.id.album_gallery);
	}

	/** The photo shown in the strip's child, or null while it shows the no-image placeholder. */
	private Bitmap stripPhoto(int child) {
		// Each strip cell holds its image as its second child.
		ImageView image = (ImageView) ((ViewGroup) strip().getChildAt(child)).getChildAt(1);
		Bitmap bitmap = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
		// Only a bitmap 48 px high counts as a loaded photo. Any other drawable or height returns
		// null, so polling keeps waiting.
		return bitmap != null && bitmap.getHeight() == 48 ? bitmap : null;
	}

	private Bitmap balloonPhoto() {
		ImageView image = (ImageView) balloon().findViewById(R.id.profile_img);
		// Assumes a balloon is shown and holds a BitmapDrawable. Otherwise the test fails with an
		// exception here.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/**
	 * The range is inclusive. It returns false while a cell is not yet laid out, so idleUntil can
	 * retry.
	 */
	private boolean stripPhotosLoaded(int from, int to) {
		for (int i = from; i <= to; i++)
			if (strip().getChildAt(i) == null || stripPhoto(i) == null)
				return false;
		return true;
	}

	private int iconOf(Marker marker) {
		// Selected and normal pins are told apart by the resource id of their icon drawable.
		return marker.getIcon().getResourceId();
	}

	@Test
	public void tapOnAPinShowsItsBalloonAndFillsTheStrip() throws Exception {
		launch();
		Marker seoul = pin(37.5172, 127.0473);
		LbsHost.tapMarker(activity, seoul);

		assertEquals(R.drawable.gallery_placephoto_pin_sel, iconOf(seoul));
		// A pin with two photos uses the plural string, and the balloon's picture is 25 px wide.
		assertEquals("2 " + app.getString(R.string.my_photos), ((TextView) balloon().findViewById(R.id.balloon_item_title)).getText());
		assertEquals(25, balloonPhoto().getWidth());
		assertEquals(View.VISIBLE, strip().getVisibility());
		assertEquals(2, strip().getAdapter().getCount());
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 1)));
	}

	@Test
	public void picasaPhotosLoadFromTheCacheFileOrTheirUrl() throws Exception {
		launch();
		Marker jeju = pin(33.4996, 126.5312);
		LbsHost.tapMarker(activity, jeju);
		// A pin with one photo uses the singular string.
		assertEquals("1 " + app.getString(R.string.my_photo), ((TextView) balloon().findViewById(R.id.balloon_item_title)).getText());
		// the Jeju photo has no cache file: the balloon downloads it from its URL
		assertTrue(LbsHost.idleUntil(() -> balloonPhoto().getHeight() == 48));
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 0)));

		// the second Busan photo comes from its Picasa cache file
		LbsHost.tapMarker(activity, pin(35.1631, 129.1635));
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 1)));
		// The cached file's colour shows the photo came from the cache: the pixel at (10, 10) must
		// be yellow.
		assertEquals(Color.YELLOW, stripPhoto(1).getPixel(10, 10));

		// Picasa photos removed from the device since the list was made come from their URLs
		app.getContentResolver().delete(LbsHost.PICASA_URI, null, null);
		LbsHost.tapMarker(activity, jeju);
		assertTrue(LbsHost.idleUntil(() -> balloonPhoto().getHeight() == 48 && stripPhotosLoaded(0, 0)));
		LbsHost.tapMarker(activity, pin(35.1631, 129.1635));
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 1)));
		assertEquals(Color.YELLOW, stripPhoto(1).getPixel(10, 10));
	}

	@Test
	public void scrollingTheStripLoadsTheNewlyVisiblePhotos() throws Exception {
		// Seven photos 0.001 degrees apart in longitude fall into one cluster, whose title is then
		// 7.
		for (int i = 0; i < 7; i++)
			LbsHost.addLocalPhoto(LbsHost.photoFile("tokyo" + i + ".png", Color.CYAN), 35.6762, 139.6503 + i * 0.001);
		activity = LbsHost.launch().get();
		assertTrue(LbsHost.idleUntil(() -> pin(35.6762, 139.6503) != null && "7".equals(pin(35.6762, 139.6503).getTitle())));
		LbsHost.tapMarker(activity, pin(35.6762, 139.6503));
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 4)));
		// The strip keeps only five cells for its seven items.
		assertEquals(5, strip().getChildCount());

		// a drag of 200 px to the left: photos 2 to 6 are visible
		View list = strip();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 250, 20, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 150, 20, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 50, 20, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 15, android.view.MotionEvent.ACTION_UP, 50, 20, 0));
		// After the scroll the five cells are reused and must all show photos again.
		assertTrue(LbsHost.idleUntil(() -> strip().getChildCount() == 5 && stripPhotosLoaded(0, 4)));
	}

	@Test
	public void tapOnAThumbnailFillsTheMediaTableAndStartsTheViewer() throws Exception {
		launch();
		Marker busan = pin(35.1631, 129.1635);
		// The cluster is read before the tap so its records can be checked against the table
		// afterwards.
		LbsMarker cluster = new LbsMarkerList().getMarker(busan);
		LbsHost.tapMarker(activity, busan);
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 1)));

		// The tap at x = 102, y = 30 is expected to land on the second thumbnail, so the viewer
		// gets index 1.
		LbsHost.tap(strip(), 72 + 30, 30);
		assertTrue(LbsHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals("com.almero.intent.action.MAPVIEW", viewer.getAction());
		assertEquals(LbsDBInfo.CONTENT_URI, viewer.getParcelableExtra("base-uri"));
		assertEquals(1, viewer.getIntExtra("index", -1));
		assertEquals(35.1631, viewer.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(129.1635, viewer.getDoubleExtra("longitude", 0), 1e-9);
		// The viewer intent must carry the new-task flag.
		assertTrue((viewer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertMediaTable(cluster);
	}

	@Test
	public void tapOnTheBalloonFillsTheMediaTableAndStartsTheViewer() throws Exception {
		launch();
		Marker seoul = pin(37.5172, 127.0473);
		LbsHost.tapMarker(activity, seoul);
		View balloon = balloon();
		// Taps the middle of the balloon inside the map fragment's view.
		LbsHost.tap(LbsHost.mapFragment(activity).getView(), (balloon.getLeft() + balloon.getRight()) / 2, (balloon.getTop() + balloon.getBottom()) / 2);

		assertTrue(LbsHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals("com.almero.intent.action.MAPVIEW", viewer.getAction());
		// A balloon tap sends no index extra and returns the pin to its normal icon.
		assertFalse(viewer.hasExtra("index"));
		assertEquals(37.5172, viewer.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(R.drawable.gallery_placephoto_pin_nor, iconOf(seoul));
		assertMediaTable(new LbsMarkerList().getMarker(seoul));
	}

	private void assertMediaTable(LbsMarker cluster) {
		// Rows are sorted by ID so that row i can be compared with record i of the cluster.
		Cursor c = app.getContentResolver().query(LbsDBInfo.CONTENT_URI, null, null, null, LbsDBInfo.ID);
		assertEquals(cluster.getRecords().size(), c.getCount());
		for (int i = 0; c.moveToNext(); i++) {
			assertEquals(cluster.getRecords().get(i).mType, c.getInt(c.getColumnIndex(LbsDBInfo.TYPE)));
			assertEquals(cluster.getRecords().get(i).mId, c.getLong(c.getColumnIndex(LbsDBInfo.MEDIA_ID)));
		}
		c.close();
	}

	@Test
	public void tapOnEmptyMapHidesTheStripClearsThePinAndTogglesTheActionBar() throws Exception {
		launch();
		Marker seoul = pin(37.5172, 127.0473);
		LbsHost.tapMarker(activity, seoul);

		// The point (10, 400) is taken as empty map. The one-second idle lets delayed UI work run
		// before the checks.
		LbsHost.tap(LbsHost.mapFragment(activity).getView(), 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, strip().getVisibility());
		assertEquals(R.drawable.gallery_placephoto_pin_nor, iconOf(seoul));
		assertNull(balloon());
		assertFalse(activity.getActionBar().isShowing());

		// With nothing selected, each further tap on empty map toggles the action bar. The menu
		// key then shows it again.
		LbsHost.tap(LbsHost.mapFragment(activity).getView(), 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.getActionBar().isShowing());
		LbsHost.tap(LbsHost.mapFragment(activity).getView(), 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.getActionBar().isShowing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.getActionBar().isShowing());
	}

	/**
	 * Waits at most 10 s and ignores interrupts, so a stuck latch cannot hang the serial executor
	 * for good.
	 */
	private static void await(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
	}

	@Test
	public void stripOpenedAgainBeforeTheOldCleanupEndsKeepsItsPhotos() throws Exception {
		launch();
		LbsHost.tapMarker(activity, pin(37.5172, 127.0473));
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 1)));
		// the hidden strip's cleanup waits behind another task until the strip is gone
		CountDownLatch busy = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> await(busy));
		LbsHost.tap(LbsHost.mapFragment(activity).getView(), 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Releases the executor only after the strip is hidden, so the queued cleanup runs late.
		busy.countDown();
		// then it runs in the background; its end waits on the main thread
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		// The serial executor runs tasks in order, so this empty task finishes only after the
		// cleanup queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);

		// Reopening the strip after that late cleanup must still load both Busan photos.
		LbsHost.tapMarker(activity, pin(35.1631, 129.1635));
		assertTrue(LbsHost.idleUntil(() -> stripPhotosLoaded(0, 1)));
	}

	@Test
	public void thumbKeepsItsPhotoThroughAParcelAndIgnoresUndecodableData() {
		LbsThumb thumb = new LbsThumb(LbsThumbInfo.GROUP_GALLERY, "1", 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		thumb.setChecked(true);
		android.os.Parcel parcel = android.os.Parcel.obtain();
		thumb.writeToParcel(parcel, 0);
		// Rewinds the parcel so the copy is read from the start.
		parcel.setDataPosition(0);
		LbsThumb copy = LbsThumb.CREATOR.createFromParcel(parcel);
		// The copy keeps bitmap mode, the 4 px width and the checked state.
		assertEquals(LbsThumbInfo.BITMAP_IMG_MODE, copy.getMode());
		assertEquals(4, copy.getThumb().getWidth());
		assertTrue(copy.getChecked());

		LbsThumb empty = new LbsThumb(LbsThumbInfo.GROUP_GALLERY, "2", R.drawable.gallery_noimage);
		// Three bytes do not decode to an image, so the thumb stays without a bitmap and keeps its
		// default resource mode.
		empty.createBitmap(new byte[] { 1, 2, 3 });
		assertNull(empty.getThumb());
		assertEquals(LbsThumbInfo.DEF_RES_IMG_MODE, empty.getMode());
	}

	@Test
	public void imageProviderServesTheMediaTableByUri() throws Exception {
		ContentValues v = new ContentValues();
		v.put(LbsDBInfo.TYPE, 2);
		v.put(LbsDBInfo.MEDIA_ID, 7);
		Uri row = app.getContentResolver().insert(LbsDBInfo.CONTENT_URI, v);
		// The collection URI and the row URI report different MIME types.
		assertEquals(LbsDBInfo.ALL_MIME_TYPE, app.getContentResolver().getType(LbsDBInfo.CONTENT_URI));
		assertEquals(LbsDBInfo.ITEM_MIME_TYPE, app.getContentResolver().getType(row));

		v.put(LbsDBInfo.MEDIA_ID, 8);
		// Updating through the row URI changes exactly one row, which the query then reads back as
		// 8.
		assertEquals(1, app.getContentResolver().update(row, v, null, null));
		Cursor c = app.getContentResolver().query(row, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(8, c.getInt(c.getColumnIndex(LbsDBInfo.MEDIA_ID)));
		c.close();
		// The row has type 2, so a delete restricted to type 1 removes nothing. Deleting the whole
		// table then removes the one row.
		assertEquals(0, app.getContentResolver().delete(row, LbsDBInfo.TYPE + "=1", null));
		assertEquals(1, app.getContentResolver().delete(LbsDBInfo.CONTENT_URI, null, null));

		// Each of the four operations on a path the provider does not know must throw
		// IllegalArgumentException. The AssertionError is not caught, so a call that returns
		// normally fails the test.
		Uri unknown = Uri.parse("content://" + LbsDBInfo.AUTHORITY + "/other");
		for (Runnable call : new Runnable[] {
				() -> app.getContentResolver().query(unknown, null, null, null, null),
				() -> app.getContentResolver().insert(unknown, v),
				() -> app.getContentResolver().update(unknown, v, null, null),
				() -> app.getContentResolver().delete(unknown, null, null) }) {
			try {
				call.run();
				throw new AssertionError("no error for " + unknown);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void thumbnailsOfLargePhotosAreDecodedWithASampleSize() throws Exception {
		Bitmap big = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
		java.io.File file = new java.io.File(LbsHost.photoDir(), "big.png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		big.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		LbsPhotoInterface photos = new LbsPhotoInterface(app);

		// 1024 x 768 wants at least 4, at most 6, rounded up to a power of two: 8
		assertEquals(128, photos.getThumbnailFromFile(file.getPath()).getWidth());
		assertEquals(64, photos.getThumbnailFromFile(LbsHost.photoFile("small.png", Color.RED).getPath()).getWidth());
		// A file that does not exist gives null rather than an exception.
		assertNull(photos.getThumbnailFromFile(new java.io.File(LbsHost.photoDir(), "missing.png").getPath()));
	}
}
