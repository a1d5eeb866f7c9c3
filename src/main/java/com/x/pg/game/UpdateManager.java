/*
 * Coordinates in-app updating for one activity: it fetches the latest version code, compares it
 * with the installed one, downloads the package to a fixed path on external storage and hands it
 * to the system installer. Background tasks post codes 1 to 5 to handler, which records them in
 * state and shows a confirm dialog; the dialog listeners and DownloadReceiver read state to decide
 * whether to download, install or quit. A version-code gap of 100 or more is treated as a forced
 * update. A cached package counts only when it has the same signing certificates as the running
 * app.
 */
package com.x.pg.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import com.x.pg.R;

public final class UpdateManager
{
	private static UpdateManager instance = null;
	public static final String sdPath = Environment.getExternalStorageDirectory()+"/";
	public Activity activity;
	
	/**新版本版本号*/
	int newVersion;
	/**当前状态，即 handler 最近处理的消息编号*/
	public int state;
	/**已启动安装界面*/
	boolean downloading = false;
	AlertDialog updateDialog;
	AlertDialog progressDialog;
	Handler handler = new UpdateHandler(this);
	BroadcastReceiver receiver = new DownloadReceiver(this);
	
	private UpdateManager(Activity activity)
	{
		this.activity = activity;
	}
	
	public static UpdateManager getInstance(Activity activity)
	{
		// The first non-null activity wins; later calls return that instance whatever they pass
		// until reset clears it, and a null activity before that gets null.
		if(instance == null && activity != null)
		{
			instance = new UpdateManager(activity);
		}
		return instance;
	}
	
	public static void reset()
	{
		instance = null;
	}
	
