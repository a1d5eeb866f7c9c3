/*
 * Background update check started by checkForUpdate: it runs at most once per 12 hours unless a
 * forced update is already known, fetches the latest version code, stores it, and sends the app
 * down the forced or prompted update path.
 */
package com.x.pg.game;

import java.io.File;

final class UpdateCheckTask implements Runnable
{

	final UpdateManager owner;
	
	UpdateCheckTask(UpdateManager mgr)
	{
		owner = mgr;
	}

	public final void run()
	{
		if(!owner.testSdCardWritable())
		{
			System.out.println("SD卡无效，无需检查更新");
			return;
		}
		//获取更新信息
		PrefStore prefStore = new PrefStore(owner.activity);
		int nowVer = UpdateManager.getVersionCode(owner.activity);
		int apkVer = UpdateManager.getApkVersionCode(owner.activity, UpdateManager.sdPath+"plane_update/plane.apk");
		int newVer = prefStore.getNewVer();
		long time = System.currentTimeMillis();
		long syncTime = prefStore.getLastUpdateTime();
		// 43,200,000 ms is 12 hours; a stored version 100 or more above the installed one skips
		// the wait.
		if(time - syncTime >= 43200000L || (newVer - nowVer >= 100))
		{
			//请求更新
			owner.state = 0;
			if(apkVer > 0)
			{
				// A cached package whose version differs from the stored one is stale and is
				// removed.
				if(newVer != apkVer)
				{
					File apk = new File(UpdateManager.sdPath+"plane_update/plane.apk");
					if(apk.exists())
					{
						apk.delete();
					}
				}
			}
			try
			{
				Thread.sleep(4000);
			}catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			owner.newVersion = owner.fetchNewVersion();
			// -1 means the fetch failed, so the check time is not advanced and the next run tries
			// again.
			if(owner.newVersion >= 0)
			{
				prefStore.setLastUpdateTime(System.currentTimeMillis());
				prefStore.setNewVer(owner.newVersion);
			}
			//判断是否有更新
			if(owner.newVersion - nowVer >= 100)
			{
				// Example: installed 1005 and fetched 1105 forces; fetched 1050 only prompts; -1
				// or 0 falls through to no update.
				System.out.println("强制更新 newVer="+owner.newVersion+"   nowVer="+nowVer);
				owner.verifyDownloadedApk(owner.newVersion);
			}
			else if(owner.newVersion > nowVer)
			{
				System.out.println("提示更新 newVer="+owner.newVersion+"   nowVer="+nowVer);
				//提示更新
				owner.promptUpdate(owner.newVersion);
			}
			else
			{
				System.out.println("无需更新 newVer="+owner.newVersion+"   nowVer="+nowVer);
			}
		}
		else
		{
			System.out.println("更新时间还没到");
		}
	}

}
