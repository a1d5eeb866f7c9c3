/*
 * Downloads a remote text config over HTTP and applies its screen_ad flag to both saved
 * preferences and the in-memory GameData. The request runs on the calling thread, so the call
 * blocks until a response or a failure. The lines are joined and then split on '#' into entries.
 * Any network or parse failure is printed and leaves the previous settings unchanged.
 */
package com.x.pg.game;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* 配置 文件加载类
*/
public final class ConfigLoader
{
  public static void fetchConfig(Context context)
  {
    PrefStore prefStore = new PrefStore(context);
    try
    {
      URL url = new URL("http://bcs.duapp.com/x-config/planeConfig.txt?sign=MBO:YOUR_ACCESS_KEY:YOUR_SIGNATURE");
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      // Only the connect timeout is set, at 24 seconds; reads use the connection's default.
      connection.setConnectTimeout(24000);
      connection.connect();
      InputStream is = connection.getInputStream();
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String content = "";
      String line ;
      while ((line = br.readLine()) != null)
      {
        // Line breaks are dropped, so entries must be separated by '#'. For example,
        // "a=1#screen_ad=true" yields the entries "a=1" and "screen_ad=true".
        content = content + line;
      }
      br.close();
      connection.disconnect();
      is.close();

      if (content.length() > 0)
      {
        String[] entries = content.trim().split("#");
        for (int i = 0;i < entries.length; i++)
        {
          if (!entries[i].trim().startsWith("screen_ad="))
          {
            continue;
          }
         Log.i("Config", entries[i].trim());
          String value=  entries[i].trim().replace("screen_ad=", "");
          
          // Only the exact values true and false are applied; anything else is ignored. If several
          // screen_ad entries appear, the last valid one wins.
          if (value.equals("true"))
          {
            prefStore.setScreenAd(true);
            GameData.getInstance(context).screenAd = true;
        
          }
          else if (value.equals("false"))
          {
            prefStore.setScreenAd(false);
            GameData.getInstance(context).screenAd = false;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
