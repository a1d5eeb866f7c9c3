/*
 * Fetches the current time from a web page on a background thread and reports it to a caller's
 * Handler as a message code. start returns at once if running is set, otherwise posts code 0 and
 * runs NetTimeTask, which calls fetchNetworkTime, then sendResult, then resetRunning. sendResult
 * maps the time to code 1 on failure, 2 when too little time has passed since the start time, or 3
 * and 4 for weekend and weekday, carrying the time as a Long in obj.
 */
package com.x.pg.game;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public final class NetTimeChecker
{
	static boolean running = false;
	
	public static void start(Handler handler, long startTime)
	{
		if(running)
		{
			return;
		}
		handler.sendEmptyMessage(0);
		new Thread(new NetTimeTask(handler, startTime)).start();
	}
	
	static void sendResult(Handler handler, long startTime, long nowTime, long dxTime)
	{
		Message msg = handler.obtainMessage();
		if(nowTime == 0)
		{
			msg.what = 1;
			System.out.println("sendRet net error");
		}
		else if(nowTime - startTime < dxTime)
		{
			// Too little elapsed time, such as 4 hours against a 6-hour window, gives code 2.
			msg.what = 2;
			System.out.println("sendRet time<Dxtime");
		}
		else
		{
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(nowTime);
			// The day of week is taken in the device's default time zone.
			int week = ca.get(Calendar.DAY_OF_WEEK);
			if(week == Calendar.SUNDAY || week == Calendar.SATURDAY)
			{
				msg.what = 3;
			}
			else
			{
				msg.what = 4;
			}
			msg.obj = nowTime;
			System.out.println("sendRet succ nowtime="+nowTime);
		}
		handler.sendMessage(msg);
	}
	
	static void resetRunning()
	{
		running = false;
	}
	
	static long fetchNetworkTime()
	{
		long ret = 0;
		String httpArg = "http://open.baidu.com/special/time/";
		try
		{
			URL url = new URL(httpArg);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setConnectTimeout(24000);
			con.connect();
			InputStream is = con.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String tmp = null;
			while(true)
			{
				tmp = reader.readLine();
				if(tmp == null)break;
				if(tmp.indexOf("window.baidu_time(") != -1)
				{
					String[] split1 = tmp.split("\\(");
					String split2 = split1[1];
					// Keeps the text after the first '(' minus its last two characters, so "123);"
					// becomes "123".
					split2 = split2.substring(0, split2.length()-2);
					ret = Long.parseLong(split2);
					break;
				}
			}
			
			reader.close();
			con.disconnect();
			is.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// A missing marker, any exception, or a value not above this floor all yield 0, which
		// sendResult treats as a network error.
		return ret <= 1377176685485L ? 0 : ret;
	}
}
