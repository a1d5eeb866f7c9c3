/*
 * Launches the app through Device and checks what EntryActivity starts: the menu state and frame,
 * the sound service, the check alarm, the stored start time and the fetched update version, then
 * the back key's exit dialog and the teardown it leads to.
 */
package com.x.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.x.pg.game.PrefStore;
import com.x.pg.sound.SoundService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class EntryActivityTest extends AppTest {

	@Test
	public void launchShowsTheMenuAndStartsServicesAlarmConfigAndUpdateCheck() throws Exception {
		// The server reads files under the test's folder, so this answer carries version 1000 for
		// the update check that runs at launch.
		File update = new File(files.getRoot(), "x-update/updateinfo.txt");
		update.getParentFile().mkdirs();
		Files.writeString(update.toPath(), "default&version=1000");
		long before = System.currentTimeMillis();
		launch();
		Application app = RuntimeEnvironment.getApplication();

		assertEquals(0, device.view.state);
		// One pixel of the first drawn frame, on the row that the menu's Start tap uses.
		assertEquals(0xff2e6db4, device.frame().getPixel(140, 475));
		assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals("CHECKPUSH", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertTrue(alarm.getTriggerAtMs() >= before + 3000);
		assertTrue(new PrefStore(app).getStartTime() >= before);
		// Five seconds give the config and update threads time to reach the server and store their
		// results.
		device.run(5000);
		assertEquals(1000, new PrefStore(app).getNewVer());
		assertTrue(new PrefStore(app).getLastUpdateTime() >= before);
	}

	@Test
	public void backOnTheMenuAsksToExitAndYesFinishesTheApp() throws Exception {
		launch();
		device.back();
		assertEquals(Arrays.asList("退出游戏", "确定要退出游戏吗？", "取消", "退出"), Device.texts(Device.topDialog()));
		device.press(true);
		assertTrue(device.activity.isFinishing());
		// Finishing alone does not run onDestroy; driving the lifecycle there calls
		// SoundService.shutdown.
		device.controller.pause().stop().destroy();
		assertTrue(shadowOf(device.sound).isStoppedBySelf());
	}
}
