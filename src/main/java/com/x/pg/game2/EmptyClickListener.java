/*
 * Dialog button listener whose onClick does nothing, so clicks run no game code.
 */
package com.x.pg.game2;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final GameView owner;

    EmptyClickListener(GameView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
