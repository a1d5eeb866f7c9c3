/*
 * Scrolls a tile downward using offsetY and secondY, one tile height above it. GameView's instance
 * must exist first, since the speed comes from GameData.
 */
package com.x.pg.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.x.pg.game.GameData;

public final class ScrollBackground {
	private Bitmap tile;
	private int tileHeight = 0;
	private int offsetY;
	private int secondY;
	private int x;
	private int scrollSpeed = 3;
	public ScrollBackground(Bitmap image) {
		scrollSpeed = GameData.getInstance(GameView.getInstance().context).smallUnit;
		tile = image;
		tileHeight = tile.getHeight();
		x = 0;
		offsetY = 0;
		secondY = offsetY - tileHeight;
	}
	public final void scroll() {
		offsetY += scrollSpeed;
		secondY += scrollSpeed;
		// With tileHeight 100 and speed 3, secondY reaches 2 after 34 steps; offsetY then becomes
		// 2 and secondY becomes -98.
		if (secondY >= 0) {
			offsetY = secondY;
			secondY = offsetY - tileHeight;
		}
	}
	public final void draw(Canvas canvas, Paint paint) {
		int y = offsetY;
		while (y < GameView.screenHeight) {
			canvas.drawBitmap(tile, x, y, paint);
			y += tileHeight;
		}
		canvas.drawBitmap(tile, x, secondY, paint);
	}
}
