package com.x.pg.game;

import android.content.Context;

import java.io.InputStream;

/**
* 渠道 读取类
*/
public final class ChannelReader
{
  public static String readChannel(Context paramContext)
  {
    String str;
    try
    {
      InputStream localTextFrame = paramContext.getAssets().open("channel.ini");
      byte[] arrayOfByte = new byte[localTextFrame.available()];
      localTextFrame.read(arrayOfByte);
      localTextFrame.close();
      str = new String(arrayOfByte);
	 if (str.length() > 0)
        return str;
    }
    catch (Exception localException)
    {
    
    }
    return "default";
  }
}
