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
        // Releasing back sets state 1 directly and closes the dialog. Returning true also consumes
        // every other key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                owner.state = 1;
                dialog.dismiss();
            }
        }
		return true;
	}
}
