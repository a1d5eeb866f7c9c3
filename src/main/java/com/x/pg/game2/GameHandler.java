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
        // what 1 rebuilds the run and what 2 opens the pause dialog. Any other value is ignored.
        // Runs on the handler's looper thread.
        switch (msg.what) {
            case 1:
                owner.reinitRun();
                break;
            case 2:
                owner.showPauseDialog();
                break;
        }
	}
}
