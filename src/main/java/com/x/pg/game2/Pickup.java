package com.x.pg.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.x.pg.game.GameData;

/**
 * A pickup falling from above the top of the screen: type 1 adds a bomb, type 2 raises the fire
 * level.
 */
public final class Pickup {
	/** The pickup bitmap, also its hit box. */
	Bitmap bitmap;
	/** 1 bomb, 2 power. */
	public int type;
	/** The top left corner. */
	int x, y;
	/** true once collected or fallen below the bottom. */
	public boolean dead = false;
	private int speed;

	public Pickup(Bitmap bitmap, int type, int x) {
		this.bitmap = bitmap;
		this.type = type;
		this.x = x;
		y = -bitmap.getHeight();
		speed = GameData.getInstance(GameView.getInstance().context).mediumUnit;
	}

	public final void update() {
		y += speed;
		if (y > GameView.screenHeight) {
			dead = true;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}
}
