/*
 * Turns update message codes into the current state and the matching confirm dialog, pausing a
 * running game first. The Handler binds to the looper of the thread that built UpdateManager, so
 * background tasks can post codes here and the dialogs are built on that thread.
 */
package com.x.pg.game;

import android.os.Handler;
import android.os.Message;

import com.x.pg.game2.GameView;

final class UpdateHandler extends Handler
{
	final UpdateManager owner;
	
	UpdateHandler(UpdateManager mgr)
	{
		owner = mgr;
	}

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// State is set before the dialog is built because showConfirmDialog picks the exit or
		// cancel label from it, and the listeners read it on click.
		owner.state = msg.what;
		switch(owner.state)
		{
		case 1:
			if(GameView.getInstance().state == GameView.GAME_STATE_PLAY)
			{
				GameView.getInstance().setState(GameView.GAME_STATE_PAUSE);
			}
			owner.showConfirmDialog("更新提示", "发现新版本，是否立即更新？");
			break;
		case 2:
			if(GameView.getInstance().state == GameView.GAME_STATE_PLAY)
			{
				GameView.getInstance().setState(GameView.GAME_STATE_PAUSE);
			}
			owner.showConfirmDialog("更新提示", "已经为您准备好新版本，点击确定安装");
			break;
		case 3:
			if(GameView.getInstance().state == GameView.GAME_STATE_PLAY)
			{
				GameView.getInstance().setState(GameView.GAME_STATE_PAUSE);
			}
			owner.showConfirmDialog("更新提示", "安装包已经下载完成，点击确定安装");
			break;
		case 4:
			if(GameView.getInstance().state == GameView.GAME_STATE_PLAY)
			{
				GameView.getInstance().setState(GameView.GAME_STATE_PAUSE);
			}
			owner.showConfirmDialog("更新提示", "发现重要更新，点击确定升级");
			break;
		case 5:
			if(GameView.getInstance().state == GameView.GAME_STATE_PLAY)
			{
				GameView.getInstance().setState(GameView.GAME_STATE_PAUSE);
			}
			owner.showConfirmDialog("更新提示", "已经为您准备好新版本(重要)，点击确定安装");
			break;
		}
	}

}
