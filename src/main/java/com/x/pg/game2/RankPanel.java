/*
 * Draws a paged list of achievements, five per page, with a title showing unlocked and total
 * counts. Previous and next buttons appear only when another page exists. The constructor reads
 * the achievements and counts from GameData once and registers itself as the static instance, so
 * resetPage reaches the newest panel. Touch releases on the visible buttons change page, which
 * draw uses to pick entries page*5 to page*5+4.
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
import com.x.pg.game.Achievement;
import com.x.pg.game.GameData;
import com.x.pg.sound.SoundService;

public final class RankPanel {
	private static RankPanel instance;
	private Context context;
	private int prevButtonWidth;
	private int prevButtonHeight;
	private int prevLeft;
	private int prevTop;
	private RectF prevRect;
	private String prevLabel = "last";
	private float prevLabelWidth = 0;
	private NinePatch buttonPatch;
	private int nextButtonWidth;
	private int nextButtonHeight;
	private int nextLeft;
	private int nextTop;
	private RectF nextRect;
	private String nextLabel = "next";
	private float nextLabelWidth = 0;
	private int page = 0;
	private int lastPage = 0;
	private String titleLabel = "tops";
	private float titleWidth = 0;
	private String completeLabel = "complete";
	private NinePatch framePatch;
	private Achievement[] entries;
	private int listWidth;
	private int listHeight;
	private int listLeft;
	private int listTop;
	private RectF listRect;
	private Bitmap bitmap;

	public RankPanel(Bitmap background, Bitmap foreground, Bitmap dialogBg,
			Context context) {
		// Each new panel replaces the static one; resetPage does nothing until a panel exists.
		instance = this;
		this.context = context;
		this.bitmap = dialogBg;
		buttonPatch = new NinePatch(background,
				background.getNinePatchChunk(), null);
		framePatch = new NinePatch(foreground,
				foreground.getNinePatchChunk(), null);
		prevButtonWidth = GameView.screenWidth / 3;
		prevButtonHeight = GameView.screenWidth / 8 + 3;
		prevLeft = GameView.screenWidth / 9;
		// On a 480x800 screen both buttons are 160 by 63 at top 700, with previous starting at x
		// 53 and next at x 266.
		prevTop = GameView.screenHeight * 7 / 8;

		nextButtonWidth = GameView.screenWidth / 3;
		nextButtonHeight = GameView.screenWidth / 8 + 3;
		nextLeft = GameView.screenWidth * 5 / 9;
		nextTop = GameView.screenHeight * 7 / 8;

		listWidth = GameView.screenWidth * 5 / 6;
		listHeight = GameView.screenHeight * 17 / 25;
        listLeft = GameView.screenWidth / 12;
        listTop = GameView.screenHeight / 7;

		prevRect = new RectF(prevLeft, prevTop, prevLeft + prevButtonWidth,
				prevTop + prevButtonHeight);
		nextRect = new RectF(nextLeft, nextTop, nextLeft + nextButtonWidth,
				nextTop + nextButtonHeight);
		listRect = new RectF(listLeft, listTop, listLeft + listWidth, listTop + listHeight);
		prevLabel = context.getString(R.string.b02);
		nextLabel = context.getString(R.string.b03);
		titleLabel = context.getString(R.string.b04);
		completeLabel = context.getString(R.string.b05);
		entries = GameData.getInstance(context).getAchievements();
		page = 0;
		// Number of the last page. 12 entries give ceil(2.4) - 1 = 2, and 0 entries give -1, which
		// hides both buttons.
		lastPage = (int) Math.ceil(entries.length / 5f) - 1;
		// The counts are baked into the title here, so unlocks after construction do not change
		// it.
		titleLabel += "(" + GameData.getInstance(context).getUnlockedCount()
				+ "/" + entries.length + ")";
	}

	public static void resetPage() {
		if (instance != null)
			instance.page = 0;
	}

	public final void draw(Canvas canvas, Paint paint) {
		if (page > 0)
			buttonPatch.draw(canvas, prevRect);
		if (page < lastPage)
			buttonPatch.draw(canvas, nextRect);

		framePatch.draw(canvas, listRect);

		paint.setColor(0xff70cbfe);
		paint.setAntiAlias(true);
		// Stroke width is saved here and restored before the text is drawn.
		float width = paint.getStrokeWidth();
		paint.setStrokeWidth(3);
		for (int i = 0; i < 5; i++) {
			// Five separators sit 8/45 of the list height apart, the first at 1/9. With listHeight
			// 544, they fall 60, 156, 253, 350 and 446 pixels below listTop.
			canvas.drawLine(listLeft + GameView.screenWidth / 100, listTop
					+ listHeight * i * 8 / 45 + listHeight / 9, listLeft
					+ listWidth - GameView.screenWidth / 100,
					listTop + listHeight * i * 8 / 45 + listHeight / 9, paint);
		}

		paint.setTextSize(GameView.screenWidth / 18);
		paint.setARGB(255, 106, 109, 169);
		for (int i = 0; i < 5; i++) {
			// The index check skips rows past the end, so the last page may show fewer than five.
			if (page * 5 + i < entries.length) {
				// Each name's baseline sits listHeight/14 below its separator, and its
				// description, in smaller text, sits listHeight/7 below.
				canvas.drawText(entries[page * 5 + i].name, listLeft + listWidth
						/ 18, listTop + listHeight * i * 8 / 45 + listHeight
						/ 9 + listHeight / 14, paint);
			}
		}
		paint.setTextSize(GameView.screenWidth / 18);
		paint.setARGB(255, 127, 184, 14);
		for (int i = 0; i < 5; i++) {
			if (page * 5 + i < entries.length) {
				if (entries[page * 5 + i].unlocked) {
					// The completed label is right-aligned at 17/18 of the list width and drawn
					// only for unlocked entries.
					float labelWidth = paint.measureText(completeLabel);
					canvas.drawText(completeLabel, listLeft + listWidth * 17
							/ 18 - labelWidth, listTop + listHeight * i * 8
							/ 45 + listHeight / 9 + listHeight / 14, paint);
				}
			}
		}
		paint.setTextSize(GameView.screenWidth / 22);
		paint.setARGB(255, 250, 167, 85);
		for (int i = 0; i < 5; i++) {
			if (page * 5 + i < entries.length) {
				canvas.drawText(entries[page * 5 + i].description, listLeft + listWidth
						/ 18, listTop + listHeight * i * 8 / 45 + listHeight
						/ 9 + listHeight / 7, paint);
			}
		}

		paint.setColor(0xffeeeeee);
		paint.setTextSize(GameView.screenWidth / 18);
		paint.setStrokeWidth(width);
		if (page > 0) {
			// Label and title widths are measured once at the screenWidth/18 size set above, then
			// reused.
			if (prevLabelWidth == 0) {
				prevLabelWidth = paint.measureText(prevLabel);
			}
			canvas.drawText(prevLabel, prevLeft + prevButtonWidth / 2
					- prevLabelWidth / 2, prevTop + GameView.screenWidth / 12
					+ 2, paint);
		}
		if (page < lastPage) {
			if (nextLabelWidth == 0) {
				nextLabelWidth = paint.measureText(nextLabel);
			}
			canvas.drawText(nextLabel, nextLeft + nextButtonWidth / 2
					- nextLabelWidth / 2, nextTop + GameView.screenWidth / 12
					+ 2, paint);
		}
		if (titleWidth == 0) {
			titleWidth = paint.measureText(titleLabel);
		}
		canvas.drawText(titleLabel, GameView.screenWidth / 2 - titleWidth / 2,
				listTop + listHeight / 14, paint);
	}

	public final void handleTouch(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();
		if (me.getAction() == MotionEvent.ACTION_UP) {
			if (y > prevTop && y < prevTop + prevButtonHeight
					&& x > prevLeft && x < prevLeft + prevButtonWidth) {
				// Page changes stay within 0 to lastPage, and the click sound plays only when the
				// page actually changes.
				if (page > 0) {
					SoundService.playEffect(SoundService.clickSound);
					page--;
				}
			} else if (y > nextTop && y < nextTop + nextButtonHeight
					&& x > nextLeft && x < nextLeft + nextButtonWidth) {
				if (page < lastPage) {
					SoundService.playEffect(SoundService.clickSound);
					page++;
				}
			}
		}
	}
}
