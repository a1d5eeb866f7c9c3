/*
 * Background job for NetTimeChecker.start: fetches network time, reports it against a six-hour
 * window, then clears the running flag.
 */
package com.x.pg.game;

import android.os.Handler;

final class NetTimeTask implements Runnable
{

	private final Handler handler;
	/**启动时间*/
	private final long startTime;
	/**时间误差预设值*/
	private final long dxTime;
	
	NetTimeTask(Handler handler, long startTime)
	{
		this.handler = handler;
		this.startTime = startTime;
		// 6 hours = 21,600,000 ms.
		dxTime = 6*60*60*1000;
	}

	public final void run()
	{
		long nowTime = NetTimeChecker.fetchNetworkTime();
		NetTimeChecker.sendResult(handler, startTime, nowTime, dxTime);
		NetTimeChecker.resetRunning();
	}

}
