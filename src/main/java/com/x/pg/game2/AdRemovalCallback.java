/*
 * Menu ad-offer callback. On success it sets a cooldown of 604,800,000, which is seven days in
 * milliseconds, then shows a long toast.
 */
package com.x.pg.game2;

import android.widget.Toast;

import com.x.pg.game.GameData;
import com.x.pg.cache.AdCallback;

final class AdRemovalCallback implements AdCallback {
	final MenuView menu ;
	
	AdRemovalCallback(MenuView menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onSuccess() {
		GameData.getInstance(menu.context).setCooldown(7*24*3600L*1000);
		Toast.makeText(menu.context, "恭喜您，去除广告成功", Toast.LENGTH_LONG).show();
		
	}

}
