/*
 * Service owning background music and sound effects. onCreate builds a looping MediaPlayer, loads
 * four effects into a SoundPlayer under slots 0 to 3, and starts a MusicLoop thread that calls
 * playMusic or pauseMusic. The static instance lets playEffect and shutdown reach the live
 * service. onDestroy ends that thread before releasing the player and effects.
 */
package com.x.pg.sound;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.x.pg.R;
import com.x.pg.game.GameData;

public class SoundService extends Service {
	static SoundService instance;
	public static int hitSound = 0;
	public static int bombSound = 1;
	public static int crashSound = 2;
	public static int clickSound = 3;
	MediaPlayer player;
	private Thread musicThread;
	/**
	 * Volatile so the MusicLoop thread sees the value cleared by onDestroy or shutdown.
	 */
	volatile boolean running = true;
	private SoundPlayer effects;

	public static void playEffect(int slotId) {
		if (!GameData.getInstance(SoundService.instance).isEffectsOn()) {
			return;
		}
		if (instance == null)
			return;
		if (instance.effects == null)
			return;
		instance.effects.playSound(slotId);
	}

	public static void shutdown() {
		if (instance == null) {
			return;
		}
		if (instance.musicThread != null) {
			// Interrupting wakes the loop from its 300 ms sleep so it rechecks running promptly.
			instance.musicThread.interrupt();
			instance.running = false;
		}
		// stopSelf leads to onDestroy, which joins the thread and releases the player and effects.
		instance.stopSelf();
	}

	public final void playMusic() {
		// The isPlaying check stops the 300 ms poll from restarting music already playing.
		if (!player.isPlaying()) {
			Log.v("Bservice", "playmusic");
			player.start();
		}
	}

	public final void pauseMusic() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		SoundService.instance = this;
		Log.v("Bservice", "onCreate");
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.music);
			player.setLooping(true);
		}
		if (effects == null) {
			effects = new SoundPlayer(this);
			effects.loadSound(R.raw.dh, SoundService.hitSound);
			effects.loadSound(R.raw.win, SoundService.bombSound);
			effects.loadSound(R.raw.defend, SoundService.crashSound);
			effects.loadSound(R.raw.cj, SoundService.clickSound);
		}
		if (musicThread == null) {
			musicThread = new Thread(new MusicLoop(this));
			musicThread.start();
		}
	}

	@Override
	public void onDestroy() {
		Log.v("Bservice", "onDestroy");
		// MusicLoop ends before the player it drives is released.
		running = false;
		musicThread.interrupt();
		try {
			musicThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		effects.release();
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		player = null;
	}

}
