package com.x.pg;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.aiakrnxb.adsdk.AdHelper;
import com.x.pg.game.ConfigLoader;
import com.x.pg.game.GameData;
import com.x.pg.game.UpdateManager;
import com.x.pg.game2.GameView;
import com.x.pg.push.AlarmReceiver;
import com.x.pg.sound.SoundService;

/**
 * The app's start: shows the game view full screen and starts the sound service, the reminder
 * alarm, the remote config fetch and the update check.
 */
public class EntryActivity extends Activity {
	private static EntryActivity instance;
	/** true between onResume and onPause. */
	private static boolean onTop = false;
	private GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		GameData gameData = GameData.getInstance(this);
		gameView = new GameView(this);
		setContentView(gameView);
		gameView.requestFocus();
		startService(new Intent(this, SoundService.class));
		AlarmReceiver.markChecked(this);
		AlarmReceiver.scheduleInitialAlarm(this);
		new Thread(() -> ConfigLoader.fetchConfig(this)).start();
		UpdateManager updateManager = UpdateManager.getInstance(this);
		updateManager.checkStoredVersion();
		updateManager.checkForUpdate();
		if (gameData.screenAd) {
			AdHelper.showInterstitial(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onTop = true;
		UpdateManager updateManager = UpdateManager.getInstance(this);
		// Back from the installer: a forced update that was not installed asks again.
		if (updateManager.isDownloading()) {
			updateManager.finishDownloading();
			updateManager.checkStoredVersion();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onTop = false;
		GameView.requestMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SoundService.shutdown();
		GameData.reset();
		UpdateManager.reset();
	}

	public static void finishInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	public static boolean isKeyguardLocked() {
		return instance != null && ((KeyguardManager) instance.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	public static boolean isTaskOnTop() {
		return onTop;
	}

	/** The game view's top on screen, below any status bar. */
	public static int getTopOffset() {
		int[] location = new int[2];
		instance.gameView.getLocationOnScreen(location);
		return location[1];
	}
}
