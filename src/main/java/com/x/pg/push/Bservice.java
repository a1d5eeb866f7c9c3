/*
 * Started by AlarmReceiver's check, this service stores its latest instance on creation and only
 * logs creation and destruction; binding returns null.
 */
package com.x.pg.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class Bservice extends Service {
	private static Bservice instance;
	public static int statePaused = 2;
	public static int statePlaying = 1;
	public static int stateIdle = 0;
	public static int stateStopped = 3;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Bservice.instance = this;
		Log.v("Bservice", "onCreate");
	}

	@Override
	public void onDestroy() {
		Log.v("Bservice", "onDestroy");
	}

}
