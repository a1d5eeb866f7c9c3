package com.x.pg.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.x.pg.game.BitmapCache;
import com.x.pg.game.GameData;

/**
 * An enemy plane flying down the screen. Types 1 to 4 grow in size, hits and points, 9 is a row of
 * planes across the screen and 5 is one of the two pieces a type 2 splits into. With no hits left
 * it plays its explosion frames and is then dead.
 */
public final class Enemy {
	/** The top left corner. */
	public int x, y;
	public int width, height;
	public int type;
	/** Bullet hits left; 0 means destroyed. */
	public int hits;
	/** true once exploded, or escaped off the screen. */
	public boolean dead = false;
	/** true when destroyed by a bomb. */
	public boolean bombed = false;
	private int speedX = 0;
	private int speedY;
	/** The score for destroying it. */
	private int value;
	private Bitmap bitmap;
	private Bitmap[] explosion;
	/** The explosion frame shown. */
	private int frame = 0;

	/**
	 * Creates an enemy of type 1, 2, 3, 4 or 9; every spawn passes 0 as the last argument.
	 */
	public Enemy(int type, int x, int y, byte variant) {
		GameData data = GameData.getInstance(GameView.getInstance().context);
		BitmapCache cache = BitmapCache.getInstance();
		this.type = type;
		this.x = x;
		this.y = y;
		bitmap = cache.getBitmap(type == 9 ? "line_enemy" : "bmpEnemy" + type);
		explosion = cache.getBitmapArray("bmpEEnemy" + (type == 9 ? 4 : type));
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		switch (type) {
			case 2:
				hits = 3;
				value = 2000;
				speedY = data.smallUnit * 3 / 2;
				break;
			case 3:
				hits = 8;
				value = 5000;
				speedY = data.smallUnit;
				break;
			case 4:
				hits = 24;
				value = 20000;
				speedY = data.smallUnit;
				break;
			case 9:
				hits = 12;
				value = 8000;
				speedY = data.smallUnit;
				break;
			default:
				// Types 1 and 5, the small planes
				hits = 1;
				value = 1000;
				speedY = data.mediumUnit;
				break;
		}
	}

	/**
	 * Creates one of the two pieces of a split type 2, drifting sideways by speedX a frame.
	 */
	public Enemy(int x, int y, int speedX) {
		this(5, x, y, (byte) 0);
		this.speedX = speedX;
	}

	public final void update() {
		if (hits > 0) {
			x += speedX;
			y += speedY;
			if (y > GameView.screenHeight || x + width < 0 || x > GameView.screenWidth) {
				dead = true;
			}
		} else if (frame < explosion.length - 1) {
			frame++;
		} else {
			dead = true;
		}
	}

	/**
	 * The score it adds once dead: its value when destroyed, 0 when it escaped.
	 */
	public final int points() {
		return hits > 0 ? 0 : value;
	}

	/**
	 * Only type 10 fires, and nothing spawns it.
	 */
	public final void fire() {
	}

	public final void draw(Canvas canvas, Paint paint) {
		if (hits > 0) {
			canvas.drawBitmap(bitmap, x, y, paint);
		} else {
			Bitmap blast = explosion[frame];
			canvas.drawBitmap(blast, x + (width - blast.getWidth()) / 2, y + (height - blast.getHeight()) / 2, paint);
		}
	}
}
