package com.x.pg.game2;

import com.x.pg.game.BitmapCache;

/**
 * Loads the enemy and in-game bitmaps off the UI thread. loadGameBitmaps sets assetsLoaded last,
 * so play waits until everything here exists.
 */
final class AssetLoader implements Runnable {
	final GameView owner;

	AssetLoader(GameView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		new BitmapCache(owner.context).loadBitmaps();
		owner.loadGameBitmaps();
	}
}
