/*
 * Every button this listener is attached to calls EntryActivity.finishInstance; the which index is
 * ignored, so all of them behave alike.
 */
package com.x.pg.game2;

import android.content.DialogInterface;

import com.x.pg.EntryActivity;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final GameView owner;
	
	ExitConfirmListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        EntryActivity.finishInstance();
		
	}
}
