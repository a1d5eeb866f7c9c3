package com.x.pg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.pg.game.DownloadManager;
import com.x.pg.game.GameData;
import com.x.pg.game.PrefStore;
import com.x.pg.game.UpdateManager;
import com.x.pg.game2.GameView;
import com.x.pg.push.AlarmReceiver;
import com.x.pg.sound.SoundService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/**
 * The phone's part, which Robolectric's host does not do by itself: it points the app's http://
 * traffic at the stand-in server, gives GameView its surface (the holder callbacks and a canvas
 * backed by a bitmap), creates the services the app starts, knows the downloaded update APK as
 * this app's newer version, delivers touches and keys and lets the UI thread run.
 */
public final class Device {
	/**
	 * The SD card. UpdateManager keeps its path from the first start in this JVM, so every test's
	 * device has the same card, and a new test starts with it empty.
	 */
	private static final File CARD = new File("target/sdcard").getAbsoluteFile();
	private static Application cardOwner;
	/** The signature of this app and of the update APK. */
	static final Signature SIGNATURE = new Signature("30820122");

	public final StubServer server;
	public final ActivityController<EntryActivity> controller;
	public final EntryActivity activity;
	public final GameView view;
	public final SoundService sound;
	final FrameHolder holder;
	/** The version the downloaded update APK carries. */
	public int apkVersion = 1001;
	private final PackageManager packageManager;

	public Device(File files) throws IOException {
		if (cardOwner != RuntimeEnvironment.getApplication()) {
			cardOwner = RuntimeEnvironment.getApplication();
			if (CARD.exists()) {
				Files.walk(CARD.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		CARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(CARD.toPath());
		// A new process: nothing of an earlier run of the app is left in memory.
		ReflectionHelpers.setStaticField(PrefStore.class, "context", null);
		ReflectionHelpers.setStaticField(AlarmReceiver.class, "pushPrefs", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		GameData.reset();
		UpdateManager.reset();
		server = new StubServer(0, files);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.x.pg/" + R.raw.music),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packageManager).getInternalMutablePackageInfo("com.x.pg").signatures = new Signature[] {SIGNATURE};
		controller = Robolectric.buildActivity(EntryActivity.class).setup();
		activity = controller.get();
		sound = Robolectric.buildService(SoundService.class).create().get();
		view = GameView.getInstance();
		holder = ((ShadowGameSurface) Shadow.extract(view)).holder;
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		run(1000);
	}

	/** Lets the UI thread and the app's threads run for about ms milliseconds. */
	public void run(long ms) {
		String apk = UpdateManager.sdPath + "plane_update/plane.apk";
		for (long t = 0; t < ms; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			PackageInfo info = null;
			if (new File(apk).exists()) {
				info = new PackageInfo();
				info.packageName = "com.x.pg";
				info.versionCode = apkVersion;
				info.signatures = new Signature[] {SIGNATURE};
			}
			shadowOf(packageManager).setPackageArchiveInfo(apk, info);
		}
	}

	/** Lets the app run until the condition holds, 5 s at most, and asserts it. */
	public void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			run(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	/** Moves the finger in steps of about 10 px, as a real drag reports it. */
	public void drag(int x1, int y1, int x2, int y2) {
		int steps = Math.max(1, (int) Math.hypot(x2 - x1, y2 - y1) / 10);
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			run(20);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(100);
	}

	/** Touches the screen at (x, y); the dialog on top, if any, takes them. */
	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		Dialog dialog = topDialog();
		if (dialog != null) {
			dialog.dispatchTouchEvent(event);
		} else {
			activity.dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/** Start on the menu, then Start on the stage screen. */
	public void startRun() {
		tap(240, 475);
		tap(240, 715);
	}

	/** The back key goes to the dialog on top, or else to the activity. */
	public void back() {
		Dialog dialog = topDialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(event);
			} else {
				activity.dispatchKeyEvent(event);
			}
		}
		run(100);
	}

	/** Presses the top dialog's positive or negative button (button_0 or button_1 of the game's own). */
	public void press(boolean positive) {
		Dialog dialog = topDialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		} else {
			dialog.findViewById(positive ? R.id.button_0 : R.id.button_1).performClick();
		}
		run(100);
	}

	public static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The texts a dialog shows: title, message and buttons. */
	public static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The last frame the game drew. */
	public Bitmap frame() {
		return holder.snapshot();
	}

	public void saveFrame(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The surface goes away and the app is closed, as when the process ends. */
	public void close() {
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** GameView's surface: its canvas draws into a bitmap that the frames are read from. */
	@Implements(SurfaceView.class)
	public static class ShadowGameSurface extends ShadowSurfaceView {
		final FrameHolder holder = new FrameHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		private final ReentrantLock lock = new ReentrantLock();
		private Bitmap frame;

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			if (frame == null) {
				frame = Bitmap.createBitmap(GameView.screenWidth, GameView.screenHeight, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}

		Bitmap snapshot() {
			lock.lock();
			try {
				return frame.copy(Bitmap.Config.ARGB_8888, false);
			} finally {
				lock.unlock();
			}
		}
	}
}
