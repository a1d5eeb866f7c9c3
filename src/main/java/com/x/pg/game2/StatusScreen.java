/*
 * Draws the status page each frame and maps touch-ups to actions: toggling effects or music,
 * opening the achievement list, or starting an online check-in. Check-in passes resultHandler and
 * the stored check-in time to NetTimeChecker.start. ResultHandler writes back into requesting,
 * progressDialog and player, and reads goldReward and expReward. The requesting flag blocks a
 * second start until any result message arrives. player is fetched through GameView.getInstance()
 * during field initialisation, so GameView must already exist.
 */
package com.x.pg.game2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.MotionEvent;

import com.x.pg.R;
import com.x.pg.game.GameData;
import com.x.pg.game.NetTimeChecker;
import com.x.pg.sound.SoundService;

/**
 * Status panel drawn directly onto a canvas. It shows a header with rank, play time, gold and
 * achievement count, then a framed panel with effects and music toggles, an achievements button and
 * a check-in button. All sizes come from GameView.screenWidth and screenHeight, so those must be
 * set before construction.
 */
public final class StatusScreen {
	private Bitmap cannonBitmap;
	private NinePatch frameNinePatch, buttonNinePatch;
	private int panelWidth, panelHeight, panelLeft, panelTop;
	/**
	 * Buttons 1 to 4 sit inside the panel; 5 and 6 are laid out below it.
	 */
	private int button1Left, button1Top, button1Width, button1Height;
	private int button2Left, button2Top, button2Width, button2Height;
	private int button3Left, button3Top, button3Width, button3Height;
	private int button4Left, button4Top, button4Width, button4Height;
	private int button5Left, button5Top, button5Width, button5Height;
	private int button6Left, button6Top, button6Width, button6Height;
	private RectF button1Rect, button2Rect, button3Rect, button4Rect,
			button5Rect, button6Rect, panelRect;
	private String titleText = "";
	private String effectsLabel = "";
	private String musicLabel = "";
	private String achievementsLabel = "";
	private String viewLabel="";
	private String checkInLabel = "";
	private String onlineLabel="";
	private String offlineLabel="";
	private String onText = "";
	private String offText = "";
	private String labelSix = "";
	private String labelSeven = "";
	private String labelEight = "";
	private String playedLabel;
	private String minutesLabel;
	private String hoursLabel;
	/**
	 * A cached width of 0 means not yet measured; draw fills each one in on first use.
	 */
	private float titleWidth = 0, viewLabelWidth=0, onlineLabelWidth=0, offlineLabelWidth=0;
	private float onLabelWidth = 0;
	private float widthSlotA = 0, widthSlotB = 0, widthSlotC = 0;
	Context context;
	private Handler resultHandler;
	private String levelPrefix,goldPrefix,expPrefix;
	/**
	 * True from the moment a check starts until ResultHandler receives any message.
	 */
	boolean requesting=false;
	ProgressDialog progressDialog;
	/**
	 * Base amounts that ResultHandler multiplies by 1, 2 or 4.
	 */
	int goldReward=15;
	int expReward=100;
	/**
	 * Field initialisers run before the constructor body, and this uses GameView's context rather
	 * than ctx.
	 */
	GameData player = GameData.getInstance(GameView.getInstance().context);

