/*
 * Holds the process-wide game state: screen size and unit sizes, the high-score table,
 * achievements, experience and rank, gold, play counts and time, sound settings, check-in time and
 * an ad cooldown. The first getInstance call builds it from an Activity's display metrics, the
 * achieve.json asset and values saved in PrefStore; later calls ignore their argument until reset
 * clears it. Each mutator updates a field, writes it through PrefStore, then scans the
 * achievements and unlocks any whose threshold is met. Unlocking saves the id, moves unlocked
 * entries to the front and posts a toast through GameHandler.
 */
package com.x.pg.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.x.pg.R;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class GameData {

	private static GameData instance = null;
	/**
	 * These values hold until getInstance replaces them. screenWidth becomes the shorter display
	 * side and screenHeight the longer one, whatever the orientation.
	 */
	public int screenWidth = 8;
	public int screenHeight = 8;

	private Handler handler;

	Context context;
	
	private float scale = 1.0F;

	public int smallUnit = 8;

	public int mediumUnit = 8;

	public int largeUnit = 8;

	private DailyState[] records;

	private Achievement[] achievementsList;

	/**
	 * The context must be an Activity, since it is cast to read display metrics.
	 */
	public static GameData getInstance(Context context) {
		if (instance == null) {
			instance = new GameData();
			instance.context = context;

			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			instance.screenWidth = Math.min(metrics.widthPixels,
					metrics.heightPixels);
			instance.screenHeight = Math.max(metrics.widthPixels,
					metrics.heightPixels);
			// scale is the sum of the two ratios, not their average. So a 540x960 screen gives 2.0
			// and units of 4, 8 and 48 pixels, and a 1080x1920 screen gives 4.0 and units of 8, 16
			// and 96.
			instance.scale = (instance.screenWidth / 540.0F + instance.screenHeight / 960.0F);

			instance.smallUnit = ((int) (instance.scale * 2.0F));
			instance.mediumUnit = ((int) (instance.scale * 4.0F));
			instance.largeUnit = ((int) (instance.scale * 24.0F));

			// The Handler is created here, so it binds to the Looper of the thread that first
			// calls getInstance.
			instance.handler = new GameHandler(instance);

			// loadRecords creates the PrefStore that the reads below use.
			instance.loadRecords();
			instance.loadAchievements();
			if (instance.store == null) {
				instance.store = new PrefStore(instance.context);
			}
			instance.playCount = instance.store.getDeadTime();

			instance.playSeconds = instance.store.getOnlineTime();

			instance.experience = instance.store.getExperience();
			instance.rank = rankFor(instance.experience);

			try {
				// Gold is saved encoded by ByteCodec; if decoding or parsing fails, gold restarts
				// at 0.
				instance.gold = Integer.parseInt(new String(ByteCodec
						.decode(instance.store.getGold())));
			} catch (Exception e) {
				e.printStackTrace();
				instance.gold = 0;
			}

			instance.level = instance.store.getBullet();

			instance.musicOn = instance.store.getMusic();

			instance.effectsOn = instance.store.getAudio();

			instance.checkInTime = instance.store.getQiandaoTime();

			instance.vip = instance.store.getVip();

			instance.chargeTimes = instance.store.getChargeTimes();

			// The check-in and tutorial flags are not restored from storage, so they start false
			// every time the instance is built.
			instance.checkedIn = false;
			instance.tutorialDone = false;

			instance.screenAd = instance.store.getScreenAd();
			instance.cooldownUntil = instance.store.getAdPauseLine();

		}
		return instance;
	}

	/**
	 * Callers check unlocked first; calling this twice for one entry would count it and store its
	 * id twice.
	 */
	private void unlockAchievement(Achievement unlockedAchievement) {
		unlockedAchievement.unlocked = true;
		unlockedCount++;
		String achievementsStr = this.store.getAchieve();
		if (achievementsStr.length() > 0) {
			// The saved format is ids joined by '&', for example "101&117", which loadAchievements
			// splits the same way.
			achievementsStr = achievementsStr + "&";
		}
		achievementsStr = achievementsStr + unlockedAchievement.id;
		this.store.setAchieve(achievementsStr);

		String text = unlockedAchievement.name;
		if (toastTemplate == null) {
			// The template is read once from resources, and its aacc placeholder is replaced by
			// the achievement name.
			toastTemplate = context.getString(R.string.achieve_toast);
		}
		String message = this.toastTemplate.replace("aacc", text);
		Message m = this.handler.obtainMessage();
		// what = 0 is the only code GameHandler turns into a toast.
		m.what = 0;
		m.obj = message;
		this.handler.sendMessage(m);
		sortAchievements();
	}

	/**
	 * 加载文件数据
	 */
	private String readAsset(String fileName) {
		AssetManager assets = context.getResources().getAssets();
		String json = null;
		try {
			InputStream in = assets.open(fileName);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();

			json = new String(buffer, "GB2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Rank i needs more than 80 * (1 + ... + i) = 40 * i * (i + 1) experience, capped at 50. For
	 * example, 80 gives rank 0, 81 gives rank 1, 240 gives rank 1 and 241 gives rank 2.
	 */
	private static int rankFor(int experience) {
		int currentRank = 0;
		for (int i = 1; i <= 50; i++) {
			int requiredExperience = 0;
			for (int j = 1; j <= i; j++) {
				requiredExperience += j * 80;
			}

			if (experience <= requiredExperience) {
				break;
			}

			currentRank = i;
		}

		return currentRank;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Always fills eight records. Each saved entry is a 10-character date followed directly by the
	 * score, and entries are joined by '&'.
	 */
	private void loadRecords() {
		store = new PrefStore(context);

		this.records = new DailyState[8];
		int n = 0;
		while (n < 8) {
			this.records[n] = new DailyState();
			++n;
		}

		String recordsStr = this.store.getHighScore();
		if (recordsStr != null && recordsStr.length() != 0) {
			String[] records = recordsStr.split("&");
			int[] scoreCounts = new int[8];
			String[] scoreDates = new String[8];

			// A malformed entry stops parsing there. Entries already parsed are kept, and the rest
			// stay at score 0 with no date.
			try {
				int i = 0;
				while (i < Math.min(records.length, scoreCounts.length)) {
					scoreCounts[i] = Integer.parseInt(records[i].substring(10));
					scoreDates[i] = records[i].substring(0, 10);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Entries are copied in reverse, so the last saved slot lands in slot 0; the sort
			// below then orders them by score.
			for (int j = scoreCounts.length - 1; j >= 0; j--) {
				if (j < this.records.length) {
					this.records[(scoreCounts.length - j - 1)].score = scoreCounts[j];
					this.records[(scoreCounts.length - j - 1)].lastDate = scoreDates[j];
				}
			}

			// Sorts in descending order of score, swapping whenever a later slot holds a higher
			// score.
			for (int m = 0; m < this.records.length - 1; m++) {
				DailyState tempStat = this.records[m];
				for (int c = m + 1; c < this.records.length; c++) {
					if (this.records[m].score < this.records[c].score) {
						this.records[m] = this.records[c];
						this.records[c] = tempStat;
						tempStat = this.records[m];
					}
				}
			}
		}
	}

	/**
	 * Each '&'-separated entry of achieve.json holds three '#'-separated fields passed to
	 * Achievement. If the asset cannot be read, achievementsList stays null.
	 */
	private void loadAchievements() {
		if (this.store == null) {
			this.store = new PrefStore(context);
		}
		String json = readAsset("achieve.json");
		if (json != null) {
			String[] values = json.split("&");
			this.achievementsList = new Achievement[values.length];
			int i = 0;
			while (i < values.length) {
				String[] strs = values[i].trim().split("#");
				this.achievementsList[i] = new Achievement(strs[0], strs[1],
						strs[2]);
				i++;
			}
			// Marks the entries whose id appears in the saved list; saved ids with no matching
			// entry are ignored.
			json = this.store.getAchieve();
			if (json != null && json.length() != 0) {
				String[] ids = json.split("&");
				Achievement[] achs = this.achievementsList;
				int j = achs.length;
				i = 0;
				while (i < j) {
					Achievement ach = achs[i];
					int index = 0;
					while (index < ids.length) {
						if (ach.id.equals(ids[index])) {
							this.unlockedCount++;
							ach.unlocked = true;
							break;
						}
						index++;
					}
					i++;
				}
				sortAchievements();
			}
		}
	}

	/**
	 * For each locked slot, swaps in the next unlocked entry after it, so unlocked entries gather
	 * at the front. For example, [L, U, L, U] becomes [U, L, L, U] at i=0, then [U, U, L, L] at
	 * i=1.
	 */
	private void sortAchievements() {
		int i = 0;
		while (i < this.achievementsList.length) {
			if (!this.achievementsList[i].unlocked) {
				int j = i + 1;
				while (j < this.achievementsList.length) {
					if (this.achievementsList[j].unlocked) {
						Achievement temp = this.achievementsList[i];
						this.achievementsList[i] = this.achievementsList[j];
						this.achievementsList[j] = temp;
						break;
					}
					j++;
				}
			}
			i++;
		}
	}

	private void checkGoldAchievements() {
		Achievement[] achievementsArray = this.achievementsList;
		int i = achievementsArray.length;
		int j = 0;
		while (j < i) {
			Achievement ach = achievementsArray[j];
			if ((ach.id.equals("117")) && (this.gold >= 800)
					|| ((ach.id.equals("118")) && (this.gold >= 2000))
					|| ((ach.id.equals("119")) && (this.gold >= 5000))) {
				if (!ach.unlocked) {
					unlockAchievement(ach);
				}
			}

			j++;
		}
	}

	/**
	 * Score achievements are checked even for a score of 0, but only a non-zero score enters the
	 * table.
	 */
	public void recordScore(int score) {
		Achievement[] achievementsArray = this.achievementsList;
		int i = achievementsArray.length;
		int j = 0;

		while (j < i) {
			Achievement ach = achievementsArray[j];
			if ((ach.id.equals("101")) && (score >= 100000)
					|| ((ach.id.equals("102")) && (score >= 500000))
					|| ((ach.id.equals("103")) && (score >= 2000000))
					|| ((ach.id.equals("104")) && (score >= 5000000))) {
				if (!ach.unlocked) {
					unlockAchievement(ach);
				}
			}
			j++;
		}
		if (score == 0) {
			return;
		}
		i = 0;

		// Inserts at the first slot whose score is not above the new one, shifts the lower slots
		// down and drops the last. For example, with [500, 300, 0, ...], a score of 300 goes to
		// slot 1 and pushes the old 300 to slot 2. A score below all eight is not stored.
		while (i < this.records.length) {
			if (this.records[i].score <= score) {
				j = this.records.length - 1;
				while (j > i) {
					this.records[j].lastDate = new String(
							this.records[(j - 1)].lastDate);
					this.records[j].score = this.records[(j - 1)].score;
					j--;
				}

				this.records[i].score = score;
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");

				this.records[i].lastDate = dateFormat
						.format(new Date());
				break;
			}

			i++;
		}

		// Serializes all eight slots in table order, each as its date followed directly by its
		// score, joined by '&'.
		String recordsStr = this.records[0].lastDate + this.records[0].score;
		i = 1;
		while (i < this.records.length) {
			recordsStr = recordsStr + "&" + this.records[i].lastDate
					+ this.records[i].score;
			i++;
		}

		if (this.store == null) {
			this.store = new PrefStore(this.context);
		}
		this.store.setHighScore(recordsStr);
	}

	/**
	 * An absolute time in milliseconds, restored from PrefStore in getInstance.
	 */
	private long cooldownUntil = 0L;

	/**
	 * Stores now + delay milliseconds in memory and in PrefStore; does nothing if the store is
	 * missing.
	 */
	public void setCooldown(long delay) {
		if (store != null) {
			cooldownUntil = System.currentTimeMillis() + delay;
			store.setAdPauseLine(cooldownUntil);
		}
	}

	/**
	 * 冷却时间 是否已过
	 * 
	 * @return true 已过
	 */
	public boolean isCooldownElapsed() {
		// True only when the deadline has passed and the clock is also past a fixed constant.
		if (cooldownUntil < System.currentTimeMillis()
				&& System.currentTimeMillis() > 1403102723701L) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkedIn = false;

	public boolean isCheckedIn() {
		return checkedIn;
	}

	public void markCheckedIn() {
		checkedIn = true;
	}

	/**
	 * Restored from the store's bullet value.
	 */
	private int level = 0;

	private boolean musicOn;
	private boolean effectsOn;

	private PrefStore store;

	public void toggleMusic() {
		musicOn = !musicOn;

		this.store.setMusic(musicOn);
	}

	public void toggleEffects() {
		effectsOn = !effectsOn;

		this.store.setAudio(effectsOn);
	}

	/**
	 * "+" raises the level by one, up to 3, and "-" drops it straight to 1 from any higher level.
	 * Returns false and saves nothing when neither applies, for example "+" at 3 or "-" at 1.
	 */
	public boolean adjustLevel(String direction) {
		boolean flag = true;
		if ((direction.equals("+")) && (level < 3)) {
			level++;
			this.store.setBullet(level);
		} else {
			if ((direction.equals("-")) && (level > 1)) {
				level = 1;
				this.store.setBullet(level);
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public int getLevel() {
		return level;
	}

	private int experience = 0;
	private int rank = 0;

	/**
	 * Rank is recomputed from the running total; ids 109 to 113 unlock at ranks 10, 20, 30, 40 and
	 * 50.
	 */
	public void addExperience(int amount) {
		this.experience += amount;
		this.store.setExperience(this.experience);
		this.rank = rankFor(this.experience);
		Achievement[] ach = achievementsList;
		int j = ach.length;
		int k = 0;
		while (k < j) {
			Achievement achievement = ach[k];
			if (((achievement.id.equals("109")) && (rank >= 10))
					|| ((achievement.id.equals("110")) && (rank >= 20))
					|| ((achievement.id.equals("111")) && (rank >= 30))
					|| ((achievement.id.equals("112")) && (rank >= 40))
					|| ((achievement.id.equals("113")) && (rank >= 50))) {
				if (!achievement.unlocked) {
					unlockAchievement(achievement);
				}
			}
			k++;
		}
	}

	private int playCount = 0;

	/**
	 * The count is saved as the death count; ids 114 to 116 unlock at 10, 38 and 100.
	 */
	public void incrementPlays() {
		playCount++;
		this.store.setDeadTime(this.playCount);
		Achievement[] ach = achievementsList;
		int k = ach.length;
		for (int i = 0; i < k; i++) {
			Achievement achievement = ach[i];
			if (((achievement.id.equals("114")) && (playCount >= 10))
					|| ((achievement.id.equals("115")) && (playCount >= 38))
					|| ((achievement.id.equals("116")) && (playCount >= 100))) {
				if (!achievement.unlocked) {
					unlockAchievement(achievement);
				}
			}

		}
	}

	private boolean vip = false;
	private int playSeconds = 0;
	private int unlockedCount = 0;
	public boolean screenAd = false;
	public boolean bonusEnabled = false;
	public boolean hintEnabled = false;
	public boolean tutorialShown = false;
	private int chargeTimes = 0;
	private long checkInTime;
	private boolean tutorialDone = false;
	private String toastTemplate = null;
	private int gold = 0;

	public void setCheckInTime(long time) {
		this.checkInTime = time;
		this.store.setQiandaoTime(this.checkInTime);
	}

	public boolean isVip() {
		return vip;
	}

	/**
	 * Id 105 unlocks on any positive count and id 106 at six or more; zero or a negative count
	 * does nothing.
	 */
	public void checkBombAchievements(int bombsUsed) {
		Achievement val;
		if (bombsUsed > 0) {
			Achievement[] achievements = this.achievementsList;
			int i = achievements.length;
			int j = 0;
			while (j < i) {
				val = achievements[j];
				if (((val.id.equals("105")) && (bombsUsed > 0))
						|| ((val.id.equals("106")) && (bombsUsed >= 6))) {
					if (!val.unlocked) {
						unlockAchievement(val);
					}
				}
				j++;
			}
		}
	}

	/**
	 * Sub-second remainders are dropped on each call, so two calls of 1500 ms add 2 seconds, not
	 * 3. Id 107 unlocks at 1800 seconds and id 108 at 7200 seconds.
	 */
	public void addPlayTime(long millis) {
		playSeconds = (int) (millis / 1000 + playSeconds);
		store.setOnlineTime(playSeconds);
		Achievement[] achievements = achievementsList;
		int i = achievements.length;
		int j = 0;
		while (j < i) {
			Achievement val = achievements[j];
			if (((val.id.equals("107")) && (playSeconds >= 1800))
					|| ((val.id.equals("108")) && (playSeconds >= 7200))) {
				if (!val.unlocked) {
					unlockAchievement(val);
				}
			}
			j++;
		}
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	/**
	 * Gold is saved encoded with ByteCodec, matching the decoding in getInstance; ids 117 to 119
	 * unlock at 800, 2000 and 5000.
	 */
	public void addGold(int amount) {
		this.gold += amount;
		String str = String.valueOf(this.gold);
		this.store.setGold(ByteCodec.encode(str.getBytes()));
		checkGoldAchievements();
	}

	public boolean isEffectsOn() {
		return effectsOn;
	}

	public long getCheckInTime() {
		return this.checkInTime;
	}

	public boolean isTutorialDone() {
		return tutorialDone;
	}

	/**
	 * Returns the live array, so changes made by callers are written out on the next recordScore.
	 */
	public DailyState[] getRecords() {
		return records;
	}

	public int getUnlockedCount() {
		return unlockedCount;
	}

	public Achievement[] getAchievements() {
		return achievementsList;
	}

	public int getRank() {
		return rank;
	}

	public int getPlaySeconds() {
		return playSeconds;
	}

	public int getGold() {
		return gold;
	}
}
