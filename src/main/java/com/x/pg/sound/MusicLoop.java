/*
 * Polls every 300 ms on its own thread while the service's running flag holds, playing music only
 * when unlocked, on top, in play state and with music enabled, else pausing.
 */
package com.x.pg.sound;

import com.x.pg.EntryActivity;
import com.x.pg.game.GameData;
import com.x.pg.game2.GameView;

final class MusicLoop implements Runnable {
	final SoundService service;

	MusicLoop(SoundService soundService) {
		service = soundService;
	}

	@Override
	public final void run() {
		while (service.running) {
			if (service.player == null) {
				// Leaves the loop if the service has no player.
				return;
			}
			boolean unlocked = !EntryActivity.isKeyguardLocked();
			if (unlocked && EntryActivity.isTaskOnTop() && null != GameView.getInstance() && GameView.getInstance().state == GameView.GAME_STATE_PLAY && 
					(GameData.getInstance(SoundService.instance)).isMusicOn()) {
				service.playMusic();
			} else {
				service.pauseMusic();
			}
			try {
				Thread.sleep(300L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
