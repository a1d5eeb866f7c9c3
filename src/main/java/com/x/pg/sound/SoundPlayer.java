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
		// Allows up to 4 simultaneous streams.
		soundPool = new SoundPool(4, 3, 100);
		soundIds = new HashMap();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public final void playSound(int resId) {
		int streamVolume = audioManager.getStreamVolume(3);
		// A quarter of the stream volume, rounded up, so 7 becomes 2 and 0 stays 0.
		streamVolume = (int) Math.ceil(streamVolume / 4f);
		soundPool.play((Integer) soundIds.get(resId), streamVolume, streamVolume, 1, 0, 1.0F);
	}

	public final void loadSound(int resId, int slotId) {
		// The slot is the map key and is also passed as the load priority.
		soundIds.put(slotId, soundPool.load(context, resId, slotId));
	}
}
