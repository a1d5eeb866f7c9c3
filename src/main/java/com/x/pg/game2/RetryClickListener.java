/*
 * On click, closes the game-over dialog and returns to the menu. If the cooldown has elapsed, it
 * then shows an ad and sets a 30000 cooldown.
 */
package com.x.pg.game2;

import android.view.View;

import com.aiakrnxb.adsdk.AdHelper;
import com.x.pg.game.GameData;

final class RetryClickListener implements View.OnClickListener {
    final GameView owner;
	
	RetryClickListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
        owner.gameOverDialog.dismiss();
        owner.setState(GameView.GAME_STATE_MENU);

        if(GameData.getInstance(owner.context).isCooldownElapsed()){
			AdHelper.showAd(owner.context);
			GameData.getInstance(owner.context).setCooldown(30000);
		}
	}
}
