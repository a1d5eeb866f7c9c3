/*
 * Draws the pre-game screen onto a canvas and turns touch-ups into actions. The start button
 * switches GameView to the play state. The two side buttons call GameData.adjustLevel with "-" or
 * "+", then GameView.applyDifficulty and updateLabels. At level n above 1, starting costs
 * (n-1)*costPerLevel gold, and draw shows buyLabel while gold is short. All geometry is fixed at
 * construction from GameView.screenWidth and screenHeight. Text widths are measured once and
 * reused until updateLabels zeroes the level-dependent ones.
 */
package com.x.pg.game2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.x.pg.R;
import com.x.pg.game.GameData;
import com.x.pg.sound.SoundService;

/**
 * Stage start screen with a start button and two buttons that step the fire level down and up
 * through adjustLevel.
 */
public final class StageScreen {
	private Bitmap buttonBitmap;
	private NinePatch backgroundPatch;
	/**
	 * Gold charged per level above 1, so starting at level 3 costs 120.
	 */
	private int costPerLevel=60;
	private int startButtonWidth, startButtonHeight;
	private int startLeft, startTop, minusLeft, minusTop, minusWidth,
			minusHeight, plusLeft, plusTop, plusWidth, plusHeight;
	private String startLabel = "start";
	private String minusLabel = "tops";
	private String plusLabel = "achieve";
	/**
	 * A width of 0 means not yet measured; draw measures it on the next frame.
	 */
	private float startWidth=0,minusLabelWidth=0,plusTextWidth=0;
	private RectF startRect, minusRect, plusRect;
	private Context context;
	/**
	 * Set true only while a DOWN or MOVE touch lies inside the start button.
	 */
	private Boolean pressed;
	GameData player;
	/**
	 * Measured once in draw and reused to centre every label vertically.
	 */
	private int textHeight = 0;
	private String levelLabel;
	private String goldLabel;
	private String plusText;
	private String costText;
	private float costWidth=0;
	private String costTemplate;
	private String buyLabel;
	private float buyWidth=0;

