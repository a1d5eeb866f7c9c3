package com.x.pg.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.x.pg.Device;
import com.x.pg.R;
import com.x.pg.game.GameData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private Device device;
	private GameData data;

	@After
	public void close() {
		device.close();
	}

	/** Starts the app with the ad offer cooling down, so that the menu's buttons always lead on. */
	private void launch() throws Exception {
		device = new Device(files.getRoot());
		data = GameData.getInstance(device.activity);
		data.setCooldown(3600000);
	}

	private boolean musicAfterAWhile() {
		device.run(700);
		return device.sound.player.isPlaying();
	}

	@Test
	public void musicPlaysOnlyWhileARunIsOnWithMusicOn() throws Exception {
		launch();
		assertFalse(musicAfterAWhile());
		device.startRun();
		assertTrue(musicAfterAWhile());
		device.back();
		assertFalse(musicAfterAWhile());
		device.back();
		assertTrue(musicAfterAWhile());
		data.toggleSound();
		assertFalse(musicAfterAWhile());
	}

	@Test
	public void aTapPlaysItsEffectOnlyWithEffectsOn() throws Exception {
		launch();
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getField(device.sound, "effects"), "soundPool"));
		device.tap(240, 555);
		assertTrue(pool.wasResourcePlayed(R.raw.cj));
		pool.clearPlayed();
		device.tap(340, 268);
		assertFalse(data.isVibrateOn());
		assertFalse(pool.wasResourcePlayed(R.raw.cj));
		device.tap(340, 268);
		assertTrue(pool.wasResourcePlayed(R.raw.cj));
	}
}