	void showProgressDialog(int pro)
	{
		// One progress dialog is reused with only its message changed, until clearProgressDialog
		// or showConfirmDialog drops it.
		if(progressDialog == null)
		{
			progressDialog = new AlertDialog.Builder(activity).setTitle("更新中")
					.setPositiveButton(activity.getString(R.string.cancel), new DownloadDialogListener(this)).create();
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage("下载进度: "+pro+"%");
		progressDialog.show();
	}
	
	void showConfirmDialog(String title, String msg)
	{
		if(updateDialog != null)
		{
			if(updateDialog.isShowing())
			{
				updateDialog.dismiss();
			}
			updateDialog = null;
		}
		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		AlertDialog.Builder build = new AlertDialog.Builder(activity)
				.setTitle(title).setMessage(msg);
		build.setPositiveButton(activity.getString(R.string.ok), new UpdateConfirmListener(this))
				.setNegativeButton(activity.getString(state == 4 || state == 5 ? R.string.exit : R.string.cancel), new UpdateCancelListener(this)).create();
		updateDialog = build.show();
		updateDialog.setCancelable(false);
	}
	
	static int getVersionCode(Context context)
	{
		int version = -1;
		PackageManager pm = context.getPackageManager();
		try
		{
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		}catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}
	
	static int getApkVersionCode(Context context, String path)
	{
		// 0 means the file is missing, unreadable as a package, or signed differently; callers
		// treat only a real match as usable.
		int version = 0;
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
		if(info != null && hasSameSignature(context, info))
		{
			version = info.versionCode;
		}
		return version;
	}
	
	private static boolean hasSameSignature(Context context, PackageInfo archive)
	{
		try
		{
			PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] ownSigs = own.signatures;
			Signature[] apkSigs = archive.signatures;
			if(ownSigs == null || apkSigs == null || ownSigs.length == 0 || apkSigs.length == 0)
			{
				return false;
			}
			// Compared as sets, so order and duplicate entries do not matter; a missing or empty
			// list on either side fails.
			return new HashSet<Signature>(Arrays.asList(ownSigs)).equals(new HashSet<Signature>(Arrays.asList(apkSigs)));
		}catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	void promptUpdate(int newVer)
	{
		int apkVer = getApkVersionCode(activity, sdPath+"plane_update/plane.apk");
		boolean apkExists = false;
		// Example: new version 1020 with a cached 1020 goes straight to install prompt 2; a cached
		// 1010 or no file does not.
		if(apkVer >= 1000 && apkVer == newVer)
		{
			apkExists = true;
		}
		if(apkExists)
		{
			handler.sendEmptyMessage(2);
		}
		else
		{
			ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			int type = ni == null ? -1 : ni.getType();
			boolean isWifi = type == ConnectivityManager.TYPE_WIFI;
			// Only a connected Wi-Fi link downloads at once, leaving state 0 so DownloadReceiver
			// posts code 2 on completion; otherwise code 1 asks the user.
			if(isWifi ? ni.isConnected() : false)
			{
				startDownload();
			}
			else
			{
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	void installApk()
	{
		String fullApkPath = sdPath+"plane_update/plane.apk";
		PackageInfo apkInfo = activity.getPackageManager().getPackageArchiveInfo(fullApkPath, PackageManager.GET_SIGNATURES);
		// The signature is checked again at install time; a mismatch deletes the file and returns
		// without any message.
		if(apkInfo == null || !hasSameSignature(activity, apkInfo))
		{
			File file = new File(fullApkPath);
			if(file.exists())
			{
				file.delete();
			}
			return;
		}
		downloading = true;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://"+fullApkPath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	final void startDownload()
	{
		System.out.println("开始下载更新");
		// Each call starts its own thread; DownloadTask registers the receiver and deletes the old
		// file before downloading.
		Thread downloadThread = new Thread(new DownloadTask(this));
		downloadThread.start();
	}
	
	void clearProgressDialog()
	{
		progressDialog = null;
	}
	
	final int fetchNewVersion()
	{
		int ret = -1;
		String httpArg = "http://bcs.duapp.com/x-update/updateinfo.txt?sign=MBO:YOUR_ACCESS_KEY:YOUR_SIGNATURE";
		String result = "";
		try
		{
			URL url = new URL(httpArg);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setConnectTimeout(24000);
			con.connect();
			InputStream is = con.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String tmp = "";
			while(true)
			{
				tmp = reader.readLine();
				if(tmp == null)break;
				result += tmp;
			}
			reader.close();
			con.disconnect();
			is.close();
			// From here on, 0 means the server was reached but gave no usable version: empty body,
			// null channel or no matching token.
			ret = 0;
			if(result.length() > 0)
			{
				String channel = ChannelReader.readChannel(activity);
				if(channel != null)
				{
					String[] channels = result.trim().split("&");
					for(int i = 0; i < channels.length; i++)
					{
						if(channels[i].equals(channel))
						{
							// The version is the part after '=' in the last '&' token; for
							// example, body "c1&c2&ver=1050" with channel c2 gives 1050.
							ret = Integer.parseInt(channels[channels.length-1].split("=")[1]);
							break;
						}
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			ret = -1;
		}
		
		return ret;
	}
	
	void cancelDownload()
	{
		DownloadManager.getInstance(activity).release();
		System.out.println("用户取消下载");
	}
	
	public final void verifyDownloadedApk(int newVer)
	{
		int apkVer = getApkVersionCode(activity, sdPath+"plane_update/plane.apk");
		boolean apkExists = false;
		if(apkVer >= 1000 && apkVer == newVer)
		{
			apkExists = true;
		}
		// A matching cached package leads to forced install prompt 5; otherwise any file there is
		// deleted and forced download prompt 4 follows.
		if(apkExists)
		{
			handler.sendEmptyMessage(5);
		}
		else
		{
			File file = new File(sdPath+"plane_update/plane.apk");
			if(file.exists())
			{
				file.delete();
			}
			handler.sendEmptyMessage(4);
		}
	}
	
	public final boolean isDownloading()
	{
		return downloading;
	}
	
	public final void finishDownloading()
	{
		downloading = false;
	}
	
	public final void checkStoredVersion()
	{
		// Uses only the version saved by the last check, so a known forced update is enforced
		// without network.
		PrefStore prefStore = new PrefStore(activity);
		int nowVer = getVersionCode(activity);
		int newVer = prefStore.getNewVer();
		if(newVer - nowVer >= 100)
		{
			verifyDownloadedApk(newVer);
		}
	}
	
	public final void checkForUpdate()
	{
		new Thread(new UpdateCheckTask(this)).start();
	}
	
	public final void registerDownloadReceiver()
	{
		IntentFilter itf = new IntentFilter();
		itf.addAction("UPDATEING");
		// Registered on the activity; DownloadReceiver unregisters itself after any final status,
		// so each download registers anew.
		activity.registerReceiver(receiver, itf);
	}
	
	public final synchronized boolean testSdCardWritable()
	{
		boolean ret = false;
		try
		{
			// A timestamped name avoids an existing file, which would make createNewFile return
			// false.
			String path = UpdateManager.sdPath+System.currentTimeMillis()+".test";
			File file = new File(path);
			ret = file.createNewFile();
			file.delete();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}

}
