package com.aiakrnxb.adsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which is not part of this project: no ad network is reached. Each call
 * only logs that an ad would show.
 */
public final class AdHelper {
	private static AdHelper instance;

	public static AdHelper getInstance(Context context) {
		Log.i("AdHelper", "ad would show");
		if (instance == null) {
			instance = new AdHelper();
		}
		return instance;
	}

	public static void showAd(Context context) {
		Log.i("AdHelper", "ad would show");
	}

	public static void showInterstitial(Context context) {
		Log.i("AdHelper", "interstitial would show");
	}
}