	public StatusScreen(Bitmap frame, Bitmap button, Bitmap cannon, Context ctx) {
		context = ctx;
		cannonBitmap = cannon;
		frameNinePatch = new NinePatch(frame, frame.getNinePatchChunk(), null);
		buttonNinePatch = new NinePatch(button,
				button.getNinePatchChunk(), null);

		// On 720x1280, the panel is 600x768 with its top-left at (60, 256), so its bottom is 1024.
		panelWidth = GameView.screenWidth * 5 / 6;
		panelHeight = GameView.screenHeight * 3 / 5;
		panelLeft = GameView.screenWidth / 12;
		panelTop = GameView.screenHeight / 5;

		button1Width = GameView.screenWidth / 4;
		button1Height = GameView.screenWidth / 9;
		button1Left = GameView.screenWidth * 7 / 12;
		// Rows are panelHeight*k*8/36 apart, computed left to right in int. With 768, button1 top
		// = 256-38+170 = 388 and button2 = 256-38+341 = 559.
		button1Top = panelTop - panelHeight / 20 + panelHeight * 1 * 1 * 8 / 36;

		button2Width = GameView.screenWidth / 4;
		button2Height = GameView.screenWidth / 9;
		button2Left = GameView.screenWidth * 7 / 12;
		button2Top = panelTop - panelHeight / 20 + panelHeight * 1 * 2 * 8 / 36;

		button3Width = GameView.screenWidth / 3+4;
		button3Height = GameView.screenWidth / 9;
		button3Left = GameView.screenWidth / 2;
		// Rows 3 and 4 subtract panelHeight/36 instead of /20; with 768 they give 256-21+512 = 747
		// and 256-21+682 = 917.
		button3Top = panelTop - panelHeight / 36 + panelHeight * 1 * 3 * 8 / 36;

		button4Width = GameView.screenWidth / 3+4;
		button4Height = GameView.screenWidth / 9;
		button4Left = GameView.screenWidth / 2;
		button4Top = panelTop - panelHeight / 36 + panelHeight * 1 * 4 * 8 / 36;
		
		// On 720x1280, buttons 5 and 6 are 240x90 at top 1024+45 = 1069, at left 60+37 = 97 and
		// 383.
		button5Width = panelWidth * 2 / 5;
		button5Height = GameView.screenWidth / 8;
		button5Left = panelLeft + panelWidth / 16;
		button5Top = panelTop + panelHeight + (button5Height / 2);

		button6Width = panelWidth * 2 / 5;
		button6Height = GameView.screenWidth / 8;
		button6Left = panelLeft + panelWidth - button6Width - panelWidth / 16;
		button6Top = panelTop + panelHeight + (button6Height / 2);
		
		
		// These rects are only drawn; handleTouch repeats the bounds as ints.
		button1Rect = new RectF(button1Left, button1Top, button1Left
				+ button1Width, button1Top + button1Height);
		button2Rect = new RectF(button2Left, button2Top, button2Left
				+ button2Width, button2Top + button2Height);
		button3Rect = new RectF(button3Left, button3Top, button3Left
				+ button3Width, button3Top + button3Height);
		button4Rect = new RectF(button4Left, button4Top, button4Left
				+ button4Width, button4Top + button4Height);
		button5Rect = new RectF(button5Left, button5Top, button5Left
				+ button5Width, button5Top + button5Height);
		button6Rect = new RectF(button6Left, button6Top, button6Left
				+ button6Width, button6Top + button6Height);
		panelRect = new RectF(panelLeft, panelTop, panelLeft + panelWidth,
				panelTop + panelHeight);

		titleText = ctx.getString(R.string.trasa_title);
		effectsLabel = ctx.getString(R.string.vibrate);
		musicLabel = ctx.getString(R.string.sound);
		achievementsLabel = ctx.getString(R.string.rank);
		viewLabel = ctx.getString(R.string.rank_label);
		checkInLabel = ctx.getString(R.string.online_label);
		onlineLabel = ctx.getString(R.string.online);
		offlineLabel = ctx.getString(R.string.offline);
		onText = ctx.getString(R.string.on);
		offText = ctx.getString(R.string.off);
		labelSix = ctx.getString(R.string.trasa_label6);
		labelSeven = ctx.getString(R.string.trasa_label7);
		labelEight = ctx.getString(R.string.trasa_label8);
		playedLabel = context.getString(R.string.played);
		minutesLabel = context.getString(R.string.minutes);
		hoursLabel = context.getString(R.string.hours);
		levelPrefix=context.getString(R.string.level);
		goldPrefix=context.getString(R.string.gold);
		expPrefix=context.getString(R.string.zrenos);
		// Built on the constructing thread, which ResultHandler needs to have a Looper.
		resultHandler = new ResultHandler(StatusScreen.this);
	}

