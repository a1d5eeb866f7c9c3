package com.x.pg.game;

import java.io.File;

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
		// An APK left at the target is never the version wanted here (promptUpdate installs that one): it gives way to the download
		new File(UpdateManager.sdPath+"plane_update/plane.apk").delete();
		DownloadManager.getInstance(owner.activity).download("http://bcs.duapp.com/x-update/plane_update.apk?sign=MBO:YOUR_ACCESS_KEY:YOUR_SIGNATURE", "plane_update/", "plane.apk");
	}

}
