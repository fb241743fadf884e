package com.almero.app.lbs.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.map.LbsMarkerList;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.almero.app.lbs.platform.service.LbsptBaseService;
import com.almero.app.lbs.platform.service.LbsptDeviceService;
import com.almero.app.lbs.stubs.DevicePhotoProvider;
import com.almero.app.lbs.stubs.GeocodeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The host's part, which Android and the device do on a phone: shared by the start and the tests. */
public class LbsHost {
	public static final Uri PICASA_URI = Uri.parse("content://" + DevicePhotoProvider.PICASA_AUTHORITY + "/photos");
	/** Made-up settings: the signing key is base64 of "made-up-key" */
	public static final String CLIENT = "gme-test";
	public static final String KEY = "bWFkZS11cC1rZXk=";

	private static GeocodeServer sServer;

	/**
	 * The geocoding stand-in server and the settings that point the app at it. The app reads the
	 * host setting once, so only the tests of the default Robolectric sandbox start it.
	 */
	public static synchronized GeocodeServer server() throws IOException {
		if (sServer == null) {
			sServer = new GeocodeServer(photoDir(), 0);
			System.setProperty("lbs.geocode.host", sServer.getHost());
			System.setProperty("lbs.maps.client", CLIENT);
			System.setProperty("lbs.maps.key", KEY);
		}
		return sServer;
	}

	/**
	 * Before each run: the device's photo providers (empty), the services, no pins. The marker
	 * tasks of an earlier run, which run one after another, end first: they would add its pins.
	 */
	public static void prepare() throws Exception {
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
		new LbsMarkerList().getHashMapList().clear();
		registerPhotoProviders();
		registerServices();
	}

	/** The start with the sample photos, once their three pins are on the map. */
	public static LbsMapActivity launchWithSamplePhotos() throws IOException {
		addSamplePhotos();
		LbsMapActivity activity = launch().get();
		if (!idleUntil(() -> sampleClustersShown(activity)))
			throw new AssertionError("the sample photos' pins did not show");
		return activity;
	}

	/** The server goes away for the run, then comes back on its port. */
	public static void withoutServer(Runnable run) throws IOException {
		server().stop();
		try {
			run.run();
		} finally {
			sServer = new GeocodeServer(photoDir(), sServer.getPort());
		}
	}

	public static File photoDir() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "lbs-photos");
		dir.mkdirs();
		return dir;
	}

	/** The device's photo providers, empty. */
	public static void registerPhotoProviders() {
		Robolectric.setupContentProvider(DevicePhotoProvider.class, DevicePhotoProvider.MEDIA_AUTHORITY);
		Robolectric.setupContentProvider(DevicePhotoProvider.class, DevicePhotoProvider.PICASA_AUTHORITY);
	}

	/** A real small PNG of one colour, written under the photo folder. */
	public static File photoFile(String name, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(photoDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static long addLocalPhoto(File file, double lat, double lng) {
		ContentValues v = new ContentValues();
		v.put("_data", file.getAbsolutePath());
		v.put("latitude", lat);
		v.put("longitude", lng);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return Long.parseLong(uri.getLastPathSegment());
	}

	/** A Picasa photo: its cache file (which may be missing) and its URL on the stand-in server. */
	public static long addPicasaPhoto(String cachePath, String url, double lat, double lng) {
		ContentValues v = new ContentValues();
		v.put("latitude", lat);
		v.put("longitude", lng);
		v.put("thumbnail_url", url);
		v.put("screennail_url", url);
		v.put("cache_pathname", cachePath);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(PICASA_URI, v);
		return Long.parseLong(uri.getLastPathSegment());
	}

	/**
	 * The sample photos: two local ones in Seoul, a local one and a cached Picasa one in Busan, and a
	 * Picasa one in Jeju whose file is only on the stand-in server. At the map's first zoom they make
	 * three clusters.
	 */
	public static void addSamplePhotos() throws IOException {
		String host = server().getHost();
		addLocalPhoto(photoFile("gangnam.png", Color.RED), 37.5172, 127.0473);
		addLocalPhoto(photoFile("jongno.png", Color.GREEN), 37.5735, 126.979);
		addLocalPhoto(photoFile("haeundae.png", Color.BLUE), 35.1631, 129.1635);
		addPicasaPhoto(photoFile("busan-cache.png", Color.YELLOW).getPath(), host + "/photos/busan-cache.png", 35.1062, 129.0323);
		photoFile("jeju.png", Color.MAGENTA);
		addPicasaPhoto(null, host + "/photos/jeju.png", 33.4996, 126.5312);
	}

	/** The three clusters of the sample photos are the map's photo pins, with their counts. */
	public static boolean sampleClustersShown(android.app.Activity activity) {
		Marker seoul = markerAt(activity, 37.5172, 127.0473);
		Marker busan = markerAt(activity, 35.1631, 129.1635);
		Marker jeju = markerAt(activity, 33.4996, 126.5312);
		int photoPins = 0;
		for (Marker m : map(activity).getMarkers())
			if (!"search".equals(m.getTitle()) && !"myloc".equals(m.getTitle()))
				photoPins++;
		return photoPins == 3 && seoul != null && "2".equals(seoul.getTitle())
				&& busan != null && "2".equals(busan.getTitle()) && jeju != null;
	}

	/** Lets the app's own bindService reach the two services, as Android does. */
	public static void registerServices() {
		bindable(LbsptBaseService.class);
		bindable(LbsptDeviceService.class);
	}

	private static void bindable(Class<? extends Service> serviceClass) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, serviceClass);
		Service service = Robolectric.buildService(serviceClass, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
	}

	/** Starts the map the way the launcher does. */
	public static ActivityController<LbsMapActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LbsMapActivity.class.getName());
		return Robolectric.buildActivity(LbsMapActivity.class, intent).setup();
	}

	/** Runs the main looper (and lets the app's threads work) until the condition holds; 10 s at most. */
	public static boolean idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static void screenshot(android.app.Activity activity, File file) throws IOException {
		android.view.View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public static MapFragment mapFragment(android.app.Activity activity) {
		return (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map_v2);
	}

	public static GoogleMap map(android.app.Activity activity) {
		return mapFragment(activity).getMap();
	}

	/** A user's tap: a touch down and up at the view's point. */
	public static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the marker's icon, which stands above its point. */
	public static void tapMarker(android.app.Activity activity, Marker marker) {
		Point p = map(activity).getProjection().toScreenLocation(marker.getPosition());
		tap(mapFragment(activity).getView(), p.x, p.y - 5);
	}

	/** The pin at the given point, or null. */
	public static Marker markerAt(android.app.Activity activity, double lat, double lng) {
		for (Marker m : map(activity).getMarkers()) {
			if (Math.abs(m.getPosition().latitude - lat) < 1e-9 && Math.abs(m.getPosition().longitude - lng) < 1e-9)
				return m;
		}
		return null;
	}
}
