/*
 * Checks the status screen's online check-in. A first check-in pays gold and experience and
 * records its time, and a repeat within six hours pays nothing. Weekends and the vip flag each
 * double the reward. A missing network or a stopped server gives a notice and leaves the gold at
 * its starting 100.
 */
package com.x.pg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.x.pg.AppTest;
import com.x.pg.Device;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class CheckInTest extends AppTest {
	private static final long HOURS_6 = 6 * 60 * 60 * 1000L;
	private GameData data;

	/** Starts the app and opens the status screen. */
	private void openStatus() throws Exception {
		data = launchWithoutAdOffer();
		device.tap(240, 555);
	}

	private void tapOnline() {
		// Taps the online check-in; the wait ends once the time-fetching notice is gone or
		// covered, and fails after about 5 s.
		device.tap(320, 600);
		device.waitFor(() -> Device.topDialog() == null || !Device.texts(Device.topDialog()).contains("正在获取网络时间，请稍候…"));
	}

	private void assertDialog(String... texts) {
		assertEquals(Arrays.asList(texts), Device.texts(Device.topDialog()));
		device.press(true);
	}

	@Test
	public void aCheckInPaysOnceAndWithinSixHoursOnlySaysAlreadyCheckedIn() throws Exception {
		openStatus();
		tapOnline();
		// The notice is closed by now, so only the shown-dialog history proves it appeared.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> Device.texts(d).contains("正在获取网络时间，请稍候…")));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Saturday and Sunday double both the 15 gold and the 100 experience, so a weekend run
		// expects 30 and 200.
		int factor = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 2 : 1;
		assertDialog("提示", "签到成功！获得" + 15 * factor + "金币，" + 100 * factor + "经验" + (factor == 2 ? "(周末双倍)" : ""), "确定");
		assertEquals(100 + 15 * factor, data.getGold());
		assertEquals(100 * factor, new PrefStore(RuntimeEnvironment.getApplication()).getExperience());
		assertTrue(data.isCheckedIn());
		assertTrue(System.currentTimeMillis() - data.getCheckInTime() < 60000);
		tapOnline();
		assertNull(Device.topDialog());

		device.close();
		// A fresh launch still knows of the check-in, so the app answers that it was already done.
		openStatus();
		tapOnline();
		assertDialog("提示", "您已经签到过了，请稍后再来", "确定");
		assertEquals(100 + 15 * factor, data.getGold());
	}

	@Test
	public void weekendsAndVipPayDoubleAndBothPayFourTimes() throws Exception {
		Calendar wednesday = Calendar.getInstance();
		wednesday.set(2026, Calendar.DECEMBER, 16, 12, 0);
		// Twelve six-hour steps put the second result 72 hours later, on the Saturday, well past
		// the six-hour wait.
		long saturday = wednesday.getTimeInMillis() + 12 * HOURS_6;
		for (boolean vip : new boolean[] {false, true}) {
			if (device != null) {
				device.close();
			}
			RuntimeEnvironment.getApplication().getSharedPreferences("PGSHARE", Context.MODE_PRIVATE).edit().putBoolean("vip", vip).commit();
			openStatus();
			// The status screen's result handler lets time results be injected without the
			// network.
			Handler handler = ReflectionHelpers.getField(ReflectionHelpers.getField(device.view, "statusScreen"), "resultHandler");
			int factor = vip ? 2 : 1;
			NetTimeChecker.sendResult(handler, 0, wednesday.getTimeInMillis(), HOURS_6);
			device.run(100);
			assertDialog("提示", "签到成功！获得" + 15 * factor + "金币，" + 100 * factor + "经验" + (vip ? "(VIP双倍)" : ""), "确定");
			NetTimeChecker.sendResult(handler, 0, saturday, HOURS_6);
			device.run(100);
			assertDialog("提示", "签到成功！获得" + 30 * factor + "金币，" + 200 * factor + "经验(周末双倍" + (vip ? "VIP双倍)" : ")"), "确定");
			// Gold carries over between passes: 100 + 15 + 30 = 145 without vip, then 145 + 30 +
			// 60 = 235 with it.
			assertEquals(vip ? 235 : 145, data.getGold());
		}
	}

	@Test
	public void noNetworkAsksToRetryAndAServerThatDoesNotAnswerGivesTheErrorNotice() throws Exception {
		openStatus();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int shown = ShadowDialog.getShownDialogs().size();
		tapOnline();
		// Exactly one dialog opens, the retry prompt, with no waiting notice before it.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertDialog("网络未连接", "签到需要连接网络，请打开网络后重试", "不了，谢谢", "重试");

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// With the server stopped the time fetch fails and gives the error notice.
		device.server.stop();
		tapOnline();
		assertDialog("提示", "网络错误，请稍后再试", "确定");
		assertFalse(data.isCheckedIn());
		assertEquals(100, data.getGold());
	}
}
