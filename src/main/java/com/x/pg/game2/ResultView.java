/*
 * Draws the records screen: a framed list of up to eight rows, each with a rank, date and
 * right-aligned score, plus a centered title and a start button. The constructor takes layout from
 * GameView's static screen size and the records from GameData. Releasing a touch on the button
 * plays a click and switches GameView to the stage state.
 */
package com.x.pg.game2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.x.pg.R;
import com.x.pg.game.DailyState;
import com.x.pg.game.GameData;
import com.x.pg.sound.SoundService;

public final class ResultView {
	private int buttonX;
	private int buttonY;
	private int buttonWidth;
	private int buttonHeight;
	private String startLabel = "start";
	private String titleLabel = "tops";
	private float startWidth = 0;
	private float titleWidth = 0;
	private int listX, listY;
	private int listHeight;
	private int listWidth;
	private DailyState[] rankings;
	private NinePatch buttonPatch;
	private RectF buttonRect;
	private NinePatch listPatch;
	private RectF listRect;

	public ResultView(Bitmap background, Bitmap foreground, Context context) {
		buttonPatch = new NinePatch(background,
				background.getNinePatchChunk(), null);
		listPatch = new NinePatch(foreground,
				foreground.getNinePatchChunk(), null);
		buttonWidth = GameView.screenWidth / 2;
		buttonHeight = GameView.screenWidth / 7;
		buttonX = GameView.screenWidth / 2 - buttonWidth / 2;
		// On a 480x800 screen the button is 240 by 68 at (120, 666) and the list is 384 by 533 at
		// (48, 80).
		buttonY = GameView.screenHeight * 5 / 6;
		listWidth = GameView.screenWidth * 4 / 5;
		listHeight = GameView.screenHeight * 2 / 3;
		listX = GameView.screenWidth / 10;
		listY = GameView.screenHeight / 10;
		buttonRect = new RectF(buttonX, buttonY, buttonX + buttonWidth,
				buttonY + buttonHeight);
		listRect = new RectF(listX, listY, listX + listWidth, listY + listHeight);
		startLabel = context.getString(R.string.b06);
		titleLabel = context.getString(R.string.b10);
		rankings = GameData.getInstance(context).getRecords();
	}

	public final void draw(Canvas canvas, Paint paint) {
		buttonPatch.draw(canvas, buttonRect);
		listPatch.draw(canvas, listRect);
		paint.setColor(0xff70cbfe);
		paint.setAntiAlias(true);
		float width = paint.getStrokeWidth();
		paint.setStrokeWidth(3);
		// Eight separators sit 9/80 of the list height apart, the first at 1/10. With listHeight
		// 533 they start 53 pixels below listY and step by 59 or 60.
		for (int i = 0; i < 8; i++) {
			canvas.drawLine(listX + GameView.screenWidth / 100, listY + listHeight * i * 9 / 80 + listHeight / 10, listX
					+ listWidth - GameView.screenWidth / 100, listY + listHeight * i * 9 / 80
					+ listHeight / 10, paint);
		}

		paint.setColor(0xffeeeeee);
		paint.setTextSize(GameView.screenWidth / 19);
		for (int i = 0; i < 8; i++) {
			// Drawing stops at the first zero score, so records must be filled from index 0 with
			// no gaps. The array needs eight entries unless a zero score comes earlier.
			if (rankings[i].score != 0) {
				String scoreString = rankings[i].score + "";
				float scoreWidth = paint.measureText(scoreString);
				// Row text reads the rank, a dot and the record's lastDate, with its baseline
				// listHeight/13 below the row's separator.
				canvas.drawText((i + 1) + ". " + rankings[i].lastDate, listX + listWidth
						/ 18, listY + listHeight * i * 9 / 80 + listHeight / 10
						+ listHeight / 13, paint);
				// The score is right-aligned at 17/18 of the list width by subtracting its
				// measured width.
				canvas.drawText(rankings[i].score + "", listX + listWidth * 17
						/ 18 - scoreWidth, listY + listHeight * i * 9 / 80
						+ listHeight / 10 + listHeight / 13, paint);
			} else {
				break;
			}
		}

		paint.setTextSize(GameView.screenWidth / 18);
		// Restores the stroke width saved before the separators were drawn.
		paint.setStrokeWidth(width);
		if (titleWidth == 0) {
			titleWidth = paint.measureText(titleLabel);
		}
		canvas.drawText(titleLabel, GameView.screenWidth / 2 - titleWidth / 2, listY
				+ listHeight / 14 + 1, paint);
		if (startWidth == 0) {
			startWidth = paint.measureText(startLabel);
		}
		// The label baseline sits screenWidth/11 + 1 below the button top, which is 44 on a
		// 480-wide screen against a button height of 68.
		canvas.drawText(startLabel, GameView.screenWidth / 2 - startWidth / 2, buttonY
				+ GameView.screenWidth / 11 + 1, paint);
	}

	public final void handleTouch(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();
		if (me.getAction() == MotionEvent.ACTION_UP) {
			// Only a release inside the button counts, and the strict comparisons exclude its
			// edges.
			if (y > buttonY && y < buttonY + buttonHeight) {
				if (x > buttonX && x < buttonX + buttonWidth) {
					SoundService.playEffect(SoundService.clickSound);
					GameView.getInstance().setState(GameView.GAME_STATE_STAGE);
				}
			}
		}
	}
}
