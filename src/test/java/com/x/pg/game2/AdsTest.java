package com.x.pg.game2;

import static org.junit.Assert.assertEquals;

import com.x.pg.Device;
import com.x.pg.game.GameData;
import com.x.pg.game.PrefStore;

import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private Device device;

	@After
	public void close() {
		device.close();
	}

	private static int ads() {
		return ShadowLog.getLogsForTag("AdHelper").size();
	}

	@Test
	public void anAdShowsAtMostOnceInThirtySecondsAcrossMenuBackPauseAndGameOver() throws Exception {
		device = new Device(files.getRoot());
		GameData data = device.view.settings;
		device.back();
		assertEquals(1, ads());
		device.press(false);
		device.startRun();
		device.back();
		assertEquals(1, ads());
		device.back();
		data.setCooldown(-1);
		device.back();
		assertEquals(2, ads());
		device.press(true);
		device.back();
		device.press(false);
		assertEquals(2, ads());

		device.startRun();
		PlayerPlane player = ReflectionHelpers.getField(device.view, "player");
		ReflectionHelpers.<Vector<Enemy>>getField(device.view, "enemies").add(new Enemy(1, player.left, player.top, (byte) 0));
		device.run(2500);
		data.setCooldown(-1);
		device.press(false);
		assertEquals(3, ads());
		device.back();
		assertEquals(3, ads());
	}

	@Test
	public void aCompletedAdRemovalSuppressesAdsForSevenDays() throws Exception {
		device = new Device(files.getRoot());
		new AdRemovalCallback(ReflectionHelpers.getField(device.view, "mainMenu")).onSuccess();
		device.run(100);
		assertEquals("恭喜您，去除广告成功", ShadowToast.getTextOfLatestToast());
		long sevenDays = 7 * 24 * 3600 * 1000L;
		assertEquals(System.currentTimeMillis() + sevenDays, new PrefStore(device.activity).getAdPauseLine(), 60000);
		device.back();
		assertEquals(0, ads());
	}
}
