package com.x.pg.game2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.aiakrnxb.adsdk.AdHelper;
import com.x.pg.EntryActivity;
import com.x.pg.R;
import com.x.pg.game.GameData;
import com.x.pg.sound.SoundService;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Surface-backed game screen that owns the state machine, the game thread loop, touch and key
 * input, spawning, collisions and the HUD. The thread draws the current state first and then
 * advances it, about once every 38 ms.
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{

	/** 当前的游戏状态值. */
	public int state = 0;

	/** 主游戏线程, 控制动画和游戏逻辑. */
	private Thread gameThread;

	/** true时运行游戏线程. */
	private volatile boolean running;

	/** SurfaceView的surface holder. */
	private SurfaceHolder surfaceHolder;

	/** 绘图画布. */
	private Canvas drawCanvas;

	/** 绘图画笔. */
	private Paint paint;

	/** 主菜单屏幕. */
	private MenuView mainMenu;

	/** The screen shown in the stage state. */
	private StageScreen stageScreen;

	/** 成就列表屏幕. */
	private RankPanel achievementsScreen;

	/** 最高纪录屏幕. */
	private ResultView recordsScreen;

	/** 个人状态屏幕. */
	private StatusScreen statusScreen;

	/** The shared sprite bitmap used by the menu screens. */
	private Bitmap spriteBitmap;

	/** 标题的位图. */
	private Bitmap logoBitmap;

	/** 菜单按钮的位图. */
	private Bitmap buttonBitmap;

	/** 背景位图. */
	private Bitmap backgroundBitmap;

	/** 滚动背景. */
	private ScrollBackground background;

	/** 飞机图造型. */
	private Bitmap cannonBitmap;

	/** true once the background, menu and loader thread have been set up. */
	private boolean initialized = false;
	/** true once the in-game bitmaps have been loaded. */
	boolean assetsLoaded = false;
	/**
	 * Resolved while the view is constructed and used for the drawable decodes in setState.
	 */
	private Resources resources = getResources();

	/** The digit drawables. */
	Bitmap[] digitBitmaps = new Bitmap[10];

	/** The bullet bitmap. */
	public Bitmap bulletBitmap;
	/** The bitmap of the power pickup. */
	Bitmap powerBitmap;
	/** The bitmap of the bomb pickup. */
	Bitmap bombBitmap;

	/** The plane bitmap. */
	Bitmap planeBitmap;
	/** The alternate plane bitmap. */
	Bitmap planeBitmapAlt;

	/** The scale matrix used to resize graphics to screen size. */
	Matrix scaleMatrix;

	/** Screen width. */
	public static int screenWidth;

	/** Screen height. */
	public static int screenHeight;

	/** The random number generator used for enemy and pickup placement. */
	public static Random random;

	/** The player plane. */
	private PlayerPlane player;

	/** The enemies on screen. */
	private Vector enemies;

	/** The player bullets on screen. */
	private Vector bullets;

	/** The pickups on screen. */
	private Vector pickups;

	// Level variables
	/** Frame counter used for spawning enemies and pickups. */
	private int tickCount;

	/** Number of frames between enemy spawns. */
	private int spawnInterval;

	/** The fire level read from the settings. */
	private int startLevel = 1;

	/** The player's current fire level. */
	private int level = startLevel;

	/** Frame counter used to time the player's shots. */
	private int frameCount;

	/** Number of bombs used in the current game. */
	int bombsUsed = 0;

	/** A degree of how much the side shots should spread. Larger values increase the spread. */
	private int spread = 20;

	/** Countdown until a raised fire level drops by one. */
	private long levelTimer;

	/** Countdown until the barrage is ready. */
	private long countdown;

	/** The full barrage countdown. */
	private long countdownMax;

	/** The number of bombs available. */
	private int bombCount = 0;

	/** The barrage bar status. */
	private boolean barrageReady;

	/** The barrage HUD text. */
	private String hudText;

	/** Current player score. */
	int score;

	/** The HUD labels for the bomb and barrage buttons. */
	private String bombLabel;
	private String energyLabel;
	public Context context;

	/** The bomb button bounds. */
	private int bombLeft, bombTop, bombRight, bombBottom;
	/** The barrage button bounds. */
	private int fireLeft, fireTop, fireRight, fireBottom;
	/** The last known touch position of a drag, used to move the player. */
	private float lastTouchX, lastTouchY;
	/** Total time the player has been playing. */
	long playTime;

	/** The game over dialog. */
	MessageDialog gameOverDialog;
	/** The pause game dialog. */
	MessageDialog pauseDialog;

	/** The stored game settings and statistics. */
	GameData settings;
	/** The most recently created view. */
	private static GameView instance = null;
	/** true once the current touch has moved far enough to count as a drag. */
	private boolean touchMoved = false;
	/** Extra top offset for the score display. */
	private int topOffset = 0;
	/** The active touch pointer. */
	private int activePointerId = -10086;

	/** true when the game thread is to send the pause message. */
	boolean messagePending = false;

	/** Receives the system's close-dialogs broadcast. */
	private BroadcastReceiver closeReceiver = new CloseDialogsReceiver(this);

	/** Handles messages on the UI thread. */
	private final Handler handler = new GameHandler(this);

	/**
	 * Creates the game view.
	 *
	 * @param _context the context the view runs in
	 */
	public GameView(Context _context) {
		super(_context);

		// Keep a reference to the game context
		context = _context;

		// Setup drawable resources for SurfaceView
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		setFocusable(true); // make sure we get key events
		setFocusableInTouchMode(true); // make sure we get touch events
		setKeepScreenOn(true); // make sure we stay awake

		// Set this instance for static callback usage
		instance = this;
		// Get the game settings
		settings = GameData.getInstance(context);
		bombLabel = context.getString(R.string.game_bombs);
		energyLabel = context.getString(R.string.game_power);
	}

	/**
	 * Load bitmap.
	 *
	 * @param filename Asset file 路径
	 * @return Bitmap bitmap
	 */
	private Bitmap loadBitmap(String filename) {
		// Returns null when the asset cannot be opened or decoded; the callers use the result
		// without a null check.
		AssetManager assetManager = getResources().getAssets();
		InputStream istr = null;
		Bitmap bit = null;
		try {
			istr = assetManager.open(filename);
			bit = BitmapFactory.decodeStream(istr);
			istr.close(); // free the input stream
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * Gets the GameView instance.
	 *
	 * @return the instance
	 */
	public static GameView getInstance() {
		return instance;
	}

	/**
	 * Draw the in-game score and label text.
	 *
	 * @param canvas the canvas
	 */
	private void drawHud(Canvas canvas) {
		// Keeps asking for the offset until it is nonzero, so a later layout value is still picked
		// up.
		if(settings.isTutorialDone() && topOffset==0){
			topOffset = EntryActivity.getTopOffset();
		}

		if (state == GAME_STATE_PLAY || state == GAME_STATE_PAUSE) {
			// The score is drawn only when positive, so every character parsed below is a digit
			// 0-9 and indexes digitBitmaps directly.
			if (score > 0) {
				String scoreStr = score + "";
				// Right-align the score digits
				int startX = (screenWidth * 49/50) - ((digitBitmaps[0].getWidth() * scoreStr.length()));
				int startY = (screenHeight / 50);
				startY = settings.isTutorialDone() ? startY+topOffset : startY;


				for (int i = 0; i < scoreStr.length(); i++) {
					int digit = Integer.parseInt(scoreStr.substring(i, i + 1));
					// Get the digit bitmap and render
					canvas.drawBitmap(digitBitmaps[digit], startX, startY, paint);
					startX += digitBitmaps[0].getWidth();
				}
			}

			// Show the bomb HUD
			if (bombCount > 0) {
				paint.setARGB(0x77, 0x22, 0x22, 0x22);
				// 绘制阴影矩形
				canvas.drawRect(new Rect(bombLeft, bombTop, bombRight, bombBottom), paint);
				paint.setARGB(0xff, 0xee, 0xee, 0xee);
				paint.setTextSize((screenWidth/16));
				String bMax = bombLabel+" x"+bombCount;
				float textSize = paint.measureText(bMax);
				// Centres the text horizontally on the button and puts the baseline three quarters
				// of the way down it.
				canvas.drawText(bMax,bombLeft/2+bombRight/2 - textSize/2,bombTop+ ( (bombBottom-bombTop) * 3/4 ), paint);
			}
			// Show the barrage HUD, changes state based on power status
			paint.setARGB(0x77, 0x22, 0x22, 0x22);
			canvas.drawRect(new Rect(fireLeft, fireTop, fireRight, fireBottom), paint);
			if (barrageReady) {
				paint.setARGB(0xff, 0xee, 0xee, 0xee);
				paint.setTextSize((screenWidth/16));
				hudText = "AK47";
			} else {
				paint.setARGB(0xff, 0xee, 0xee, 0xee);
				paint.setTextSize(screenWidth/18);
				// Shows the charge rounded down to tens. With countdownMax 66000 and countdown
				// 40000: 100*40000/66000 = 60, 100 - 60 = 40, giving "40%".
				hudText = energyLabel + " " + ((100 - ((100 * countdown) / countdownMax)) / 10) * 10 + "%";
			}
			float textSize = paint.measureText(hudText);
			canvas.drawText(hudText,fireLeft/2+fireRight/2 - textSize/2,fireTop+ ( (fireBottom-fireTop) * 3/4 ), paint);
		}
	}

	/**
	 * Flags a message for the game thread to send.
	 */
	void setMessagePending() {
		messagePending = true;
	}

	/**
	 * Request message from the draw thread.
	 */
	public static void requestMessage() {
		// The flag is only raised during play; the game thread clears it and sends message 1 to
		// the handler.
		if (instance != null && instance.state == GAME_STATE_PLAY) {
			instance.messagePending = true;
		}
	}

	/**
	 * Show the game over dialog with the score, experience and gold of the finished game.
	 */
	void showGameOverDialog() {
		// Entering the game over state stops play updates and makes the back key leave to the menu
		// while this dialog shows.
		state = GAME_STATE_OVER;
		if (gameOverDialog == null) {
			gameOverDialog = new MessageDialog(context, (byte) 0);
			gameOverDialog.setOnKeyListener(new BackKeyListener(this));
		}
		gameOverDialog.show();
		Button positiveButton = (Button)gameOverDialog.findViewById(R.id.button_0);
		positiveButton.setText(R.string.game_over_positive);
		positiveButton.setOnClickListener(new MenuReturnListener(this));
		Button negativeButton = (Button)gameOverDialog.findViewById(R.id.button_1);
		negativeButton.setText(R.string.game_over_negative);
		negativeButton.setOnClickListener(new RetryClickListener(this));
		((TextView)gameOverDialog.findViewById(R.id.message))
				.setText(context.getString(R.string.game_over_message)
				.replace("[score]", String.valueOf(score))
				.replace("[exp]", String.valueOf(score / 1500 + 1))
				.replace("[gold]", String.valueOf(score / 15000 + 1)));
	}

	/**
	 * Load menu bitmaps.
	 */
	private void loadMenuBitmaps() {
		// The menu bitmaps are resized to the screen
		Bitmap buttons = loadBitmap("button_bg.png");
		buttonBitmap = Bitmap.createBitmap(buttons, 0, 0, buttons.getWidth(), buttons.getHeight(), scaleMatrix, true);
		Bitmap logo = loadBitmap("logo.png");
		logoBitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), scaleMatrix, true);
	}

	/**
	 * Loads and scales the in-game bitmaps once.
	 */
	void loadGameBitmaps() {
		// The null check makes this run once. assetsLoaded is set last, so GAME_STATE_PLAY is
		// refused until every bitmap here exists.
		if (planeBitmap == null) {
			Bitmap plane = loadBitmap("plane.png");
			planeBitmap = Bitmap.createBitmap(plane, 0, 0, plane.getWidth(), plane.getHeight(), scaleMatrix, true);
			planeBitmapAlt = planeBitmap;
			System.gc();
			Bitmap bullet = loadBitmap("bullet.png");
			bulletBitmap = Bitmap.createBitmap(bullet, 0, 0, bullet.getWidth(), bullet.getHeight(), scaleMatrix, true);
			System.gc();
			Bitmap bomb = loadBitmap("d_bomb.png");
			bombBitmap = Bitmap.createBitmap(bomb, 0, 0, bomb.getWidth(), bomb.getHeight(), scaleMatrix, true);
			System.gc();
			Bitmap power = loadBitmap("d_bullet.png");
			powerBitmap = Bitmap.createBitmap(power, 0, 0, power.getWidth(), power.getHeight(), scaleMatrix, true);
			System.gc();
			// The digit strip holds the digits 0-9 side by side
			Bitmap digits = loadBitmap("num.png");
			// The strip is cut into ten equal slices; any leftover width from integer division is
			// dropped.
			int digitWidth = digits.getWidth() / 10;
			int digitHeight = digits.getHeight();
			for (int i = 0; i <= 9; i++) {
				digitBitmaps[i] = Bitmap.createBitmap(digits, digitWidth * i, 0, digitWidth, digitHeight, scaleMatrix, true);
			}
			System.gc();
			assetsLoaded = true;
		}
	}

	/**
	 * Decodes the sprite resource used by the menu screens.
	 */
	private void loadSpriteBitmap() {
		if (spriteBitmap == null) {
			spriteBitmap = BitmapFactory.decodeResource(resources, R.drawable.buttons);
		}
	}

	/**
	 * Fire the bomb.
	 */
	private void useBomb() {
		if (bombCount > 0) {
			// All current enemies are destroyed
			for (int i = 0; i < enemies.size(); i++) {
				Enemy e = (Enemy)enemies.elementAt(i);
				// Zero hits makes bullets pass through these enemies, and bombed stops type 2 from
				// splitting when it dies.
				e.hits = 0;
				e.bombed = true;
			}
			SoundService.playEffect(SoundService.bombSound);
			bombCount--;
			bombsUsed++;
		}
	}

	/**
	 * Fire the barrage.
	 */
	private void fireBarrage() {
		if (barrageReady) {
			// A row of bullets across the bottom of the screen
			for (int i = 1; i < 16; i++) {
				// Fifteen bullets at x = w*i/16. On a 480 px screen that is 30, 60, ... 450.
				bullets.add(new Bullet(bulletBitmap, screenWidth * i / 16, screenHeight, -2,  0));
			}
			barrageReady = false;
			// Restarts the full charge; the game thread counts it down again.
			countdown = countdownMax;
		}
	}

	/**
	 * Update the player bullets and remove dead ones.
	 */
	private void updateBullets() {
		// Walks backwards so removing an element does not skip the next one.
		for (int i = bullets.size() - 1; i >= 0; i--) {
			Bullet bullet = (Bullet)bullets.elementAt(i);
			if (bullet.dead) {
				bullets.removeElement(bullet);
			} else {
				bullet.update();
			}
		}
	}

	/**
	 * Update all enemies and remove dead ones.
	 */
	private void updateEnemies() {
		// Walks backwards over the size taken at the start, so the split pieces appended below are
		// not updated until the next frame.
		for (int i = enemies.size() - 1; i >= 0; i--) {
			Enemy enemy = (Enemy)enemies.elementAt(i);
			if (enemy.dead) {
				enemies.removeElementAt(i);
				score += enemy.points();
				if (!barrageReady) {
					// Each kill shortens the remaining barrage charge by half its points, but only
					// while the barrage is not ready.
					countdown -= (enemy.points() / 2);
				}

				// Split type 2 enemies into two pieces when not destroyed by a bomb
				if (enemy.type == 2 && !enemy.bombed) {
					// The two halves appear 18 px either side of the dead enemy with opposite
					// horizontal speeds of w/40.
					enemies.addElement(new Enemy(enemy.x + 18, enemy.y, screenWidth / 40));
					enemies.addElement(new Enemy(enemy.x - 18, enemy.y, -screenWidth / 40));
				}
			} else {
				enemy.update();
				if (state == GAME_STATE_OVER) {
					// In the game over state only type 10 enemies fire.
					if (enemy.type == 10) {
						enemy.fire();
					}
				}
			}
		}
	}

	/**
	 * Show the pause dialog.
	 */
	final void showPauseDialog() {
		state = GAME_STATE_PAUSE;

		if(GameData.getInstance(context).isCooldownElapsed()){
			AdHelper.getInstance(context);
			GameData.getInstance(context).setCooldown(30000L);

		}

		//show pause dialog screen
		if (pauseDialog == null) {
			pauseDialog = new MessageDialog(context);
			pauseDialog.setOnKeyListener(new BackKeyDismissListener(this));
		}
		pauseDialog.show();
		// Get the button id
		((Button)pauseDialog.findViewById(R.id.button_0)).setOnClickListener(new OwnerScoreSaveListener(this));

		((Button)pauseDialog.findViewById(R.id.button_1)).setOnClickListener(new DialogDismissListener(this));

		((TextView)pauseDialog.findViewById(R.id.message)).setText(R.string.dialog_game_exit);
	}

	// The game states
	/** The paused state. */
	public static final int GAME_STATE_PAUSE = -1;
	/** The menu state. */
	static final int GAME_STATE_MENU = 0;
	/** The game play state. */
	public static final int GAME_STATE_PLAY = 1;
	/** The high-score records state. */
	static final int GAME_STATE_RECORDS = 2;
	/** The status screen state. */
	static final int GAME_STATE_STATUS = 3;
	/** The achievement list state. */
	static final int GAME_STATE_ACHIEVEMENTS = 4;
	/** The stage screen state. */
	static final int GAME_STATE_STAGE = 5;
	/** The game over state. */
	static final int GAME_STATE_OVER = 9;

	/**
	 * Sets the state.
	 *
	 * @param newState the new state
	 */
	public final void setState(int newState) {
		switch (newState) {
			case GAME_STATE_PAUSE:
				showPauseDialog();
				break;
			case GAME_STATE_MENU:
				loadSpriteBitmap();
				loadMenuBitmaps();
				if (mainMenu == null) {
					mainMenu = new MenuView(buttonBitmap, logoBitmap, context);
				}
				break;
			case GAME_STATE_PLAY:
				// Returns before state is assigned, so the view stays in its current state until
				// the loader has finished.
				if (!assetsLoaded) {
					return;
				}
				tickCount = 0;
				activePointerId = -10086;

				// Create the bullets
				if (bullets == null) {
					bullets = new Vector();
				} else {
					bullets.clear();
				}

				// Create the player
				if (player == null) {
					player = new PlayerPlane(planeBitmap, planeBitmapAlt);
				} else {
					player.reset();
				}

				// Create the enemies
				if (enemies == null) {
					enemies = new Vector();
				} else {
					enemies.clear();
				}

				// Create the pickups
				if (pickups == null) {
					pickups = new Vector();
				} else {
					pickups.clear();
				}

				// Reset stats and reapply difficulty
				score = 0;
				playTime = 0;
				levelTimer = 0;
				bombCount = 1;
				// Reset before applyDifficulty, which subtracts relative to the current value.
				// Fire level 3 gives 19 - 4 = 15 frames.
				spawnInterval = 19;
				applyDifficulty();
				bombsUsed = 0;
				barrageReady = false;

				countdownMax = 66000;
				countdown = countdownMax;

				// Set the bounds of the bomb button, dependent on screen size
				bombLeft = (1 * screenWidth) / 40;
				bombTop = (90 * (screenHeight)) / 100;
				bombRight = (12 * screenWidth) / 40;
				bombBottom = (97 * (screenHeight)) / 100;

				// Set the bounds of the barrage button, dependent on screen size
				fireLeft = (28 * (screenWidth)) / 40 + 1;
				fireTop = (90 * screenHeight) / 100;
				fireRight = (39 * (screenWidth)) / 40;
				fireBottom = (97 * (screenHeight)) / 100;
				break;
			case GAME_STATE_RECORDS:
				loadSpriteBitmap();
				if (recordsScreen == null) {
					recordsScreen = new ResultView(spriteBitmap, spriteBitmap, context);
				}
				break;
			case GAME_STATE_STATUS:
				if (spriteBitmap == null) {
					spriteBitmap = BitmapFactory.decodeResource(resources, R.drawable.buttons);
				}
				if (cannonBitmap == null) {
					// Get the resizing matrix for keeping the cannon scale relative to device
					Bitmap template = BitmapFactory.decodeResource(resources, R.drawable.cannon);
					Matrix matrix = new Matrix();
					// Scales each axis separately, so the cannon becomes a square one tenth of the
					// screen height (80x80 on an 800 px screen) whatever the template's aspect
					// ratio.
					float scaleRatio = screenHeight / 10.0f / template.getWidth();
					float scaleRatio2 = screenHeight / 10.0f / template.getHeight();
					matrix.postScale(scaleRatio, scaleRatio2);
					cannonBitmap = Bitmap.createBitmap(template, 0, 0, template.getWidth(), template.getHeight(), matrix, true);
					System.gc();
				}
				if (statusScreen == null) {
					statusScreen = new StatusScreen(spriteBitmap, spriteBitmap, cannonBitmap, context);
				}
				break;
			case GAME_STATE_ACHIEVEMENTS:
				if (spriteBitmap == null) {
					spriteBitmap = BitmapFactory.decodeResource(resources, R.drawable.buttons);
				}
				if (cannonBitmap == null) {
					// Get the resizing matrix for keeping the cannon scale relative to device
					Bitmap template = BitmapFactory.decodeResource(resources, R.drawable.cannon);
					Matrix matrix = new Matrix();
					float scaleRatio = screenHeight / 10.0f / template.getWidth();
					float scaleRatio2 = screenHeight / 10.0f / template.getHeight();
					matrix.postScale(scaleRatio, scaleRatio2);
					cannonBitmap = Bitmap.createBitmap(template, 0, 0, template.getWidth(), template.getHeight(), matrix, true);
					System.gc();
				}
				if (achievementsScreen == null) {
					achievementsScreen = new RankPanel(spriteBitmap, spriteBitmap, cannonBitmap, context);
				}
				break;
			case GAME_STATE_STAGE :
				loadSpriteBitmap();
				loadMenuBitmaps();
				if (player == null) {
					player = new PlayerPlane(planeBitmap, planeBitmapAlt);
				}
				player.prepareForStage();
				if (bullets == null) {
					bullets = new Vector();
				}
				bullets.clear();
				if (stageScreen == null) {
					stageScreen = new StageScreen(spriteBitmap, logoBitmap, context);
				}
				applyDifficulty();
				break;
			default:
				break;
		}
		//update the current state
		state = newState;
	}

	/**
	 * Adjust the starting control values based on the selected difficulty read from the settings.
	 */
	public final void applyDifficulty() {
		if (instance == null) {
			return;
		}
		instance.startLevel = settings.getLevel();
		instance.level = instance.startLevel;
		// Lowers spawnInterval by two frames per level above 1 each time it is called.
		spawnInterval -= (startLevel - 1) * 2;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Update depending on the current game state
		switch (state) {
			case GAME_STATE_PLAY:
				// Update the key press status for the player
				player.onKeyDown(keyCode);
				break;
			default:
				// Do nothing
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Change the state depending on the current game status
			if (state == GAME_STATE_PLAY) {
				showPauseDialog();
			} else if (state == GAME_STATE_OVER || state == GAME_STATE_RECORDS ||
					state == GAME_STATE_STAGE || state == GAME_STATE_STATUS) {

				// During game over only leave while the dialog is showing
				if (state == GAME_STATE_OVER &&
						(gameOverDialog == null || !gameOverDialog.isShowing())) {
					// In the game over state, back only leaves while the game over dialog is showing;
					// otherwise the key is reported as not handled.
					return false;
				}
				setState(GAME_STATE_MENU);
			} else if (state == GAME_STATE_ACHIEVEMENTS) {
				setState(GAME_STATE_STATUS);
			} else if (state == GAME_STATE_MENU) {
				if(GameData.getInstance(context).isCooldownElapsed()){
					AdHelper.getInstance(context);
					GameData.getInstance(context).setCooldown(30000L);

				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.game_exit))
						.setMessage(context.getString(R.string.game_exit_confirm));
				dialog.setPositiveButton(context.getString(R.string.game_exit_yes), new ExitConfirmListener(this))
						.setNegativeButton(context.getString(R.string.game_exit_no), new EmptyClickListener(this)).create();
				dialog.show();
			}
		} else {
			// Update depending on the current game state
			switch (state) {
				case GAME_STATE_PLAY:
					// Update the key press status for the player
					player.onKeyUp(keyCode);
					break;
				default:
					// Do nothing
					break;
			}
			retval = super.onKeyUp(keyCode, event);
		}
		return retval;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		switch (state) {
			case GAME_STATE_MENU:
				mainMenu.handleTouch(event);
				break;
			case GAME_STATE_RECORDS:
				recordsScreen.handleTouch(event);
				break;
			case GAME_STATE_STATUS:
				statusScreen.handleTouch(event);
				break;
			case GAME_STATE_ACHIEVEMENTS:
				achievementsScreen.handleTouch(event);
				break;
			case GAME_STATE_STAGE:
				stageScreen.handleTouch(event);
				break;
			case GAME_STATE_PLAY:
				// Multiple touch points
				for (int i = 0; i < pointerCount; i++) {
					// 跟踪主手指
					if (activePointerId == -10086 || activePointerId == event.getPointerId(i)) {
						// 释放手指从屏幕
						if (event.getAction() == MotionEvent.ACTION_UP) {
							lastTouchX = -1;
							lastTouchY = -1;
							if (activePointerId != -10086) {
								activePointerId = -10086;
							}
							float x = event.getX(i);
							float y = event.getY(i);
							// Bomb button
							if (x > bombLeft && x < bombRight) {
								if (y > bombTop && y < bombBottom) {
									if (!touchMoved) {
										useBomb();
									}
								}
							// Barrage button
							} else if (x > fireLeft && x < fireRight) {
								if (y > fireTop && y < fireBottom) {
									if (!touchMoved) {
										fireBarrage();
									}
								}
							}
							touchMoved = false;
						} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							touchMoved = false;
							lastTouchX = event.getX(i);
							lastTouchY = event.getY(i);
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							// Measured against the previous move event's position, not the down
							// position, so only a single step longer than 16 px marks a drag.
							if (Math.abs(event.getX(i) - lastTouchX) > 16 || Math
									.abs(event.getY(i) - lastTouchY) > 16) {
								touchMoved = true;
							}
							// 操作已超出活动范围
							float x = event.getX(i);
							float y = event.getY(i);
							// Leaving the screen clears the last position, so coming back in does
							// not make the player jump by the gap.
							if (x < 0 || y < 0 || x > screenWidth || y > screenHeight) {
								lastTouchX = -1;
								lastTouchY = -1;
							} else {
								// 操作继续在画布范围内
								if (lastTouchX >= 0 && lastTouchY >= 0) {
									// Moves the player by 1.1 times the finger travel: a 10 px
									// drag moves it 11 px.
									player.drag((x - lastTouchX) * 1.1f, (y - lastTouchY) * 1.1f);
								}
								lastTouchX = x;
								lastTouchY = y;
							}
							activePointerId = event.getPointerId(i);
						}
					} else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
						// A second finger lifted while the first one drags: it can still press the buttons
						float x = event.getX(i);
						float y = event.getY(i);
						if (x > bombLeft && x < bombRight && y > bombTop && y < bombBottom) {
							useBomb();
						} else if (x > fireLeft && x < fireRight && y > fireTop && y < fireBottom) {
							fireBarrage();
						}
					}
				}
				break;
			default:
				// Do nothing here
		}
		return true;
	}

	/**
	 * Runs the animation at approximately 25 FPS.
	 */
	@Override
	public final void run() {
		long previousFrameTime = System.currentTimeMillis();
		while (running) {
			// Used to make animations run the same speed on all devices
			long elapsedTime = System.currentTimeMillis() - previousFrameTime;
			// Advancing by the measured time keeps the timers below in step with wall time however
			// long a frame takes.
			previousFrameTime += elapsedTime;

			if (state == GAME_STATE_PLAY) {
				playTime += elapsedTime;

				// A raised fire level drops back one step when its timer runs out
				if (levelTimer > 0) {
					levelTimer -= elapsedTime;
					if (levelTimer <= 0) {
						level--;
					}
				} else if (level > startLevel) {
					levelTimer = 30000;
				}
				// Count down until the barrage is ready
				if (!barrageReady) {
					// The barrage charges for 66 s of play, less whatever kills have taken off.
					countdown -= elapsedTime;
					if (countdown <= 0) {
						barrageReady = true;
						countdown = countdownMax;
					}
				}
			}

			if (messagePending) {
				handler.sendEmptyMessage(1);
				messagePending = false;
			}

			// 绘制画面
			long startTime = System.currentTimeMillis();
			try {
				// 锁定画布进行渲染
				drawCanvas = surfaceHolder.lockCanvas();
				// 确保画布存在
				if (drawCanvas != null) {
					// 清空画布和设置背景色
					drawCanvas.drawColor(Color.WHITE);

					// Drawing happens before the update, so each frame shows the state left by the
					// previous pass.
					if (state == GAME_STATE_PAUSE ||
							state == GAME_STATE_PLAY) {

						background.draw(drawCanvas, paint);
						player.draw(drawCanvas, paint);
						// enemies
						for (int i = 0; i < enemies.size(); i++) {
							((Enemy)enemies.elementAt(i)).draw(drawCanvas, paint);
						}

						// bullets
						for (int i = 0; i < bullets.size(); i++) {
							((Bullet)bullets.elementAt(i)).draw(drawCanvas, paint);
						}

						// pickups
						for (int i = 0; i < pickups.size(); i++) {
							((Pickup)pickups.elementAt(i)).draw(drawCanvas, paint);
						}

						drawHud(drawCanvas);
					} else if (state == GAME_STATE_MENU) {
						// 写背景和菜单
						background.draw(drawCanvas, paint);
						mainMenu.draw(drawCanvas, paint);
					} else if (state == GAME_STATE_RECORDS) {
						background.draw(drawCanvas, paint);
						recordsScreen.draw(drawCanvas, paint);
					} else if (state == GAME_STATE_ACHIEVEMENTS) {
						background.draw(drawCanvas, paint);
						achievementsScreen.draw(drawCanvas, paint);
					} else if (state == GAME_STATE_STATUS) {
						background.draw(drawCanvas, paint);
						statusScreen.draw(drawCanvas, paint);
					} else if (state == GAME_STATE_STAGE) {
						background.draw(drawCanvas, paint);
						stageScreen.draw(drawCanvas, paint);
						player.draw(drawCanvas, paint);

						// bullets
						for (int i = 0; i < bullets.size(); i++) {
							((Bullet)bullets.elementAt(i)).draw(drawCanvas, paint);
						}
					} else if (state == GAME_STATE_OVER) {
						// Draw the background, player and enemies
						background.draw(drawCanvas, paint);
						player.draw(drawCanvas, paint);

						// enemies
						for (int i = 0; i < enemies.size(); i++) {
							((Enemy)enemies.elementAt(i)).draw(drawCanvas, paint);
						}
						// bullets
						for (int i = 0; i < bullets.size(); i++) {
							((Bullet)bullets.elementAt(i)).draw(drawCanvas, paint);
						}

						// pickups
						for (int i = 0; i < pickups.size(); i++) {
							((Pickup)pickups.elementAt(i)).draw(drawCanvas, paint);
						}

						drawHud(drawCanvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The canvas is posted even if drawing threw, so the surface is never left locked.
				if (drawCanvas != null) {
					// Update the surface display
					surfaceHolder.unlockCanvasAndPost(drawCanvas);
				}
			}

			switch (state) {
				default:
					break;
				case GAME_STATE_PAUSE:
					// Update the background while paused
					background.scroll();
					break;

				case GAME_STATE_PLAY:
					// Update the background
					background.scroll();
					// Update the player and handle animation states
					player.update();
					// 更新pickups
					for (int i = pickups.size() - 1; i >= 0; i--) {
						Pickup pickup = (Pickup)pickups.elementAt(i);
						if (pickup.dead) {
							pickups.removeElementAt(i);
						} else {
							pickup.update();
						}
					}
					updateEnemies();
					// 增加计数
					tickCount++;
					// Spawn a pickup, alternating between bomb and power pickups
					if (((tickCount - 1000) % (spawnInterval * 147)) == 0) {

						// An even quotient gives a bomb pickup (type 1) and an odd one a power
						// pickup (type 2).
						int choice = (tickCount - 800) / (spawnInterval * 113);
						// x lies in [w/20, 0.95w). On a 480 px screen that is 24..455.
						int x = random.nextInt(screenWidth - screenWidth / 10) + screenWidth / 20;
						if (choice % 2 == 0) {
							pickups.addElement(new Pickup(bombBitmap, 1, x));
						} else {
							pickups.addElement(new Pickup(powerBitmap, 2, x));
						}
					}

					// Spawn enemies faster over time
					if (tickCount % 500 == 0) {
						// Every 500 ticks the interval drops by one frame, but this step never
						// takes it below 10.
						if (spawnInterval > 10) {
							spawnInterval--;
						}
					}

					// Create the enemies
					if (tickCount % spawnInterval == 0) {
						int enemy = 1;
						// Every 71st spawn slot brings a type 4 enemy, and the slot 29 spawns
						// later in the same cycle brings a type 9.
						if (tickCount % (spawnInterval * 71) == 0) {
							enemy = 4;
						} else if ((tickCount - (spawnInterval * 29)) % (spawnInterval *71) == 0) {
							enemy = 9;
						} else {
							// spawnInterval must stay above 6 here, or nextInt gets a bound of
							// zero or less and throws. Choice 1 gives type 3; choice 2 on an even
							// tick gives type 2.
							int choice = random.nextInt(spawnInterval - 6);
							if (choice == 1) {
								enemy = 3;
							} else if (choice == 2 && tickCount % 2 == 0) {
								enemy = 2;
							}
						}
						// Generate bounds left and right for enemy spawn
						int x = random.nextInt(screenWidth - ((enemy + 1) * screenWidth / 12)) + screenWidth/20;
						System.out.println("-------------x="+x);

						if (enemy == 1) {
							enemies.addElement( new Enemy(1, x, -100, (byte) 0));
						} else if (enemy == 2) {
							// Type 2 is pulled one fifth of the way toward the screen centre.
							enemies.addElement( new Enemy(2, x + (((screenWidth / 2) - x) / 5), -110, (byte) 0));
						} else if (enemy == 3) {
							enemies.addElement( new Enemy(3, x, -120, (byte) 0));
						} else if (enemy == 4) {
							enemies.addElement( new Enemy(4, x, -280, (byte) 0));
						} else {
							enemies.addElement( new Enemy(9, (screenWidth / 200), -32, (byte) 0));
						}
					}

					// Collect pickups touched by the player
					for (int i = 0; i < pickups.size(); i++) {
						Pickup pickup = (Pickup)pickups.elementAt(i);
						if (!pickup.dead) {
							if (player.collides(pickup)) {
								if (pickup.type == 1) {
									// The bomb count stops at 4 and the fire level at 5.
									if (bombCount <= 3) {
										bombCount++;
									}
								} else {
									if (level <= 4) {
										level++;
									}
								}
								pickup.dead = true;
							}
						}
					}

					// Check collision of player and enemies
					for (int i = 0; i < enemies.size(); i++) {
						Enemy enemy = (Enemy)enemies.elementAt(i);
						if (player.collides(enemy)) {
							// A life is taken for each enemy the player overlaps on this frame.
							player.setLives(player.getLives() - 1);

							if (player.getLives() <= 0) {
								state = GAME_STATE_OVER;
								// Message 2 is sent after 2200 ms; until then the game over state
								// keeps the enemies and bullets moving.
								handler.sendEmptyMessageDelayed(2, 2200);

								settings.recordScore(score);
								// Score 30000 adds 20 experience and 30000/15000+1 = 3 gold.
								settings.addExperience(score / 1500);
								settings.addGold(score / 15000 + 1);
								settings.checkBombAchievements(bombsUsed);
								settings.addPlayTime(playTime);
								settings.incrementPlays();
								SoundService.playEffect(SoundService.crashSound);
							}
						}
					}

					// Check the collision of player bullets and enemies
					for (int i = bullets.size() - 1; i >= 0; i--) {
						// Clamps the index to the current list size before each read, so it always
						// points at an existing bullet.
						if (i >= bullets.size()) {
							i = bullets.size() - 1;
						}
						if (i < 0) {
							break;
						}
						Bullet slug = (Bullet)bullets.elementAt(i);
						boolean collided = false;
						for (int j = 0; j < enemies.size(); j++) {
							boolean collidedB;
							Enemy enemy = (Enemy)enemies.elementAt(j);
							// Enemies without hits left can not be hit
							if (enemy.hits <= 0) {
								collidedB = false;
							} else {
								int y1 = (int)slug.y;
								int y2 = (int)slug.y + slug.bitmap.getHeight();
								// The bullet box is widened by 4 px on each side: [x-4,
								// x+width+4].
								int x1 = (int)slug.x - 4;
								int x2 = x1 + slug.bitmap.getWidth() + 8;

								// Enemies still above the screen can not be hit
								if (enemy.y + enemy.height < 0) {
									collidedB = false;
								} else if (enemy.x >= x1 && enemy.x >= x2) {
									// Enemy right of the bullet
									collidedB = false;
								} else if (enemy.x <= x1 && enemy.x + enemy.width <= x1) {
									// Enemy left of the bullet
									collidedB = false;
								} else if (enemy.y >= y1 && enemy.y >= y2) {
									// Enemy below the bullet
									collidedB = false;
								} else if (enemy.y <= y1 && enemy.y + enemy.height <= y1) {
									// Enemy above the bullet
									collidedB = false;
								} else {
									collidedB = true;
								}
							}

							if (collidedB) {
								if (enemy.hits > 0) {
									enemy.hits--;
								}
								collided = true;
								break;
							}
						}
						// Remove the bullet if an enemy has been hit in order to prevent multiple enemy hits
						if (collided) {
							// A bullet is removed after its first hit, so it damages at most one
							// enemy.
							bullets.remove(i);
							SoundService.playEffect(SoundService.hitSound);
						}
					}

					// Fire the player's shots depending on the fire level
					frameCount++;
					// Fires every level+4 frames: every 5 frames at level 1, every 9 at level 5.
					// Levels 4 and above all use the four-bullet pattern.
					if (frameCount % (level + 4) == 0) {
						if (level == 1) {
							bullets.add( new Bullet(bulletBitmap, (player.left + player.width / 2) - bulletBitmap.getWidth() / 2, player.top, -1, 0));
						} else if (level == 2) {
							bullets.add( new Bullet(bulletBitmap,  player.left + player.width / 4, player.top, -1,  0));
							bullets.add( new Bullet(bulletBitmap,  player.left + ((player.width * 3) / 4) - bulletBitmap.getWidth(),  player.top, -1, 0));
						} else if (level == 3) {
							bullets.add( new Bullet(bulletBitmap,  player.left + player.width / 5,  player.top, -1, -spread));
							bullets.add( new Bullet(bulletBitmap,  (player.left + player.width / 2) - bulletBitmap.getWidth() / 2,  player.top, -1, 0));
							bullets.add( new Bullet(bulletBitmap,  player.left + ((player.width * 4) / 5) - bulletBitmap.getWidth(), player.top, -1, spread));
						} else {
							bullets.add( new Bullet(bulletBitmap, player.left + player.width / 5, player.top, -1, -spread));
							bullets.add( new Bullet(bulletBitmap, player.left + player.width / 3, player.top, -1, 0));
							bullets.add( new Bullet(bulletBitmap, (player.left + ((player.width * 2) / 3)) - bulletBitmap.getWidth(), player.top, -1, 0));
							bullets.add( new Bullet(bulletBitmap, player.left + ((player.width * 4) / 5) - bulletBitmap.getWidth(), player.top, -1, spread));
						}
					}

					// Move the player bullets
					updateBullets();
					break;

				case GAME_STATE_STAGE:
					// Update the background
					background.scroll();

					frameCount++;
					// In the stage screen the period is (level-1)*2+5 frames: 5 at level 1, 9 at
					// level 3.
					if (frameCount % ((level - 1) * 2 + 5) == 0) {
						if (level == 1) {
							bullets.add( new Bullet(bulletBitmap, (player.left + player.width / 2) - bulletBitmap.getWidth() / 2, player.top, -1, 0));
						} else if (level == 2) {
							bullets.add( new Bullet(bulletBitmap,  player.left + player.width / 4, player.top, -1,  0));
							bullets.add( new Bullet(bulletBitmap,  player.left + ((player.width * 3) / 4) - bulletBitmap.getWidth(),  player.top, -1, 0));
						} else if (level == 3) {
							bullets.add( new Bullet(bulletBitmap,  player.left + player.width / 5,  player.top, -1, -spread));
							bullets.add( new Bullet(bulletBitmap,  (player.left + player.width / 2) - bulletBitmap.getWidth() / 2,  player.top, -1, 0));
							bullets.add( new Bullet(bulletBitmap,  player.left + ((player.width * 4) / 5) - bulletBitmap.getWidth(), player.top, -1, spread));
						} else {
							bullets.add( new Bullet(bulletBitmap, player.left + player.width / 5, player.top, -1, -spread));
							bullets.add( new Bullet(bulletBitmap, player.left + player.width / 3, player.top, -1, 0));
							bullets.add( new Bullet(bulletBitmap, (player.left + ((player.width * 2) / 3)) - bulletBitmap.getWidth(), player.top, -1, 0));
							bullets.add( new Bullet(bulletBitmap, player.left + ((player.width * 4) / 5) - bulletBitmap.getWidth(), player.top, -1, spread));
						}
					}

					for (int i = bullets.size() - 1; i >= 0; i--) {
						Bullet bullet = (Bullet)bullets.elementAt(i);
						// Dead player bullets get removed
						if (bullet.dead) {
							bullets.removeElement(bullet);
						} else {
							bullet.update();
						}
					}
					break;

				case GAME_STATE_MENU:
					// Update the background in the menu screen
					background.scroll();
					break;
				case GAME_STATE_RECORDS:
					// Update the background in the menu screen
					background.scroll();
					break;
				case GAME_STATE_ACHIEVEMENTS:
					// Update the background in the menu screen
					background.scroll();
					break;
				case GAME_STATE_STATUS:
					// Update the background in the menu screen
					background.scroll();
					break;
				case GAME_STATE_OVER:
					background.scroll();
					player.update();
					updateBullets();
					updateEnemies();
					break;
			}

			// Sleep for the rest of the 38ms frame
			long afterTime = System.currentTimeMillis();
			// Pads each pass to 38 ms, about 26 frames per second. Only the drawing and update
			// time is counted here, not the timer work at the top of the loop.
			if (afterTime - startTime < 38) {
				try {
					Thread.sleep((38 - (afterTime - startTime)));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int i, int j, int k) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Set this game state variables
		screenWidth = settings.screenWidth;
		screenHeight = settings.screenHeight;

		// Runs once per view. The game thread and the receiver below are started again on every
		// surface creation and stopped in surfaceDestroyed.
		if (!initialized) {
			// Scale relative to a 480x800 screen, averaging both axes to avoid stretching
			float scaleW = screenWidth / 480.0f;
			// Averaging the two axes keeps sprites undistorted. A 720x1280 screen gives (1.5 +
			// 1.6) / 2 = 1.55.
			float scaleH = screenHeight / 800.0f;
			float finalScale = (scaleW + scaleH)/2;
			Matrix scale = new Matrix();
			scale.postScale(finalScale, finalScale);
			scaleMatrix = scale;

			// Create and scale the background bitmap to the screen width
			Bitmap bg = loadBitmap("background.png");
			if (bg.getWidth() == screenWidth) {
				backgroundBitmap = bg;
			} else {
				Matrix matrix = new Matrix();
				// Fits the background to the screen width and keeps its aspect ratio: a 480 px
				// image on a 720 px screen scales by 1.5.
				float scaleBg = (float)screenWidth / bg.getWidth();
				matrix.postScale(scaleBg, scaleBg);
				backgroundBitmap = Bitmap.createBitmap(bg,   0, 0,  bg.getWidth(),  bg.getHeight(), matrix, true);
				System.gc();
			}

			// Create the randomizer with no seed
			random = new Random();

			// Setup the initial background for the menu screen
			background = new ScrollBackground(backgroundBitmap);

			// Set the initial state to the menu
			setState(GAME_STATE_MENU);

			// Start a thread to load the rest of the assets
			new Thread(new AssetLoader(this)).start();
			initialized = true;
		}

		// 启动游戏线程
		running = true;
		// A new thread is started on each creation. surfaceDestroyed clears running and waits for
		// the previous loop to end.
		gameThread = new Thread(GameView.this);
		gameThread.start();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(closeReceiver, filter);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Stop the game thread
		running = false;
		try {
			gameThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			if (context != null) {
				// Pairs with the registration in surfaceCreated.
				context.unregisterReceiver(closeReceiver);
			}
		} catch (Exception exc) {
			// Ignore a receiver that is not registered
		}
	}
}
