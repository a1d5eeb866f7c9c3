package com.x.pg.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.x.pg.game.GameData;

/**
 * A bullet of the player: a shot from the plane (kind -1) or one of the barrage row that starts at
 * the bottom edge (kind -2). Both fly up; a side shot's spread drifts it sideways.
 */
public final class Bullet {
	/** The bullet bitmap, also its hit box. */
	public Bitmap bitmap;
	/** The top left corner. */
	public int x, y;
	/** true once the bullet has left the top of the screen. */
	public boolean dead = false;
	private int speedX;
	private int speedY;

	public Bullet(Bitmap bitmap, int x, int y, int kind, int spread) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		speedY = GameData.getInstance(GameView.getInstance().context).largeUnit / 2;
		// A spread of 20 drifts 2 px a frame.
		speedX = spread / 10;
	}

	public final void update() {
		x += speedX;
		y -= speedY;
		if (y + bitmap.getHeight() < 0) {
			dead = true;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}
}
