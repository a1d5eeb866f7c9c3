/*
 * Dialog key listener. When back is released, it closes the dialog and returns to the menu state.
 * If the cooldown has elapsed, it then shows an ad and sets a 30000 cooldown. Returning true
 * consumes every key, including the press of back.
 */
package com.x.pg.game2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.aiakrnxb.adsdk.AdHelper;
import com.x.pg.game.GameData;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final GameView owner;
	
	BackKeyListener(GameView owner) {
		this.owner =  owner;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                owner.setState(GameView.GAME_STATE_MENU);

                if(GameData.getInstance(owner.context).isCooldownElapsed()){
        			AdHelper.showAd(owner.context);
        			GameData.getInstance(owner.context).setCooldown(30000);
        		}
            }
        }
		return true;
	}
}
