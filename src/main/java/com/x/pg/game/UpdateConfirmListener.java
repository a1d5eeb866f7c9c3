/*
 * Positive button of the update dialog: states 1 and 4 start a download with the progress dialog
 * at 0%, and states 2, 3 and 5 install the cached package.
 */
package com.x.pg.game;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{

	final UpdateManager owner;
	
	UpdateConfirmListener(UpdateManager mgr)
	{
		owner = mgr;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if(owner.state == 1 || owner.state == 4)
		{
			owner.showProgressDialog(0);
			owner.startDownload();
		}
		else if(owner.state == 2 || owner.state == 3 || owner.state == 5)
		{
			owner.installApk();
		}
	}

}
