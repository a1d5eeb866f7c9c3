/*
 * Fires the scheduled reminder alarm and the boot broadcast and checks what each leaves behind.
 * Every firing re-arms one alarm and starts Bservice, and a reminder notification shows only once
 * the stored start time is over 40 hours old. assertArmedIn checks that exactly one alarm is
 * pending and when it fires, within five seconds.
 */
package com.x.pg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.x.pg.AppTest;
import com.x.pg.EntryActivity;
import com.x.pg.game.PrefStore;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmTest extends AppTest {

	@Test
	public void theAlarmReArmsHourlyRemindsAfterFortyIdleHoursAndBootReArmsIt() throws Exception {
		launch();
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Firing the pending alarm's PendingIntent runs the app's alarm handling as the system
		// would.
		alarms.getNextScheduledAlarm().operation.send();
		device.run(100);
		// Re-armed an hour out; the start time from this launch is recent, so no reminder.
		assertArmedIn(alarms, 3600 * 1000L);
		assertNull(shadowOf(notifications).getNotification(1));
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertEquals(Bservice.class.getName(), started.get(started.size() - 1).getComponent().getClassName());

		PrefStore store = new PrefStore(app);
		// 41 hours back passes the 40-hour idle limit.
		store.setStartTime(System.currentTimeMillis() - 41 * 3600 * 1000L);
		alarms.getNextScheduledAlarm().operation.send();
		device.run(100);
		Notification reminder = shadowOf(notifications).getNotification(1);
		assertEquals(EntryActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		// Posting the reminder resets the start time to now.
		assertTrue(System.currentTimeMillis() - store.getStartTime() < 60000);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		device.run(100);
		// After boot the alarm is set three seconds out.
		assertArmedIn(alarms, 3000);
	}

	private static void assertArmedIn(ShadowAlarmManager alarms, long ms) {
		List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(1, armed.size());
		// Allows five seconds between the scheduling and this check.
		assertEquals(System.currentTimeMillis() + ms, armed.get(0).triggerAtTime, 5000);
	}
}
