package com.x.pg.game2;

import android.view.View;

final class MenuReturnListener implements View.OnClickListener {
    final GameView owner;

    MenuReturnListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
        // Closes the game-over dialog and sets state 5, the same state Start uses.
        owner.gameOverDialog.dismiss();
        owner.setState(5);
	}
}