	public final void draw(Canvas canvas, Paint paint) {
		paint.setARGB(255, 195, 200, 201);
		canvas.drawBitmap(cannonBitmap, GameView.screenHeight / 36,
				GameView.screenHeight / 24, paint);
		paint.setColor(0xfff8e080);		paint.setTextSize(GameView.screenWidth / 20);
		canvas.drawText(levelPrefix+":"+"Lv."+player.getRank(), GameView.screenHeight / 6 - 5, GameView.screenHeight
				/ 13, paint);
		// Play time of 60 s or less shows 1 minute; up to 3600 s shows whole minutes (150 s shows
		// 2); above that, whole hours (7300 s shows 2).
		int seconds=player.getPlaySeconds();
		String playedText;
		if (seconds<=60){
			playedText=new StringBuilder(playedLabel).append(1).append(minutesLabel)
					.toString();			
		}else if (seconds<=60*60){
			playedText=new StringBuilder(playedLabel).append(seconds/60).append(minutesLabel)
					.toString();			
		}else{
			playedText=new StringBuilder(playedLabel).append(seconds/3600).append(hoursLabel).toString();
		}
		canvas.drawText(playedText, 3*GameView.screenWidth/5 - 5, GameView.screenHeight
				/ 13, paint);
		canvas.drawText(goldPrefix+":"+player.getGold(), GameView.screenHeight / 6 - 5, GameView.screenHeight
				/8 + 4, paint);
		// Unlocked count over the total length of the achievements array.
		canvas.drawText(expPrefix+":"+player.getUnlockedCount()+"/"+player.getAchievements().length, 3*GameView.screenWidth/5 - 5, GameView.screenHeight
				/8 + 4, paint);
		
		frameNinePatch.draw(canvas, panelRect);
		buttonNinePatch.draw(canvas, button1Rect);
		buttonNinePatch.draw(canvas, button2Rect);
		buttonNinePatch.draw(canvas, button3Rect);
		buttonNinePatch.draw(canvas, button4Rect);

		paint.setColor(0xff70cbfe);
		paint.setAntiAlias(true);
		// Saved so the stroke width of 3 used for the divider lines does not leak into text
		// drawing.
		float savedWidth = paint.getStrokeWidth();

		int margin=GameView.screenWidth/100;
		paint.setStrokeWidth(3);
		// Dividers sit at panelTop + k*panelHeight*8/36 + panelHeight/9 for k = 0..3; with a 768
		// panel at 256 they fall at 341, 511, 682 and 853.
		canvas.drawLine(panelLeft + margin, panelTop + panelHeight * 0 * 8 / 36
				+ panelHeight / 9, panelLeft + panelWidth - margin, panelTop
				+ panelHeight * 0 * 8 / 36 + panelHeight / 9, paint);
		canvas.drawLine(panelLeft + margin, panelTop + panelHeight * 1 * 8 / 36
				+ panelHeight / 9, panelLeft + panelWidth - margin, panelTop
				+ panelHeight * 1 * 8 / 36 + panelHeight / 9, paint);
		canvas.drawLine(panelLeft + margin, panelTop + panelHeight * 2 * 8 / 36
				+ panelHeight / 9, panelLeft+panelWidth-margin, panelTop
				+ panelHeight * 2 * 8 / 36 + panelHeight / 9, paint);
		canvas.drawLine(panelLeft + margin, panelTop + panelHeight * 3 * 8 / 36
				+ panelHeight / 9, panelLeft+panelWidth-margin, panelTop
				+ panelHeight * 3 * 8 / 36 + panelHeight / 9, paint);
		paint.setTextSize(GameView.screenWidth / 18);
		paint.setStrokeWidth(savedWidth);
		paint.setColor(Color.WHITE);
		if (titleWidth == 0)
			titleWidth = paint.measureText(titleText);
		canvas.drawText(titleText, GameView.screenWidth / 2 - titleWidth / 2,
				panelTop + panelHeight / 12, paint);
		paint.setTextSize(GameView.screenWidth / 16);
		canvas.drawText(effectsLabel, GameView.screenWidth / 7,
				panelTop + panelHeight / 40 + panelHeight * 1 * 8 / 36, paint);
		canvas.drawText(musicLabel, GameView.screenWidth / 7, 
				panelTop + panelHeight / 40 + panelHeight * 2 * 8 / 36, paint);
		// Only onText is measured, and that width also positions offText on both toggles.
		if (onLabelWidth == 0)
		onLabelWidth = paint.measureText(onText);
		canvas.drawText(player.isEffectsOn() ? onText : offText, 
				(button1Left + button1Width / 2 - onLabelWidth / 2), 
				button1Top + button1Height * 2 / 3+2, paint);
		canvas.drawText(player.isMusicOn() ? onText : offText, 
				(button2Left + button2Width / 2 - onLabelWidth / 2), 
				button2Top + button2Height * 2 / 3+2, paint);
		paint.setTextSize(GameView.screenWidth / 20);
		canvas.drawText(achievementsLabel, GameView.screenWidth / 7,
				panelTop - panelHeight / 20 + panelHeight * 3 * 8 / 36, paint);
		canvas.drawText(checkInLabel, GameView.screenWidth / 7, 
				panelTop - panelHeight / 20+ panelHeight * 4 * 8 / 36, paint);
		if (viewLabelWidth == 0)
		viewLabelWidth = paint.measureText(viewLabel);
		canvas.drawText(viewLabel, 
				(button3Left + button3Width / 2 - viewLabelWidth / 2), 
				button3Top + button3Height * 2 / 3, paint);
		// Before the player has checked in, the online label is drawn in white; afterwards the offline
		// label is drawn in gray.
		if (!player.isCheckedIn()){
		if (onlineLabelWidth == 0)
			onlineLabelWidth = paint.measureText(onlineLabel);
			canvas.drawText(onlineLabel, 
					(button4Left + button4Width / 2 - onlineLabelWidth / 2), 
					button4Top + button4Height * 2 / 3, paint);
		}else{
			// Gray stays set on the paint after draw returns; the next call sets colours again
			// from its first line.
			paint.setColor(Color.GRAY);
		if (offlineLabelWidth == 0)
			offlineLabelWidth = paint.measureText(offlineLabel);
			canvas.drawText(offlineLabel, 
					(button4Left + button4Width / 2 - offlineLabelWidth / 2), 
					button4Top + button4Height * 2 / 3, paint);
		}
	}

