/*
 * Shows achievement messages as short toasts on the handler's thread, using the Context held by
 * GameData.
 */
package com.x.pg.game;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
* 显示 Toast 消息
*/
final class GameHandler extends Handler
{
  final GameData gameData;

  GameHandler(GameData gameData)
  {
    this.gameData = gameData;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // Only what = 0 reaches the toast; other codes return without showing anything, and msg.obj
    // must be a String.
    switch (msg.what)
    {
    default:
      return;
    case 0:
    }
    Toast.makeText(gameData.context, (String)msg.obj, Toast.LENGTH_SHORT).show();
  
  }
}
