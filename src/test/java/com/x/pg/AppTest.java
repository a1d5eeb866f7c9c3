package com.x.pg;

import com.x.pg.game.GameData;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that starts the app on the device, with the stand-in server serving the test's own
 * files, and closes it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	protected Device device;

	@After
	public void close() {
		device.close();
	}

	protected Device launch() throws Exception {
		device = new Device(files.getRoot());
		return device;
	}

	/** Starts the app with the ad offer cooling down, so that the menu's buttons always lead on. */
	protected GameData launchWithoutAdOffer() throws Exception {
		GameData data = GameData.getInstance(launch().activity);
		data.setCooldown(3600000);
		return data;
	}
}
