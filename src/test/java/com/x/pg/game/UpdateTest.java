/*
 * Drives the app's remote config and self-update flows end to end against files written under the
 * served folder, then asserts on the dialogs, intents and stored preferences that result. The
 * helpers layer on each other: serve writes one file, serveVersion writes the update announcement
 * and copies the APK beside it, and launchWithVersion adds a launch and the wait for the check.
 * Tests read the topmost dialog's texts through top() and answer it with device.press. The
 * announced versions show that 1000 gives no prompt, 1001 prompts, and 1100 forces the update.
 */
package com.x.pg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.x.pg.AppTest;
import com.x.pg.Device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class UpdateTest extends AppTest {
	/** Puts a file where the stand-in server serves it. */
	private void serve(String path, String text) throws Exception {
		// Relative paths resolve under the served root, so "x-update/updateinfo.txt" lands where a
		// request for that path is answered.
		File file = new File(files.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/** Announces this version and serves its APK. */
	private void serveVersion(int version) throws Exception {
		// The announcement is a single line; only the number after "version=" varies between
		// tests.
		serve("x-update/updateinfo.txt", "default&version=" + version);
		// The APK is copied rather than written so the download has real bytes, and enough of them
		// for the progress dialog to show intermediate percentages.
		Files.copy(new File("stubs/server/files/x-update/plane_update.apk").toPath(),
				new File(files.getRoot(), "x-update/plane_update.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Starts the app with this version announced, and waits for the update check. */
	private void launchWithVersion(int version) throws Exception {
		serveVersion(version);
		launch();
		// Set only after launch, so the check that runs during device.run sees the announced
		// version.
		device.apkVersion = version;
		device.run(5500);
	}

	/**
	 * Returns null when no dialog is up, which is what the no-prompt tests assert; otherwise the
	 * dialog's texts in order, title first.
	 */
	private List<String> top() {
		Dialog dialog = Device.topDialog();
		return dialog == null ? null : Device.texts(dialog);
	}

	@Test
	public void theRemoteConfigSetsTheScreenAdWhichShowsAtTheNextStart() throws Exception {
		// The config uses '#' between entries; the second start serves the plain "screen_ad=false"
		// form.
		serve("x-config/planeConfig.txt", "version=1#screen_ad=true#");
		launch();
		// A fetch left from an earlier start may reach this server and set GameData alone: this start's saves both
		device.waitFor(() -> new PrefStore(device.activity).getScreenAd() && GameData.getInstance(device.activity).screenAd);
		assertTrue(ShadowLog.getLogsForTag("AdHelper").isEmpty());

		serve("x-config/planeConfig.txt", "screen_ad=false");
		device.close();
		launch();
		// Logs are read from index 0 because the first start logged nothing to AdHelper, so the
		// interstitial is the first entry.
		assertEquals("interstitial would show", ShadowLog.getLogsForTag("AdHelper").get(0).msg);
		device.waitFor(() -> !new PrefStore(device.activity).getScreenAd() && !GameData.getInstance(device.activity).screenAd);
	}

	@Test
	public void aNewerVersionDownloadsWithProgressAndInstalls() throws Exception {
		launchWithVersion(1001);
		// Title, message, then the cancel and confirm buttons.
		assertEquals(Arrays.asList("更新提示", "发现新版本，是否立即更新？", "取消", "确定"), top());
		device.press(true);
		assertEquals("更新中", top().get(0));
		device.waitFor(() -> top() != null && top().contains("安装包已经下载完成，点击确定安装"));
		// Checked across every shown dialog, since the progress dialog is gone once the finished
		// prompt replaces it; the pattern only accepts 10% to 99%.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> Device.texts(d).get(1).matches("下载进度: [1-9][0-9]%")));
		device.press(true);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + UpdateManager.sdPath + "plane_update/plane.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The manager still reports downloading after the install intent goes out, and only a
		// pause and resume of the activity clears it.
		assertTrue(UpdateManager.getInstance(device.activity).isDownloading());
		device.controller.pause().resume();
		assertFalse(UpdateManager.getInstance(device.activity).isDownloading());
	}

	@Test
	public void onWifiTheNewerVersionDownloadsSilentlyThenAsksToInstall() throws Exception {
		serveVersion(1001);
		// With Wi-Fi as the active network the download starts without asking, so the first dialog
		// seen is the ready-to-install prompt.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		launch();
		device.run(5500);
		device.waitFor(() -> top() != null && top().contains("已经为您准备好新版本，点击确定安装"));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> Device.texts(d).contains("发现新版本，是否立即更新？")));
	}

	@Test
	public void anApkLeftFromAnEarlierRunGivesWayToTheDownload() throws Exception {
		serveVersion(1002);
		launch();
		// The empty file is placed after launch but before the check runs, so the check meets a
		// file already at the download path.
		File stale = new File(UpdateManager.sdPath + "plane_update/plane.apk");
		stale.getParentFile().mkdirs();
		assertTrue(stale.createNewFile());
		device.run(5500);
		// The leftover file neither suppresses the prompt nor blocks the download that follows.
		assertEquals("发现新版本，是否立即更新？", top().get(1));
		device.press(true);
		device.waitFor(() -> top() != null && top().contains("安装包已经下载完成，点击确定安装"));
	}

	@Test
	public void noCheckWithoutAWritableCard() throws Exception {
		launch();
		device.run(5500);
		device.close();
		File card = new File(UpdateManager.sdPath);
		// The first start leaves a directory at sdPath; File.delete only removes it when empty,
		// and a plain file put in its place leaves no writable folder there.
		assertTrue(card.delete() && card.createNewFile());
		launchWithVersion(1001);
		assertNull(top());
	}

	@Test
	public void cancellingTheProgressStopsTheDownload() throws Exception {
		launchWithVersion(1001);
		// The first press accepts the prompt; the second answers the progress dialog.
		device.press(true);
		device.press(true);
		device.run(1500);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> Device.texts(d).contains("安装包已经下载完成，点击确定安装")));
		// Cancelling leaves no partial APK at the download path.
		assertFalse(new File(UpdateManager.sdPath + "plane_update/plane.apk").exists());
	}

	@Test
	public void aVersionOneHundredAboveIsForcedAndItsCancelExits() throws Exception {
		launchWithVersion(1100);
		assertEquals(Arrays.asList("更新提示", "发现重要更新，点击确定升级", "退出", "确定"), top());
		// On the forced prompt the negative button finishes the activity instead of just closing
		// the dialog.
		device.press(false);
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void noPromptWhenTheVersionIsNotNewerOrTheLastCheckIsRecent() throws Exception {
		launchWithVersion(1000);
		assertNull(top());
		device.close();
		// A last check 11 hours ago keeps 1001 from prompting, so the interval between checks is
		// longer than that.
		new PrefStore(RuntimeEnvironment.getApplication()).setLastUpdateTime(System.currentTimeMillis() - 11 * 3600 * 1000L);
		launchWithVersion(1001);
		assertNull(top());
	}
}