	/**
	 * Only ACTION_UP is handled. Regions are tested in order with strict bounds, so a touch on an
	 * edge matches none of them.
	 */
	public final void handleTouch(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y > button1Top && y < button1Top + button1Height && x > button1Left
					&& x < button1Left + button1Width) {
				player.toggleEffects();
				SoundService.playEffect(SoundService.clickSound);
			} else if (y > button2Top && y < button2Top + button2Height && x > button2Left
						&& x < button2Left + button2Width) {
					player.toggleMusic();
					SoundService.playEffect(SoundService.clickSound);
			} else if (y > button3Top && y < button3Top + button3Height && x > button3Left
						&& x < button3Left + button3Width) {
				// RankPanel.resetPage() runs after GameView is switched to the achievement list.
				GameView.getInstance().setState(GameView.GAME_STATE_ACHIEVEMENTS);
				RankPanel.resetPage();
				SoundService.playEffect(SoundService.clickSound);

				} else if (y > button4Top && y < button4Top + button4Height && x > button4Left
						&& x < button4Left + button4Width) {
					// The online check is offered only while the player has not checked in.
					if (!player.isCheckedIn()){
					// Connected only when the service exists and the active network is non-null
					// and reports available.
					ConnectivityManager connectivityManager = (ConnectivityManager)
							context.getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean connected = (connectivityManager != null ? (connectivityManager
							.getActiveNetworkInfo() != null ? connectivityManager
							.getActiveNetworkInfo().isAvailable() : false) : false);
					if (connected) {
							// only one online check may run at a time
							if (!requesting){
								requesting=true;
							// requesting stays true until ResultHandler handles a message, so
							// repeated taps meanwhile do nothing.
							NetTimeChecker.start(resultHandler,player.getCheckInTime());
							}
							}else {
							// With no network, an alert offers retry or decline. Both listeners
							// have empty onClick bodies, so either button just closes it without
							// starting a check.
							AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(
									context)
									.setTitle(context.getString(R.string.onlinealert1))
									.setMessage(
											context.getString(R.string.onlinealert2));
							alertDlgBuilder.setPositiveButton(
									context.getString(R.string.retry), new PositiveClickListener(this))
									.setNegativeButton(context.getString(R.string.nothanks), new NegativeClickListener(this)).create();
							alertDlgBuilder.show();
						}
					// The click sound plays on every tap while not checked in, whether or not a
					// check started.
					SoundService.playEffect(SoundService.clickSound);
			}
			} else if (y > button5Top && y < button5Top + button5Height && x > button5Left
					&& x < button5Left + button5Width) {

			} else if (y > button6Top && y < button6Top + button6Height && x > button6Left) {
		
			}
	
		}
	}
}
