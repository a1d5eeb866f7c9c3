/*
 * Runs an hourly wake-up check that posts a reminder notification when the game has gone more than
 * 40 hours without a stored start time being refreshed. A boot broadcast or scheduleInitialAlarm
 * arms a "CHECKPUSH" alarm 3 seconds out. Each check re-arms itself an hour later, compares now
 * with the time held in PrefStore, and then starts Bservice. markChecked writes the current time
 * as that start time, and it runs after each reminder.
 */
package com.x.pg.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.x.pg.EntryActivity;
import com.x.pg.R;
import com.x.pg.game.PrefStore;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Created lazily from whichever context arrives first, then shared by markChecked and
	 * onReceive.
	 */
	private static PrefStore pushPrefs;

	public static void markChecked(Context context) {
		if (AlarmReceiver.pushPrefs == null) {
			AlarmReceiver.pushPrefs = new PrefStore(context);
		}
		AlarmReceiver.pushPrefs.setStartTime(System.currentTimeMillis());
	}

	private static void scheduleAlarm(Context context, long delayInSeconds) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("CHECKPUSH");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
		// the pending alarm rather than adding another; a delay of 3600 seconds becomes 3,600,000
		// ms.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L * delayInSeconds, pendingIntent);
	}

	public static void scheduleInitialAlarm(Context context) {
		scheduleAlarm(context, 3L);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			scheduleAlarm(context, 3L);
		} else if (intent.getAction().equals("CHECKPUSH")) {
			// Re-arming before anything else keeps the hourly chain alive even if the notification
			// code below throws.
			scheduleAlarm(context, 60 * 60);
			if (AlarmReceiver.pushPrefs == null) {
				AlarmReceiver.pushPrefs = new PrefStore(context);
			}
			long lastStartTime = AlarmReceiver.pushPrefs.getStartTime();
			long now = System.currentTimeMillis();
			// notify when the game has not been started for 40 hours
			boolean shouldFire = now - lastStartTime > 40L * 60 * 60 * 1000;
			// 40 hours is 144,000,000 ms; a start time stored 41 hours ago gives 147,600,000 and
			// fires.
			if (shouldFire) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				long when = System.currentTimeMillis() + 1000L;
				Notification notification = new Notification(R.drawable.icon, context.getString(R.string.game_title), when);
				notification.defaults = Notification.DEFAULT_SOUND;
				Context appContext = context.getApplicationContext();
				CharSequence contentTitle = context.getString(R.string.n_title);
				CharSequence contentText = context.getString(R.string.n_greeting);
				Intent launchIntent = new Intent(appContext, EntryActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, launchIntent, 0);
				notification.setLatestEventInfo(appContext, contentTitle, contentText, pendingIntent);
				// Reusing id 1 replaces an earlier reminder instead of stacking a second one.
				notificationManager.notify(1, notification);
				// Resetting the stored time means the next reminder waits another 40 hours instead
				// of firing on every hourly check.
				AlarmReceiver.markChecked(context);
			}
			context.startService(new Intent(context, Bservice.class));
		}
	}
}
