/*
 * Receives the download progress broadcasts, turning status 0 into progress-dialog updates and
 * status 1 into the install prompt that fits the current update state.
 */
package com.x.pg.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadReceiver extends BroadcastReceiver
{

	final UpdateManager owner;
	
	DownloadReceiver(UpdateManager mgr)
	{
		owner = mgr;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals("UPDATEING"))
		{
			System.out.println("下载进度--"+intent.getIntExtra("pro", 0)+"%");
			int status = intent.getIntExtra("status", -1);
			if(status == 0)
			{
				if(owner.state == 1 || owner.state == 4)
				{
					owner.showProgressDialog(intent.getIntExtra("pro", 0));
				}
			}
			else if(status == 1)
			{
				if(owner.state == 1)
				{
					owner.handler.sendEmptyMessage(3);
				}
				else if(owner.state == 4)
				{
					owner.handler.sendEmptyMessage(5);
				}
				else if(owner.state == 0)
				{
					// State 0 is the silent Wi-Fi download started by promptUpdate: no progress is
					// shown, and completion posts install prompt 2.
					owner.handler.sendEmptyMessage(2);
				}
			}
			// Any status other than 0 ends listening; DownloadTask registers the receiver again
			// before each download.
			if(status != 0)
			{
				owner.activity.unregisterReceiver(owner.receiver);
			}
		}
	}

}
