/*
 * On click, saves the finished round: records the score, grants experience and gold, checks bomb
 * achievements and adds play time. It then closes the pause dialog and returns to the menu.
 */
package com.x.pg.game2;

import android.view.View;

final class OwnerScoreSaveListener implements View.OnClickListener {
    final GameView owner;
	
	OwnerScoreSaveListener(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.settings.recordScore(owner.score);

        // Rewards scale with score. A score of 4,600 gives 1 + 3 = 4 experience and 1 + 0 = 1 gold.
        owner.settings.addExperience(1 + owner.score / 1500);
        owner.settings.addGold(1 + owner.score / 15000);

        owner.settings.checkBombAchievements(owner.bombsUsed);

        owner.settings.addPlayTime(owner.playTime);
        
        owner.pauseDialog.dismiss();
        owner.setState(GameView.GAME_STATE_MENU);
	}
}
