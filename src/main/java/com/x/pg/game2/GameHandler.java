package com.x.pg.game2;

import android.os.Handler;
import android.os.Message;

final class GameHandler extends Handler {
    final GameView owner;
	
	GameHandler(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
        // what 1 opens the pause dialog and what 2 the game over dialog. Any other value is ignored.
        // Runs on the handler's looper thread.
        switch (msg.what) {
            case 1:
                owner.showPauseDialog();
                break;
            case 2:
                owner.showGameOverDialog();
                break;
        }
	}
}
