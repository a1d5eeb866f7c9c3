/*
 * Wraps a single download. It skips files already present on external storage; otherwise it opens
 * an HTTP connection and passes the stream and its reported length to a FileDownloader, which
 * writes the file. One shared instance is kept, and the stored Context is the one passed when that
 * instance was created. release cancels the current transfer and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.x.pg.game;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* 下载 管理类
*/
public final class DownloadManager
{
  private static DownloadManager instance = null;
  private static Context context = null;
  private FileDownloader downloader;
  private URL url = null;
  private int contentLength = 0;

  private DownloadManager(Context context)
  {
    DownloadManager.context = context;
  }

  public static DownloadManager getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new DownloadManager(context);
    }
    return instance;
  }

  /**
   * Returns 1 when childFolder + fileName already exists, 0 when the file was saved, and -1 when
   * saving or connecting failed.
   */
  public final int download(String urlString, String childFolder, String fileName)
  {
	  /**
	   * -1 下载错误
           1  文件存在
               0 文件下载 正确完成
	   */
	  int result = 0;
    InputStream is = null;
    try
    {
      File file;
      // A new FileDownloader is made per call, so release cancels only the most recent one.
      downloader = new FileDownloader(context);
      String path = childFolder + fileName;
      if(downloader.fileExists(path)){
    	  result = 1;
    	  return 1;
      }
      url = new URL(urlString);
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();
      // The length is -1 when the server reports none, and saveStream treats that as a failure.
      contentLength = conn.getContentLength();
      is = conn.getInputStream();
      downloader.setTotalSize(contentLength);
      file = downloader.saveStream(childFolder, fileName, is);
      if(file != null) return 0;
      else {
    	  return -1; 
      }
    }
    catch (Exception e)
    {
      result = -1;
      e.printStackTrace();
    }
    finally{
    	try
        {
          is.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          result = -1;
        }
    }
    return result;
   
  }

  public final void release()
  {
    if (downloader != null)
      downloader.cancel();
    instance = null;
  }
}
