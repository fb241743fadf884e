package com.almero.app.lbs.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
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
import java.util.function.BooleanSupplier;

/** The host's part, which Android and the device do on a phone: shared by the start and the tests. */
public class LbsHost {
	public static final Uri PICASA_URI = Uri.parse("content://" + DevicePhotoProvider.PICASA_AUTHORITY + "/photos");
	/** Made-up settings: the signing key is base64 of "made-up-key" */
	public static final String CLIENT = "gme-test";
	public static final String KEY = "bWFkZS11cC1rZXk=";

	private static GeocodeServer sServer;

	/** The geocoding stand-in server and the settings that point the app at it; one per JVM. */
	public static synchronized GeocodeServer server() throws IOException {
		if (sServer == null) {
			sServer = new GeocodeServer(photoDir());
			System.setProperty("lbs.geocode.host", sServer.getHost());
			System.setProperty("lbs.maps.client", CLIENT);
			System.setProperty("lbs.maps.key", KEY);
		}
		return sServer;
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
}
