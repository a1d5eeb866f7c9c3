/*
 * Draws the main menu, a logo above four stacked buttons with centered labels, and turns touch
 * releases into GameView state changes. The constructor computes all layout from GameView's static
 * screen size, so that size must be set first. draw caches text measurements in fields on its
 * first call. The start and check-in buttons first try tryShowAd, and when that opens the offer
 * dialog the state change is skipped.
 */
package com.x.pg.game2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.x.pg.R;
import com.x.pg.game.GameData;
import com.x.pg.cache.AdDialogManager;
import com.x.pg.sound.SoundService;

public final class MenuView {
	private Bitmap buttonBitmap;
	private Bitmap logo;
	private int buttonX = 0;
	private int buttonHeight = 0;
	private int buttonWidth = 0;
	private int statusX;
	private int statusY;
	private String startLabel = "start";
	private String recordsLabel = "tops";
	private String statusLabel = "achieve";
	private String checkInLabel = "qiandao";
	private float startWidth = 0;
	private float recordsWidth = 0;
	private float statusWidth = 0;
	private float checkInWidth = 0;
	private int centerX = 0;
	private int startX;
	private int startY;
	private int recordsX, recordsY;
	private int checkInX, checkInY;
	
	private Boolean pressed;
	private int textHeight = 0;
	
	Context context = null;
	
	public MenuView(Bitmap background, Bitmap logo, Context context) {
		this.context = context;
		this.logo = logo;
		this.buttonBitmap = background;
		centerX = GameView.screenWidth / 2;
		buttonHeight = GameView.screenWidth / 8;
		buttonWidth = GameView.screenWidth / 2;
		
		startX = centerX - buttonWidth/2;
		// Buttons stack upward from 6/7 of the screen height in steps of 4/3 of a button height.
		// On a 480x800 screen, buttonHeight is 60 and the four tops are 445, 525, 605 and 685.
		startY = GameView.screenHeight * 6 / 7 - buttonHeight * 12 / 3;
		
		statusX = centerX - buttonWidth/2;
		statusY = GameView.screenHeight * 6 / 7 - buttonHeight * 8 / 3;
		
		recordsX = centerX - buttonWidth / 2;
		recordsY = GameView.screenHeight * 6 / 7 - buttonHeight * 4 / 3;
		
		checkInX = centerX - buttonWidth / 2;
		checkInY = GameView.screenHeight * 6 / 7;
		
		// Since buttonWidth is half the screen width, this centers the bitmap horizontally; hit
		// tests still use startX and buttonWidth.
		buttonX = buttonWidth - background.getWidth() / 2;
		pressed = false;
		startLabel = context.getString(R.string.b06);
		statusLabel = context.getString(R.string.b07);
		recordsLabel = context.getString(R.string.b08);
		checkInLabel = context.getString(R.string.b09);
	}
	
	private boolean tryShowAd(){
		// The offer opens only when the cooldown has elapsed and the clock's milliseconds end in
		// 1, roughly one call in ten. context must be an Activity for the cast.
		if(GameData.getInstance(context).isCooldownElapsed() && System.currentTimeMillis()%10 == 1){
			AdDialogManager.getInstance().showDialog((Activity) context,
					"点击“确定”，下载任一广告APP并安装成功，即可免费去除广告！\n",
					new AdRemovalCallback(this));
			return true;
		}
		return false;
	}

	public final void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(this.logo, centerX - logo.getWidth() / 2,
				GameView.screenHeight / 7, paint);
		canvas.drawBitmap(buttonBitmap, buttonX, startY, paint);
		canvas.drawBitmap(buttonBitmap, buttonX, statusY, paint);
		canvas.drawBitmap(buttonBitmap, buttonX, this.recordsY, paint);
		canvas.drawBitmap(buttonBitmap, buttonX, this.checkInY, paint);
		
		paint.setTextSize(GameView.screenWidth / 16);
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		float dy;
		// Zero marks the height as unmeasured. It is taken once from the first character's bounds
		// and scaled to 90%.
		if (textHeight == 0) {
			Rect textRect = new Rect();
			paint.getTextBounds(startLabel, 0, 1, textRect);
			textHeight = textRect.height() * 9 / 10;
		}
		if(startWidth == 0)
			startWidth = paint.measureText(startLabel);
		// Centers the text vertically. With buttonHeight 60 and textHeight 27, integer division
		// gives dy 43, leaving 16 pixels above the text and 17 below.
		dy = (buttonHeight + textHeight) / 2;
		canvas.drawText(startLabel, centerX - startWidth / 2,
				startY + dy, paint);
		if(statusWidth == 0)
			statusWidth = paint.measureText(statusLabel);
		dy = (buttonHeight + textHeight) / 2;
		canvas.drawText(statusLabel, centerX - statusWidth / 2,
				statusY + dy, paint);
		if(recordsWidth == 0)
			recordsWidth = paint.measureText(recordsLabel);
		dy = (buttonHeight + textHeight) / 2;
		canvas.drawText(recordsLabel, centerX - recordsWidth / 2,
				this.recordsY + dy, paint);
		if(checkInWidth == 0)
			checkInWidth = paint.measureText(checkInLabel);
		dy = (buttonHeight + textHeight) / 2;
		canvas.drawText(this.checkInLabel, centerX - this.checkInWidth / 2,
				this.checkInY + dy, paint);
	}

	public final void handleTouch(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();
		if (me.getAction() == MotionEvent.ACTION_DOWN || me.getAction() == MotionEvent.ACTION_MOVE) {
			if (x > startX && x < startX + buttonWidth) {
				pressed = y > startY && y < startY + buttonHeight;
			} else {
				pressed = false;
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			// Strict comparisons mean a release exactly on a button edge matches nothing, and the
			// else-if chain lets at most one button act.
			if (x > startX && x < startX + buttonWidth
					&& y > startY && y < startY + buttonHeight) {
				SoundService.playEffect(SoundService.clickSound);
				// If the offer dialog opened, the menu stays and the tap ends here.
				if(!tryShowAd()){
					pressed = false;
					GameView.getInstance().setState(GameView.GAME_STATE_STAGE);
				}
			} else if (x > statusX && x < statusX + buttonWidth
					&& y > statusY && y < statusY + buttonHeight) {
				SoundService.playEffect(SoundService.clickSound);
				pressed = false;
				GameView.getInstance().setState(GameView.GAME_STATE_STATUS);
			} else if (x > this.recordsX && x < this.recordsX + buttonWidth
					&& y > this.recordsY && y < this.recordsY + buttonHeight) {
				SoundService.playEffect(SoundService.clickSound);
				pressed = false;
				GameView.getInstance().setState(GameView.GAME_STATE_RECORDS);
				// Sends the rank panel back to page 0, if one has been built.
				RankPanel.resetPage();
			} else if (x > this.checkInX && x < this.checkInX + buttonWidth
					&& y > this.checkInY && y < this.checkInY + buttonHeight) {
				SoundService.playEffect(SoundService.clickSound);
				if(!tryShowAd()){
					pressed = false;
					GameView.getInstance().setState(GameView.GAME_STATE_STATUS);
					RankPanel.resetPage();
				}
			}
		}
	}
}
