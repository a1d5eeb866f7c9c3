/*
 * Stores the game's persistent settings and progress in one SharedPreferences file, each value
 * under its own key, with a default returned when the key is absent. The constructor captures the
 * application context once in a static field, so every instance after the first opens the file
 * through that context. Each setter commits synchronously, so the value is written when the call
 * returns.
 */
package com.x.pg.game;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefStore
{
	private SharedPreferences prefs;
	/**
	 * Static and set only by the first constructor call; contexts passed to later constructors are
	 * not kept.
	 */
	private static Context context;
	
	/**
	 * Renaming any key string leaves values already saved under the old name unreadable through
	 * this class.
	 */
	private static String 
		prefName = "PGSHARE",
		highScoreKey = "highscore",
		achieveKey = "achieve",
		deadTimeKey = "deadtime",
		onlineTimeKey = "onlinetime",
		experienceKey = "experience",
		goldKey = "gold",
		bulletKey = "bullet",
		musicKey = "music",
		audioKey = "audio",
		qiandaoTimeKey = "qiandaotime",
		vipKey = "vip",
		chargeTimesKey = "chargetimes",
		lastUpdateTimeKey = "lastupdatetime",
		newVerKey = "newver",
		startTimeKey = "starttime",
		screenAdKey = "screenad",
		adPauseLineKey = "ad_pauseline";
	
	public PrefStore(Context context)
	{
		if(PrefStore.context == null)
		{
			// The application context is stored instead of the passed one, so the static field
			// never holds an activity.
			PrefStore.context = context.getApplicationContext();
		}
		if(prefs == null)
		{
			prefs = PrefStore.context.getSharedPreferences(prefName, Context.MODE_APPEND);
		}
	}
	
	public long getAdPauseLine()
	{
		// Only this getter and its setter check for a null prefs, returning 0 or skipping the
		// write.
		return prefs != null ? prefs.getLong(adPauseLineKey, 0) : 0;
	}
	
	public int getDeadTime()
	{
		return prefs.getInt(deadTimeKey, 0);
	}
	
	public int getOnlineTime()
	{
		return prefs.getInt(onlineTimeKey, 0);
	}
	
	public String getHighScore()
	{
		return prefs.getString(highScoreKey, "");
	}
	
	public String getAchieve()
	{
		return prefs.getString(achieveKey, "");
	}
	
	public int getExperience()
	{
		return prefs.getInt(experienceKey, 0);
	}
	
	public String getGold()
	{
		// Gold is kept as a string; the default is returned as stored, with no parsing here.
		return prefs.getString(goldKey, "MTAw");
	}
	
	public int getBullet()
	{
		// Bullet defaults to 1, and music and audio default to on, unlike the zero or false
		// defaults elsewhere.
		return prefs.getInt(bulletKey, 1);
	}
	
	public long getQiandaoTime()
	{
		return prefs.getLong(qiandaoTimeKey, 0);
	}
	
	public boolean getVip()
	{
		return prefs.getBoolean(vipKey, false);
	}
	
	public int getChargeTimes()
	{
		return prefs.getInt(chargeTimesKey, 0);
	}
	
	public boolean getMusic()
	{
		return prefs.getBoolean(musicKey, true);
	}
	
	public boolean getAudio()
	{
		return prefs.getBoolean(audioKey, true);
	}
	
	public long getLastUpdateTime()
	{
		return prefs.getLong(lastUpdateTimeKey, 0);
	}
	
	public int getNewVer()
	{
		// Holds the latest version code saved by UpdateCheckTask; checkStoredVersion compares it
		// with the installed code.
		return prefs.getInt(newVerKey, 0);
	}
	
	public long getStartTime()
	{
		return prefs.getLong(startTimeKey, 0);
	}
	
	public boolean getScreenAd()
	{
		return prefs.getBoolean(screenAdKey, false);
	}
	
	public void setAdPauseLine(long time)
	{
		if(prefs != null)
		{
			// commit blocks until the write finishes and returns a success flag that is not used
			// here.
			prefs.edit().putLong(adPauseLineKey, time).commit();
		}
	}
	
	public void setDeadTime(int time)
	{
		prefs.edit().putInt(deadTimeKey, time).commit();
	}
	
	public void setOnlineTime(int time)
	{
		prefs.edit().putInt(onlineTimeKey, time).commit();
	}
	
	public void setHighScore(String score)
	{
		prefs.edit().putString(highScoreKey, score).commit();
	}
	
	public void setAchieve(String achieve)
	{
		prefs.edit().putString(achieveKey, achieve).commit();
	}
	
	public void setExperience(int experience)
	{
		prefs.edit().putInt(experienceKey, experience).commit();
	}
	
	public void setGold(String gold)
	{
		prefs.edit().putString(goldKey, gold).commit();
	}
	
	public void setBullet(int bullet)
	{
		prefs.edit().putInt(bulletKey, bullet).commit();
	}
	
	public void setMusic(boolean onoff)
	{
		prefs.edit().putBoolean(musicKey, onoff).commit();
	}
	
	public void setAudio(boolean onoff)
	{
		prefs.edit().putBoolean(audioKey, onoff).commit();
	}
	
	public void setQiandaoTime(long time)
	{
		prefs.edit().putLong(qiandaoTimeKey, time).commit();
	}
	
	public void setLastUpdateTime(long time)
	{
		prefs.edit().putLong(lastUpdateTimeKey, time).commit();
	}
	
	public void setNewVer(int newVer)
	{
		prefs.edit().putInt(newVerKey, newVer).commit();
	}
	
	public void setStartTime(long time)
	{
		prefs.edit().putLong(startTimeKey, time).commit();
	}
	
	public void setScreenAd(boolean screenAd)
	{
		prefs.edit().putBoolean(screenAdKey, screenAd).commit();
	}
}
