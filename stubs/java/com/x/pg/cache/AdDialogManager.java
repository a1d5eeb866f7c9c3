package com.x.pg.cache;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the ad-removal offer service, which is not part of this project. It shows the
 * offer's message in a dialog; no offer can be completed here, so it never calls onSuccess.
 */
public final class AdDialogManager {
	private static AdDialogManager instance;

	public static AdDialogManager getInstance() {
		if (instance == null) {
			instance = new AdDialogManager();
		}
		return instance;
	}

	public void showDialog(Activity activity, String message, AdCallback callback) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
