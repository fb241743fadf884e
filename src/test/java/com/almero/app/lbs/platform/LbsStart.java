package com.almero.app.lbs.platform;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.map.LbsMarkerList;
import com.almero.app.lbs.stubs.GeocodeServer;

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
		GeocodeServer server = LbsHost.server();
		LbsHost.registerPhotoProviders();
		LbsHost.addLocalPhoto(LbsHost.photoFile("gangnam.png", Color.RED), 37.5172, 127.0473);
		LbsHost.addLocalPhoto(LbsHost.photoFile("jongno.png", Color.GREEN), 37.5735, 126.979);
		LbsHost.addLocalPhoto(LbsHost.photoFile("haeundae.png", Color.BLUE), 35.1631, 129.1635);
		LbsHost.addPicasaPhoto(LbsHost.photoFile("busan-cache.png", Color.YELLOW).getPath(),
				server.getHost() + "/photos/busan-cache.png", 35.1062, 129.0323);
		LbsHost.photoFile("jeju.png", Color.MAGENTA);
		LbsHost.addPicasaPhoto(null, server.getHost() + "/photos/jeju.png", 33.4996, 126.5312);
		LbsHost.registerServices();

		LbsMapActivity activity = LbsHost.launch().get();
		assertTrue(LbsHost.idleUntil(() -> new LbsMarkerList().getHashMapList().size() == 3));
		LbsHost.screenshot(activity, new File("target/start.png"));
	}
}
