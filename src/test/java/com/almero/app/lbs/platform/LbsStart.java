package com.almero.app.lbs.platform;

import com.almero.app.lbs.platform.activity.LbsMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric, its host here: the host's part (the device's photos, the
 * geocoding stand-in server and its settings, the services for binding), then the launcher's
 * intent, and a screenshot at target/start.png once the pins are on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LbsStart {
	@Test
	public void start() throws Exception {
		LbsHost.prepare();
		LbsMapActivity activity = LbsHost.launchWithSamplePhotos();
		LbsHost.screenshot(activity, new File("target/start.png"));
	}
}
