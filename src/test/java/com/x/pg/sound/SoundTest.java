/*
 * Checks that background music follows the run and the music setting, and that effect sounds
 * follow the effects setting. musicAfterAWhile runs the device 700 ms before reading the player,
 * so changes made by the music thread show up. Effects are checked through the SoundPool's shadow,
 * which records each resource played.
 */
package com.x.pg.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.x.pg.AppTest;
import com.x.pg.R;
import com.x.pg.game.GameData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class SoundTest extends AppTest {
	private GameData data;

	private boolean musicAfterAWhile() {
		device.run(700);
		return device.sound.player.isPlaying();
	}

	@Test
	public void musicPlaysOnlyWhileARunIsOnWithMusicOn() throws Exception {
		data = launchWithoutAdOffer();
		assertFalse(musicAfterAWhile());
		device.startRun();
		// Music starts with a run, stops while paused and resumes on continue.
		assertTrue(musicAfterAWhile());
		device.back();
		assertFalse(musicAfterAWhile());
		device.back();
		assertTrue(musicAfterAWhile());
		data.toggleMusic();
		assertFalse(musicAfterAWhile());

		Thread loop = ReflectionHelpers.getField(device.sound, "musicThread");
		List<Throwable> errors = new ArrayList<>();
		// Catches anything the music thread throws while it is shut down.
		loop.setUncaughtExceptionHandler((thread, error) -> errors.add(error));
		device.sound.onDestroy();
		device.run(700);
		// onDestroy must end the loop without an uncaught error.
		assertTrue(errors.isEmpty() && !loop.isAlive());
	}

	@Test
	public void aTapPlaysItsEffectOnlyWithEffectsOn() throws Exception {
		data = launchWithoutAdOffer();
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getField(device.sound, "effects"), "soundPool"));
		device.tap(240, 555);
		assertTrue(pool.wasResourcePlayed(R.raw.cj));
		pool.clearPlayed();
		// This tap turns effects off, so its own click plays nothing.
		device.tap(340, 268);
		assertFalse(data.isEffectsOn());
		assertFalse(pool.wasResourcePlayed(R.raw.cj));
		device.tap(340, 268);
		// The tap that turns effects back on plays the click.
		assertTrue(pool.wasResourcePlayed(R.raw.cj));
	}
}
