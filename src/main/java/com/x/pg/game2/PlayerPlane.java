package com.x.pg.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.x.pg.game.GameData;

/**
 * The player's plane, moved by dragging or with the D-pad and kept on the screen. It has one life
 * a run.
 */
public final class PlayerPlane {
	private Bitmap bitmap;
	/** Drawn on every other frame. */
	private Bitmap bitmapAlt;
	/** The top left corner. */
	public int left, top;
	public int width, height;
	private int lives;
	private int speed;
	private boolean moveLeft, moveRight, moveUp, moveDown;
	private int frame = 0;

	public PlayerPlane(Bitmap plane, Bitmap planeAlt) {
		bitmap = plane;
		bitmapAlt = planeAlt;
		width = plane.getWidth();
		height = plane.getHeight();
		speed = GameData.getInstance(GameView.getInstance().context).mediumUnit;
		reset();
	}

	/**
	 * Starts a run: bottom centre, above the bomb and barrage buttons, with the life restored.
	 */
	public final void reset() {
		left = (GameView.screenWidth - width) / 2;
		top = GameView.screenHeight * 7 / 8 - height;
		lives = 1;
		moveLeft = moveRight = moveUp = moveDown = false;
	}

	/**
	 * Places the plane above the stage screen's buttons, where it shows the fire level.
	 */
	public final void prepareForStage() {
		left = (GameView.screenWidth - width) / 2;
		top = GameView.screenHeight * 2 / 5;
	}

	public final void onKeyDown(int keyCode) {
		setKey(keyCode, true);
	}

	public final void onKeyUp(int keyCode) {
		setKey(keyCode, false);
	}

	private void setKey(int keyCode, boolean held) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveLeft = held;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveRight = held;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			moveUp = held;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			moveDown = held;
		}
	}

	/**
	 * Moves the plane while a D-pad key is held.
	 */
	public final void update() {
		frame++;
		drag((moveRight ? speed : 0) - (moveLeft ? speed : 0), (moveDown ? speed : 0) - (moveUp ? speed : 0));
	}

	public final void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(frame % 2 == 0 ? bitmap : bitmapAlt, left, top, paint);
	}

	/**
	 * Moves the plane by the given distance, kept on the screen.
	 */
	public final void drag(float dx, float dy) {
		left = Math.max(0, Math.min(GameView.screenWidth - width, left + (int) dx));
		top = Math.max(0, Math.min(GameView.screenHeight - height, top + (int) dy));
	}

	/**
	 * An enemy with no hits left collides with nothing, so a death is counted once.
	 */
	public final boolean collides(Enemy enemy) {
		return enemy.hits > 0 && overlaps(enemy.x, enemy.y, enemy.width, enemy.height);
	}

	public final boolean collides(Pickup pickup) {
		return overlaps(pickup.x, pickup.y, pickup.bitmap.getWidth(), pickup.bitmap.getHeight());
	}

	/**
	 * Whether the box overlaps the plane; a plane with no lives left overlaps nothing.
	 */
	private boolean overlaps(int x, int y, int w, int h) {
		return lives > 0 && x < left + width && left < x + w && y < top + height && top < y + h;
	}

	public final int getLives() {
		return lives;
	}

	public final void setLives(int lives) {
		this.lives = lives;
	}
}
