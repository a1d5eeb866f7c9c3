/*
 * Counts ad requests through the log lines AdHelper writes and checks when they happen. The first
 * test walks the menu back key, pause, resume, exit and game over, clearing the cooldown with
 * setCooldown(-1) where a second ad is meant to show. The second completes an ad removal directly
 * and checks the seven-day pause it stores.
 */
package com.x.pg.game2;

import static org.junit.Assert.assertEquals;

import com.x.pg.AppTest;
import com.x.pg.game.GameData;
import com.x.pg.game.PrefStore;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTest {

	private static int ads() {
		// getInstance logs too, so every AdHelper call counts as one ad here.
		return ShadowLog.getLogsForTag("AdHelper").size();
	}

	@Test
	public void anAdShowsAtMostOnceInThirtySecondsAcrossMenuBackPauseAndGameOver() throws Exception {
		launch();
		GameData data = device.view.settings;
		device.back();
		// Back on the menu shows one ad.
		assertEquals(1, ads());
		device.press(false);
		device.startRun();
		device.back();
		// Pausing within the cooldown shows none.
		assertEquals(1, ads());
		device.back();
		data.setCooldown(-1);
		device.back();
		// With the cooldown cleared, the next pause shows the second ad.
		assertEquals(2, ads());
		device.press(true);
		device.back();
		device.press(false);
		// Exiting to the menu and pressing back there stays within the new cooldown, so the count
		// holds at 2.
		assertEquals(2, ads());

		device.startRun();
		PlayerPlane player = ReflectionHelpers.getField(device.view, "player");
		// An enemy on top of the player ends the run during the 2500 ms that follow.
		ReflectionHelpers.<Vector<Enemy>>getField(device.view, "enemies").add(new Enemy(1, player.left, player.top, (byte) 0));
		device.run(2500);
		data.setCooldown(-1);
		device.press(false);
		// Leaving the game-over dialog with the cooldown cleared shows the third ad.
		assertEquals(3, ads());
		device.back();
		assertEquals(3, ads());
	}

	@Test
	public void aCompletedAdRemovalSuppressesAdsForSevenDays() throws Exception {
		launch();
		// The offer dialog never calls onSuccess, so the callback is built on the menu and invoked
		// directly.
		new AdRemovalCallback(ReflectionHelpers.getField(device.view, "mainMenu")).onSuccess();
		device.run(100);
		assertEquals("恭喜您，去除广告成功", ShadowToast.getTextOfLatestToast());
		long sevenDays = 7 * 24 * 3600 * 1000L;
		// Allowed to differ by a minute, since the line is computed during the call.
		assertEquals(System.currentTimeMillis() + sevenDays, new PrefStore(device.activity).getAdPauseLine(), 60000);
		device.back();
		// With the pause line a week out, back on the menu shows no ad.
		assertEquals(0, ads());
	}
}
