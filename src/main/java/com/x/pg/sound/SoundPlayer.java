/*
 * Wraps a SoundPool for short effects: loadSound maps a caller-chosen slot to the ID SoundPool
 * returns, and playSound looks that ID up and plays it at the music stream's current volume.
 */
package com.x.pg.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundPlayer {
	private Context context;
	private SoundPool soundPool;
	private HashMap soundIds;
	private AudioManager audioManager;

	public SoundPlayer(Context ctx) {
		context = ctx;
		// At most four effects sound at once, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public final void playSound(int slotId) {
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The stream volume as a fraction of its maximum, the 0 to 1 that SoundPool takes.
		float volume = streamVolume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Priority 1, no repeats (loop 0) and normal playback rate 1.0.
		soundPool.play((Integer) soundIds.get(slotId), volume, volume, 1, 0, 1.0F);
	}

	public final void release() {
		soundPool.release();
	}

	public final void loadSound(int resId, int slotId) {
		// The slot number also serves as SoundPool's load priority argument.
		soundIds.put(slotId, soundPool.load(context, resId, slotId));
	}
}
