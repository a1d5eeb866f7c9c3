package com.x.pg.game2;

import android.view.View;

final class MenuReturnListener implements View.OnClickListener {
    final GameView owner;

    MenuReturnListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
        // Closes the game-over dialog and sets the stage state, the same one Start leads to.
        owner.gameOverDialog.dismiss();
        owner.setState(GameView.GAME_STATE_STAGE);
	}
}