	public StageScreen(Bitmap background, Bitmap button, Context ctx) {
		context = ctx;
		player=GameData.getInstance(context);
		buttonBitmap = button;
		backgroundPatch = new NinePatch(background,
				background.getNinePatchChunk(), null);
		// On a 720x1280 screen, the start button is 360x90 with its top-left at (180, 1097);
		// 1280*6/7 truncates to 1097.
		startButtonWidth = GameView.screenWidth / 2;
		startButtonHeight = GameView.screenWidth / 8;
		startLeft = GameView.screenWidth / 2 - startButtonWidth / 2;
		startTop = GameView.screenHeight * 6 / 7;
		// On 720x1280, both side buttons are 240x90 with top 1066-90-4 = 972, at left 80 and 400.
		// They sit just above the start button.
		minusWidth = GameView.screenWidth / 3;
		minusHeight = GameView.screenWidth / 8;
		minusLeft = GameView.screenWidth / 9;
		minusTop = GameView.screenHeight * 5 / 6 - minusHeight - 4;
		plusWidth = GameView.screenWidth / 3;
		plusHeight = GameView.screenWidth / 8;
		plusLeft = GameView.screenWidth * 5 / 9;
		plusTop = GameView.screenHeight * 5 / 6 - plusHeight - 4;
		// These rects are used only for drawing; handleTouch repeats the bounds as ints.
		startRect = new RectF(startLeft, startTop, startLeft + startButtonWidth,
				startTop + startButtonHeight);
		minusRect = new RectF(minusLeft, minusTop, minusLeft + minusWidth,
				minusTop + minusHeight);
		plusRect = new RectF(plusLeft, plusTop, plusLeft + plusWidth, plusTop
				+ plusHeight);
		pressed = false;

		startLabel = context.getString(R.string.start);
		minusLabel = context.getString(R.string.tops);
		plusLabel = context.getString(R.string.achievements);
		plusText=plusLabel;
		costTemplate= context.getString(R.string.achieverequest);
		buyLabel = context.getString(R.string.buyLabel);
		levelLabel=context.getString(R.string.level);
		goldLabel=context.getString(R.string.gold);
		// Called here so the texts match the level already stored in GameData.
		updateLabels();
	}

/**
 * Rebuilds the level-dependent texts and zeroes their cached widths so draw remeasures them; call
 * it after every level change. At level 3 the plus label gets (2) and [ee] becomes 120.
 */
private void updateLabels(){
		plusTextWidth=0;
		costWidth=0;
	// At level 1 the plain labels are used and costTemplate keeps its [ee]; draw does not show
	// costText at that level.
	if (player.getLevel()==1){
		plusText=plusLabel;
		costText=costTemplate;
	}else{
		plusText=new StringBuilder(plusLabel).append("(").append(player.getLevel()-1).append(")").toString();
		costText=costTemplate.replace("[ee]", String.valueOf((player.getLevel()-1)*costPerLevel));
	}
}
	public final void draw(Canvas canvas, Paint paint) {
		backgroundPatch.draw(canvas, startRect);
		backgroundPatch.draw(canvas, minusRect);
		backgroundPatch.draw(canvas, plusRect);

		paint.setTextSize(GameView.screenWidth / 18);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// Taken from the first character of startLabel at size screenWidth/18, at 90% of its
		// bounds height. It is also used for the smaller labels, so startLabel must not be empty.
		if (textHeight == 0) {
			Rect bounds = new Rect();
			paint.getTextBounds(startLabel, 0, 1, bounds);
			textHeight = bounds.height() * 9 / 10;
		}
		// starting costs gold once the level is above the first one
		if (player.getGold()<(player.getLevel()-1)*costPerLevel){
			if (buyWidth == 0)
			buyWidth = paint.measureText(buyLabel);
			// The baseline is top + (height + textHeight)/2; with a 90 px button and textHeight
			// 30, that is 1097 + 60 = 1157.
			canvas.drawText(buyLabel, GameView.screenWidth / 2 - buyWidth / 2,
					startTop + (startButtonHeight + textHeight) / 2, paint);
		}else{
		if (startWidth == 0)
			startWidth = paint.measureText(startLabel);
		canvas.drawText(startLabel, GameView.screenWidth / 2 - startWidth / 2,
				startTop + (startButtonHeight + textHeight) / 2, paint);
		}
		// The side buttons use a smaller text size than the start label.
		paint.setTextSize(GameView.screenWidth / 20);
		if (minusLabelWidth == 0)
			minusLabelWidth = paint.measureText(minusLabel);
		// plusTextWidth is zeroed by updateLabels because plusText changes with the level;
		// minusLabel never changes, so its width is kept.
		if (plusTextWidth==0)
			plusTextWidth = paint.measureText(plusText);
		canvas.drawText(minusLabel, minusLeft + minusWidth / 2 - minusLabelWidth / 2,
				minusTop + (minusHeight + textHeight) / 2, paint);
		canvas.drawText(plusText, plusLeft + plusWidth / 2 - plusTextWidth / 2,
				plusTop + (plusHeight + textHeight) / 2, paint);
		paint.setTextSize(GameView.screenWidth / 22);
		// The cost line appears only above level 1, screenWidth/16 above the side buttons; on
		// 720x1280 its baseline is at 972-45 = 927.
		if (player.getLevel()>1){
			if (costWidth==0)
			costWidth = paint.measureText(costText);
			canvas.drawText(costText, GameView.screenWidth / 2 - costWidth / 2,
					plusTop-GameView.screenWidth / 16, paint);
		}
		paint.setColor(0xfff8e080);
		paint.setTextSize(GameView.screenWidth / 18);
		canvas.drawText(new StringBuilder(goldLabel).append(":").append(player.getGold()).toString(), GameView.screenWidth / 8,
				GameView.screenHeight * 39 / 40 + 2, paint);
		// The level label shows getRank, not the level that adjustLevel changes.
		canvas.drawText(new StringBuilder(levelLabel).append(":Lv.").append(player.getRank()).toString(),
				GameView.screenWidth * 5 / 8, GameView.screenHeight * 39 / 40
						+ 2, paint);
	}

	/**
	 * Acts only on ACTION_UP. DOWN and MOVE just track whether the finger is over the start
	 * button. Bounds are strict, so a touch exactly on an edge misses.
	 */
	public final void handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (x > startLeft && x < startLeft + startButtonWidth) {
				if (y > startTop && y < startTop + startButtonHeight) {
					pressed = true;
				} else {
					pressed = false;
				}
			} else {
				pressed = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (x > startLeft && x < startLeft + startButtonWidth
					&& y > startTop && y < startTop + startButtonHeight) {
				SoundService.playEffect(SoundService.clickSound);
				pressed = false;
				// This uses the same test as draw, so the label shown and the outcome agree, and a
				// short tap only plays the sound. Gold is deducted before GameView switches to
				// the play state.
				if (player.getGold()>=(player.getLevel()-1)*costPerLevel){
					// At level 1 the cost is 0, so the test passes even with 0 gold and nothing is
					// deducted.
					if (player.getLevel()>1)
				player.addGold(-(player.getLevel()-1)*costPerLevel);
				GameView.getInstance().setState(GameView.GAME_STATE_PLAY);
				}
				
			} else if (x > minusLeft && x < minusLeft + minusWidth
					&& y > minusTop && y < minusTop + minusHeight) {
				pressed = false;
				if (player.adjustLevel("-")){
				SoundService.playEffect(SoundService.clickSound);
				GameView.getInstance().applyDifficulty();
				updateLabels();
				}
			} else if (x > plusLeft && x < plusLeft + plusWidth && y > plusTop
					&& y < plusTop + plusHeight) {
				pressed = false;
				// The same rule applies for "+": nothing follows unless adjustLevel accepts the
				// step.
				if (player.adjustLevel("+")){
				SoundService.playEffect(SoundService.clickSound);
				GameView.getInstance().applyDifficulty();
				updateLabels();
				}
			}
		}
	}
	
}
