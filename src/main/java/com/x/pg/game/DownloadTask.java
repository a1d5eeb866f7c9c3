package com.x.pg.game;

final class DownloadTask implements Runnable
{
	final UpdateManager owner;
	
	DownloadTask(UpdateManager mgr)
	{
		owner = mgr;
	}

	public final void run()
	{
		owner.registerDownloadReceiver();
		DownloadManager.getInstance(owner.activity).download("http://bcs.duapp.com/x-update/plane_update.apk?sign=MBO:YOUR_ACCESS_KEY:YOUR_SIGNATURE", "plane_update/", "plane.apk");
	}

}
