/*
 * Plays real runs on the game view and checks scoring, pickups, bombs, the barrage, pausing and
 * game over through the view's fields and the stored preferences. Private fields are read and set
 * with ReflectionHelpers, and startQuietRun stops spawning by making the interval huge so only
 * enemies the test adds take part. States observed are 0 for the menu, 1 for a run, 5 for the
 * stage screen, 9 for game over and -1 for paused.
 */
package com.x.pg.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.x.pg.AppTest;
import com.x.pg.Device;
import com.x.pg.game.PrefStore;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class GameplayTest extends AppTest {
	private GameView view;

	private void launchGame() throws Exception {
		// Launching without the ad offer keeps its dialog from being the top dialog the tests
		// read.
		launchWithoutAdOffer();
		view = device.view;
	}

	/**
	 * Generic so each caller gets the field as the type it assigns, boxed for primitives.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(view, name);
	}

	private PrefStore store() {
		return new PrefStore(RuntimeEnvironment.getApplication());
	}

	/** Starts a run in which no enemy or pickup spawns unless the test adds it. */
	private PlayerPlane startQuietRun() {
		device.startRun();
		// Set after startRun, so the run has already begun when spawning is pushed back.
		ReflectionHelpers.setField(view, "spawnInterval", 100000);
		return field("player");
	}

	@Test
	public void stageScreenChargesTheFireLevelAndRefusesAShortPurse() throws Exception {
		launchGame();
		device.tap(240, 475);
		assertEquals(5, view.state);
		device.tap(346, 632);
		device.tap(346, 632);
		assertEquals(3, store().getBullet());
		device.tap(240, 715);
		// With 100 gold the higher fire level can't be paid, so the screen stays at state 5 and
		// the gold is untouched.
		assertEquals(5, view.state);
		assertEquals(100, view.settings.getGold());
		device.tap(133, 632);
		device.tap(346, 632);
		assertEquals(2, store().getBullet());
		device.tap(240, 715);
		assertEquals(1, view.state);
		// Level 2 cost 60 of the 100 gold, leaving 40.
		assertEquals(40, view.settings.getGold());
		assertEquals(2, (int) field("level"));
	}

	@Test
	public void aRunSpawnsEnemiesFiresAndFollowsTheDrag() throws Exception {
		launchGame();
		device.startRun();
		assertEquals(1, view.state);
		PlayerPlane player = field("player");
		int left = player.left;
		device.drag(240, 500, 140, 500);
		// The drag moves the player by 110 pixels.
		assertEquals(left - 110, player.left);
		Vector<?> enemies = field("enemies");
		Vector<?> bullets = field("bullets");
		device.waitFor(() -> !enemies.isEmpty() && !bullets.isEmpty());
	}

	@Test
	public void bulletsBombsPickupsAndTheBarrageFollowTheRules() throws Exception {
		launchGame();
		PlayerPlane player = startQuietRun();
		Vector<Enemy> enemies = field("enemies");
		Vector<Bullet> bullets = field("bullets");

		// Centred on the player's column so its bullets hit; destroying it scores 5000.
		Enemy target = new Enemy(3, player.left + player.width / 2 - 45, 100, (byte) 0);
		enemies.add(target);
		device.waitFor(() -> !enemies.contains(target));
		assertEquals(5000, view.score);

		Enemy splitting = new Enemy(2, 150, 300, (byte) 0);
		enemies.add(splitting);
		// With no hits left, the type 2 enemy splits into two type 5 enemies when shot.
		splitting.hits = 0;
		device.waitFor(() -> enemies.stream().filter(e -> e.type == 5).count() == 2);
		device.waitFor(() -> enemies.isEmpty());
		int score = view.score;

		Enemy bombed = new Enemy(2, 40, 200, (byte) 0);
		Enemy big = new Enemy(4, 300, 0, (byte) 0);
		enemies.addAll(Arrays.asList(bombed, big));
		device.tap(78, 748);
		// The bomb marks the small enemy and strips the big one's hits at once, using up the only
		// bomb.
		assertTrue(bombed.bombed && big.hits == 0);
		assertEquals(0, (int) field("bombCount"));
		device.waitFor(() -> !enemies.contains(bombed) && !enemies.contains(big));
		assertTrue(enemies.isEmpty());
		// Both enemies together score 22000 once gone.
		assertEquals(score + 22000, view.score);

		Vector<Pickup> pickups = field("pickups");
		// Pickups are placed at the player's top so they are caught on the next frames.
		Pickup bomb = new Pickup(view.bombBitmap, 1, player.left);
		bomb.y = player.top;
		Pickup power = new Pickup(view.powerBitmap, 2, player.left);
		power.y = player.top;
		pickups.addAll(Arrays.asList(bomb, power));
		device.waitFor(() -> bomb.dead && power.dead);
		assertEquals(1, (int) field("bombCount"));
		assertEquals(2, (int) field("level"));

		// A countdown of 1 makes the barrage ready on the next tick.
		ReflectionHelpers.setField(view, "countdown", 1L);
		device.waitFor(() -> field("barrageReady"));
		device.tap(400, 748);
		// The barrage fires 15 bullets low on the screen and uses the charge.
		assertEquals(15, bullets.stream().filter(b -> b.y > 650).count());
		assertFalse(field("barrageReady"));
	}

	@Test
	public void backOrHomePausesContinueResumesAndExitSavesTheRun() throws Exception {
		launchGame();
		device.startRun();
		device.back();
		assertEquals(-1, view.state);
		assertEquals(Arrays.asList("游戏已暂停，退出将保存本局成绩", "退出", "继续"), Device.texts(Device.topDialog()));
		device.press(false);
		assertEquals(1, view.state);
		assertNull(Device.topDialog());

		// The close-system-dialogs broadcast, sent when Home is pressed, pauses the run like back
		// does.
		device.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		device.run(200);
		assertEquals(-1, view.state);
		device.back();
		assertEquals(1, view.state);

		device.controller.pause();
		device.run(200);
		assertEquals(-1, view.state);
		Thread loop = field("gameThread");
		// Destroying the surface stops the game thread; creating it again lets the exit dialog's
		// choice be processed.
		view.surfaceDestroyed(view.getHolder());
		assertFalse(loop.isAlive());
		view.surfaceCreated(view.getHolder());
		view.score = 30000;
		device.press(true);
		assertEquals(0, view.state);
		assertEquals(30000, view.settings.getRecords()[0].score);
		// Exiting with 30000 points saves the record and adds 3 gold and 21 experience.
		assertEquals(103, view.settings.getGold());
		assertEquals(21, store().getExperience());
	}

	@Test
	public void aCollisionEndsTheRunOnceAndTheGameOverDialogLeadsOn() throws Exception {
		launchGame();
		PlayerPlane player = startQuietRun();
		view.score = 30000;
		Vector<Enemy> enemies = field("enemies");
		enemies.add(new Enemy(1, player.left, player.top, (byte) 0));
		// Two enemies hit at once, yet the run ends once: deadTime is 1, not 2.
		enemies.add(new Enemy(1, player.left + 10, player.top, (byte) 0));
		device.run(200);
		assertEquals(9, view.state);
		assertEquals(30000, view.settings.getRecords()[0].score);
		assertEquals(103, view.settings.getGold());
		assertEquals(20, store().getExperience());
		assertEquals(1, store().getDeadTime());
		// The game-over dialog only appears after a delay, so none is up yet.
		assertNull(Device.topDialog());
		device.run(2200);
		assertEquals(Arrays.asList("游戏结束\n得分：30000\n经验：+21\n金币：+3", "再玩一次", "返回菜单"),
				Device.texts(Device.topDialog()));
		device.press(true);
		assertEquals(5, view.state);

		// Each pass dies once more and leaves by the dialog button or by back, both returning to
		// the menu.
		for (int way = 0; way < 2; way++) {
			device.tap(240, 715);
			player = field("player");
			enemies.add(new Enemy(1, player.left, player.top, (byte) 0));
			device.run(2500);
			assertEquals(9, view.state);
			if (way == 0) {
				device.press(false);
			} else {
				device.back();
			}
			assertEquals(0, view.state);
			assertNull(Device.topDialog());
			device.tap(240, 475);
		}
		// One death from the first run plus one per pass gives 3.
		assertEquals(3, store().getDeadTime());
	}
}
