package com.x.pg.game2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final GameView owner;
	
	BackKeyDismissListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Releasing back sets the play state directly and closes the dialog. Returning true also consumes
        // every other key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                owner.state = GameView.GAME_STATE_PLAY;
                dialog.dismiss();
            }
        }
		return true;
	}
}
