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

  GameHandler(GameData paramGameData)
  {
    gameData = paramGameData;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    default:
      return;
    case 0:
    }
    Toast.makeText(gameData.context, (String)paramMessage.obj, Toast.LENGTH_SHORT).show();
  
  }
}
