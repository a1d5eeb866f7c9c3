/*
 * Reads a channel name from the channel.ini asset, falling back to "default" when the asset is
 * missing, unreadable or empty.
 */
package com.x.pg.game;

import android.content.Context;

import java.io.InputStream;

/**
* 渠道 读取类
*/
public final class ChannelReader
{
  public static String readChannel(Context context)
  {
    String channel;
    try
    {
      InputStream input = context.getAssets().open("channel.ini");
      byte[] bytes = new byte[input.available()];
      input.read(bytes);
      input.close();
      // Bytes are decoded with the platform default charset and are not trimmed.
      channel = new String(bytes);
	 if (channel.length() > 0)
        return channel;
    }
    catch (Exception e)
    {
    
    }
    return "default";
  }
}
