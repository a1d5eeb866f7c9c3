/*
 * Walks the menu screens, the records list, the achievements panel and the status toggles, and
 * checks what survives a restart. restart closes the device and launches again, replacing data
 * with the new GameData so assertions read freshly loaded values. Menu buttons sit 80 pixels apart
 * from y 475, and some checks tap positions within a screen to reach the next one.
 */
package com.x.pg.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.x.pg.AppTest;
import com.x.pg.game.Achievement;
import com.x.pg.game.DailyState;
import com.x.pg.game.GameData;
import com.x.pg.game.PrefStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends AppTest {
	private GameData data;

	private void restart() throws Exception {
		device.close();
		data = launchWithoutAdOffer();
	}

	@Test
	public void theMenuButtonsLeadToStageStatusRecordsAndStatus() throws Exception {
		data = launchWithoutAdOffer();
		// Buttons at y 475, 555, 635 and 715 lead to states 5, 3, 2 and 3 in turn.
		int[] states = {5, 3, 2, 3};
		for (int i = 0; i < 4; i++) {
			device.tap(240, 475 + 80 * i);
			assertEquals(states[i], device.view.state);
			device.back();
			assertEquals(0, device.view.state);
		}
	}

	@Test
	public void recordsKeepTheEightBestScoresWithDatesAndGoldAcrossARestart() throws Exception {
		data = launchWithoutAdOffer();
		for (int score = 1000; score <= 9000; score += 1000) {
			// Nine scores are recorded, 5000 replaced by 20000, so the eight kept drop only 1000.
			data.recordScore(score == 5000 ? 20000 : score);
		}
		data.addGold(23);
		// The store keeps gold as a String, checked here before the restart.
		assertEquals("MTIz", ReflectionHelpers.<PrefStore>getField(data, "store").getGold());
		restart();
		DailyState[] records = data.getRecords();
		int[] best = {20000, 9000, 8000, 7000, 6000, 4000, 3000, 2000};
		for (int i = 0; i < 8; i++) {
			assertEquals(best[i], records[i].score);
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), records[i].lastDate);
		}
		// 23 added to the starting 100.
		assertEquals(123, data.getGold());
		device.tap(240, 635);
		assertEquals(2, device.view.state);
		device.tap(240, 700);
		assertEquals(5, device.view.state);
	}

	@Test
	public void anUnlockShowsItsToastIsKeptAndSortsFirst() throws Exception {
		data = launchWithoutAdOffer();
		data.addExperience(4401);
		device.run(100);
		// 4401 experience is enough for the first rank achievement, whose toast is shown.
		assertEquals("恭喜您获得成就：少尉", ShadowToast.getTextOfLatestToast());
		assertEquals(10, data.getRank());
		restart();
		Achievement first = data.getAchievements()[0];
		// Unlocked achievements sort ahead of locked ones after reload.
		assertEquals("109", first.id);
		assertTrue(first.unlocked);
		assertFalse(data.getAchievements()[1].unlocked);
		assertEquals(1, data.getUnlockedCount());
	}

	@Test
	public void theAchievementsPanelPagesFiveAtATimeAndMarksUnlockedOnes() throws Exception {
		data = launchWithoutAdOffer();
		device.tap(240, 555);
		device.tap(320, 493);
		assertEquals(4, device.view.state);
		RankPanel panel = ReflectionHelpers.getField(device.view, "achievementsScreen");
		// 19 achievements at five a page make pages 0 to 3.
		assertEquals("成就(0/19)", ReflectionHelpers.getField(panel, "titleLabel"));
		assertFalse(showsComplete());
		// Next taps stop at page 3 and previous taps stop at page 0.
		int[] pages = {1, 2, 3, 3, 2, 1, 0, 0};
		for (int i = 0; i < pages.length; i++) {
			device.tap(i < 4 ? 346 : 133, 730);
			assertEquals(pages[i], (int) ReflectionHelpers.getField(panel, "page"));
		}
		// A score of 100000 unlocks an entry on the shown page, which the next frame marks.
		data.recordScore(100000);
		device.run(100);
		assertTrue(showsComplete());
		device.back();
		assertEquals(3, device.view.state);
	}

	/** Whether the frame shows the green "complete" label. */
	private boolean showsComplete() {
		// Scans every pixel and returns at the first exact match of the label colour.
		Bitmap frame = device.frame();
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				if (frame.getPixel(x, y) == 0xff7fb80e) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theStatusTogglesFlipAndPersist() throws Exception {
		data = launchWithoutAdOffer();
		device.tap(240, 555);
		device.tap(340, 268);
		// The effects toggle is at y 268 and the music toggle at y 375 on the status screen.
		device.tap(340, 375);
		assertFalse(data.isEffectsOn());
		assertFalse(data.isMusicOn());
		restart();
		assertFalse(data.isEffectsOn());
		assertFalse(data.isMusicOn());
		device.tap(240, 555);
		device.tap(340, 268);
		// Only effects is flipped back; music stays off.
		assertTrue(data.isEffectsOn());
	}
}
