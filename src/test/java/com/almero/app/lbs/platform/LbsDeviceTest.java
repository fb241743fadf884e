/*
 * Runs the map activity under Robolectric with the device's location providers and its mobile and
 * wifi networks switched on or off. It checks which settings popup appears and what its buttons
 * start, and how the my-location button, camera, pin and accuracy circle react to simulated fixes.
 * It also checks the back key, the device service's text fix and which provider location updates
 * go to. Each test resets the host through LbsHost.prepare and sets the device before launching,
 * since the checks made at start read that state.
 */
package com.almero.app.lbs.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.hw.LbsLocationManager;
import com.almero.app.lbs.platform.service.LbsptDeviceService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** My location, the back key's order, the GPS and wireless popups. */
@RunWith(RobolectricTestRunner.class)
public class LbsDeviceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private LbsMapActivity activity;

	@Before
	public void setUp() throws Exception {
		LbsHost.prepare();
	}

	/** The device: location providers and networks on or off. */
	private void device(boolean gps, boolean netProvider, boolean mobile, boolean wifi) {
		// The shadow location and connectivity managers are changed in place, so a call after
		// launch changes what the app sees on its next check.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, netProvider);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
	}

	private static NetworkInfo network(int type, boolean on) {
		// Builds a network that is either fully connected or fully disconnected, in both its
		// detailed state and its state, and is always marked available.
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private void launch() {
		activity = LbsHost.launch().get();
		// A condition that is already true runs the main looper once and returns, so queued
		// start-up work such as the popups has run.
		LbsHost.idleUntil(() -> true);
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.headerMenuTitle)).getText().toString();
	}

	@Test
	public void gpsPopupShowsOnceAndOpensTheLocationSettings() {
		// GPS and network location are both off while mobile data is on, so the GPS popup is the
		// one expected.
		device(false, false, true, false);
		launch();
		Dialog gps = ShadowDialog.getLatestDialog();
		assertTrue(gps.isShowing());
		assertEquals(app.getString(R.string.gps_setting), title(gps));
		assertEquals(app.getString(R.string.gps_setting_msg), ((TextView) gps.findViewById(R.id.popupBody)).getText().toString());

		int shown = ShadowDialog.getShownDialogs().size();
		// Checking the hardware again while the popup is up must not show a second one, so the
		// count of shown dialogs stays the same.
		activity.getHWStatus(false);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		gps.findViewById(R.id.positive).performClick();
		LbsHost.idleUntil(() -> true);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(gps.isShowing());
	}

	@Test
	public void cancelOfTheGpsPopupChecksOnlyTheNetworks() {
		// With everything off, cancelling the GPS popup is expected to lead to the wireless popup,
		// since no network is on.
		device(false, false, false, false);
		launch();
		Dialog gps = ShadowDialog.getLatestDialog();
		gps.findViewById(R.id.negative).performClick();
		LbsHost.idleUntil(() -> true);
		assertFalse(gps.isShowing());
		Dialog wireless = ShadowDialog.getLatestDialog();
		assertTrue(wireless.isShowing());
		assertEquals(app.getString(R.string.wireless_setting), title(wireless));

		// with a network on, a cancel shows nothing more
		wireless.dismiss();
		// The same cancel button is clicked again after the device gains mobile data, so the
		// latest dialog is still the dismissed wireless one.
		device(false, false, true, false);
		gps.findViewById(R.id.negative).performClick();
		LbsHost.idleUntil(() -> true);
		assertSame(wireless, ShadowDialog.getLatestDialog());
	}

	@Test
	public void wirelessPopupOpensTheWirelessSettings() {
		// GPS is off but network location is on, with no network connected, so the latest popup
		// must be the wireless one.
		device(false, true, false, false);
		launch();
		Dialog wireless = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.wireless_setting), title(wireless));
		wireless.findViewById(R.id.positive).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void noPopupWhenLocationAndNetworkAreOn() {
		// GPS, network location and wifi on, with mobile off, is enough for no popup at all.
		device(true, true, false, true);
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	private Location fix(double lat, double lng, float accuracy) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private Marker myLocationPin(GoogleMap map) {
		// The my-location pin is told apart from photo pins by its title.
		for (Marker m : map.getMarkers())
			if ("myloc".equals(m.getTitle()))
				return m;
		return null;
	}

	@Test
	public void myLocationMovesTheCameraAndDrawsThePinAndItsAccuracy() {
		device(true, true, true, true);
		launch();
		GoogleMap map = LbsHost.map(activity);
		View button = activity.findViewById(R.id.lbsMyLoc);
		button.performClick();
		LbsHost.idleUntil(() -> true);
		// While waiting for a fix, the progress shows, the button's image hides, the button takes
		// no clicks, and updates are asked from both the GPS and network providers.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.findMyLocloadingProgress).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.my_location_btn).getVisibility());
		assertFalse(button.isClickable());
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

		shadowOf(lm).simulateLocation(fix(37.5, 127.0, 50));
		LbsHost.idleUntil(() -> true);
		// A 50 m fix centres the camera on it at zoom 16 and puts the arrow pin there with a
		// radius-50 circle at the same centre. It also restores the button and removes every
		// update listener.
		assertEquals(new LatLng(37.5, 127.0), map.getCameraPosition().target);
		assertEquals(16, map.getCameraPosition().zoom, 0);
		Marker pin = myLocationPin(map);
		assertEquals(R.drawable.gallery_placephoto_arrow, pin.getIcon().getResourceId());
		assertEquals(127.0, pin.getPosition().longitude, 1e-9);
		Circle circle = map.getCircles().get(0);
		assertEquals(pin.getPosition(), circle.getCenter());
		assertEquals(50, circle.getRadius(), 0);
		assertTrue(button.isClickable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_location_btn).getVisibility());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// a coarse fix, from another zoom: a 300 m circle in place of the old one
		map.moveCamera(CameraUpdateFactory.zoomTo(10));
		button.performClick();
		shadowOf(lm).simulateLocation(fix(37.6, 127.1, 300));
		LbsHost.idleUntil(() -> true);
		assertEquals(1, map.getCircles().size());
		assertEquals(300, map.getCircles().get(0).getRadius(), 0);
		assertEquals(127.1, myLocationPin(map).getPosition().longitude, 1e-9);
		// only a fix better than 100 m stops the network updates
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

		// a fix when nothing asked for one changes nothing
		app.sendBroadcast(new Intent("LBSPT_DEVICE_RES_CURRENT_LOC").putExtra("LBSPT_SDEVICE_LLANG", 10.0)
				.putExtra("LBSPT_SDEVICE_LLONG", 10.0).putExtra("LBSPT_SDEVICE_ACCUR", 5f));
		LbsHost.idleUntil(() -> true);
		assertEquals(new LatLng(37.6, 127.1), map.getCameraPosition().target);
	}

	@Test
	public void locationErrorRestoresTheButton() {
		device(true, true, true, true);
		launch();
		activity.findViewById(R.id.lbsMyLoc).performClick();
		// The error broadcast alone, without any fix, must undo the waiting state: progress
		// hidden, button image shown and clicks accepted again.
		app.sendBroadcast(new Intent("LBSPT_DEVICE_RES_CURRENT_LOC_ERR"));
		LbsHost.idleUntil(() -> true);
		assertEquals(View.GONE, activity.findViewById(R.id.findMyLocloadingProgress).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.my_location_btn).getVisibility());
		assertTrue(activity.findViewById(R.id.lbsMyLoc).isClickable());
	}

	@Test
	public void backKeyRemovesTheMyLocationPinFirst() {
		device(true, true, true, true);
		launch();
		activity.findViewById(R.id.lbsMyLoc).performClick();
		shadowOf(lm).simulateLocation(fix(37.5, 127.0, 50));
		LbsHost.idleUntil(() -> true);
		GoogleMap map = LbsHost.map(activity);

		// A back press while the my-location pin is shown is used up by removing the pin and its
		// circle, so the activity does not finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(myLocationPin(map));
		assertTrue(map.getCircles().isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void deviceServiceKeepsTheLastFixAsText() throws Exception {
		device(true, true, true, true);
		// The service is built and bound directly, outside the activity, and asked for the current
		// location through its binder stub.
		LbsptDeviceService service = Robolectric.buildService(LbsptDeviceService.class).create().get();
		com.almero.app.lbs.platform.service.ILbsptDeviceService.Stub.asInterface(service.onBind(new Intent()))
				.ResponseGetCurrentLocation();
		LocationManager serviceLm = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(serviceLm).simulateLocation(fix(35.25, 129.5, 20));
		LbsHost.idleUntil(() -> true);

		// The fix is read back as text: 35.25 and 129.5 come out as "35.25" and "129.5", with no
		// padding or rounding.
		service.getUpdatedLbsLocationFromDevice();
		assertEquals("35.25", service.getLatitude());
		assertEquals("129.5", service.getLongitude());
	}

	@Test
	public void locationUpdatesGoToTheFirstEnabledDeviceAskedFor() {
		LbsLocationManager manager = new LbsLocationManager(app);
		device(true, true, true, true);
		// With everything on, asking for all three gives GPS, and leaving GPS out gives wifi.
		assertEquals(LbsLocationManager.REQ_GPS, manager.requestLocationUpdateTo(true, true, true));
		assertEquals(LbsLocationManager.REQ_WIFI, manager.requestLocationUpdateTo(false, true, true));
		device(false, true, true, true);
		// With the GPS provider off, the request falls through to wifi, which registers a network
		// provider listener.
		assertEquals(LbsLocationManager.REQ_WIFI, manager.requestLocationUpdateTo(true, true, true));
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		device(false, true, true, false);
		// With wifi off, leaving mobile out leaves nothing enabled to ask, so the result is null;
		// asking for mobile as well gives the mobile choice.
		assertNull(manager.requestLocationUpdateTo(true, true, false));
		assertEquals(LbsLocationManager.REQ_3G, manager.requestLocationUpdateTo(true, true, true));
		device(false, false, true, true);
		// With network location off, even mobile and wifi on give null, so those two paths need
		// the network provider.
		assertNull(manager.requestLocationUpdateTo(true, true, true));
	}
}
