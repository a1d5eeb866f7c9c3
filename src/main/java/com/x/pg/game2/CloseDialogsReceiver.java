package com.x.pg.game2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS, sent when the home key is pressed.
 */
final class CloseDialogsReceiver extends BroadcastReceiver {
	final GameView owner;

	CloseDialogsReceiver(GameView owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A run in progress is paused: the game thread sends message 1, which opens the pause dialog.
		if (owner.state == GameView.GAME_STATE_PLAY) {
			owner.setMessagePending();
		}
	}
}
