/*
 * On click, writes the play state straight into the view's state field, bypassing setState, then
 * closes the pause dialog.
 */
package com.x.pg.game2;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final GameView owner;

    DialogDismissListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
        owner.state = GameView.GAME_STATE_PLAY;
        owner.pauseDialog.dismiss();
	}
}
