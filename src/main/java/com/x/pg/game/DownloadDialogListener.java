/*
 * Cancel button of the download progress dialog: closes it, drops the reference, calls
 * cancelDownload and, in forced state 4, reruns verifyDownloadedApk, which posts forced prompt 4
 * or 5 again.
 */
package com.x.pg.game;

import android.content.DialogInterface;

final class DownloadDialogListener implements android.content.DialogInterface.OnClickListener
{

	final UpdateManager owner;
	
	DownloadDialogListener(UpdateManager mgr)
	{
		owner = mgr;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.progressDialog.dismiss();
		owner.clearProgressDialog();
		owner.cancelDownload();
		if(owner.state == 4)
		{
			owner.verifyDownloadedApk(owner.newVersion);
		}
	}

}
