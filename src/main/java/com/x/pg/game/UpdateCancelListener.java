/*
 * Negative update-dialog button: in forced states 4 and 5 it finishes the entry activity;
 * otherwise the dialog simply closes.
 */
package com.x.pg.game;

import android.content.DialogInterface;

import com.x.pg.EntryActivity;

final class UpdateCancelListener implements DialogInterface.OnClickListener
{

	final UpdateManager owner;
	
	UpdateCancelListener(UpdateManager mgr)
	{
		owner = mgr;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if(owner.state == 4 || owner.state == 5)
		{
			EntryActivity.finishInstance();
		}
	}

}
