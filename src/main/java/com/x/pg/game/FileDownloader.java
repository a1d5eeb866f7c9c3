/*
 * Writes an input stream to a file under external storage and broadcasts progress as it goes. Data
 * goes to a .temp file first, which is renamed to the final name only after the whole stream has
 * been read. Progress is sent as "UPDATEING" broadcasts whose status is 0 while running, 1 on
 * success and -1 on failure or cancellation. setTotalSize must be called before saveStream, since
 * the total both rejects unknown lengths and sets the percentage.
 */
package com.x.pg.game;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
* 文件下载
*/
public final class FileDownloader
{
  private boolean cancelled = false;
  private int downloadedBytes = 0;
  /**
   * childFolder and fileName are appended to this base as given, so childFolder needs a trailing
   * separator to act as a folder.
   */
  private String saveDir = Environment.getExternalStorageDirectory() + "/";

  /**
   * This field is static, so the Context from the latest construction with a Context is used by
   * every instance for broadcasts.
   */
  private static Context context = null;
  private int totalSize;

  public FileDownloader()
  {
  }

  public FileDownloader(Context context)
  {
	  this();
    FileDownloader.context = context;
  }

  /**
   * 进度条 更新 状态
   */
  private void sendProgress(int status)
  {
    // The percentage comes from the bytes read so far; for example, 51200 of 204800 bytes gives
    // 25. The long multiplication keeps downloadedBytes * 100 from overflowing int on large files.
    int progress = (int) (downloadedBytes * 100L / totalSize);
    Intent intent = new Intent("UPDATEING");
    intent.putExtra("status", status);
    intent.putExtra("pro", progress);
    context.sendBroadcast(intent);
  }
  /**
   * 保存数据
   */
  public File saveStream(String childFolder, String fileName, InputStream input){
	    File file = null;
	    FileOutputStream output = null;
	    // An unknown or non-positive length ends the save before any file is created.
	    if (this.totalSize <= 0)
	    {
	      sendProgress(-1);
	      return file;
	    }
	    try
	    {

	      new File(saveDir + childFolder).mkdirs();
	      String tempFileName = childFolder + fileName + ".temp";
	      File tempFile = new File(saveDir + tempFileName);
	      // A temp file left from an earlier attempt is replaced, so writing starts from zero.
	      if (tempFile.exists())
	        tempFile.delete();
	      tempFile.createNewFile();
	      // 出错时返回 null
	      file = tempFile;
	      output = new FileOutputStream(file);
	      byte[] buffer = new byte[4096];
	      int bytesRead = 0;
	      // The counter starts at 1, so the first progress broadcast goes out after the fourth
	      // chunk and then after every fifth chunk.
	      int progressUpdateCount = 1;
	      while(true){
	    	  bytesRead =  input.read(buffer); 
	    	  // The cancel flag is checked once per chunk, after the read, and the chunk just read
	    	  // is discarded.
	    	  if(bytesRead == -1 || cancelled) break ;
	    	  output.write(buffer, 0, bytesRead);
	          progressUpdateCount++;
	          this.downloadedBytes = (bytesRead + this.downloadedBytes);
	          if (progressUpdateCount % 5 == 0)
	            sendProgress(0);
	      }

	      // On cancellation the temp file is left on disk.
	      if (cancelled)
	      {
	        sendProgress(-1);
	        System.out.println("下载错误");
	        return null;
	      }

	      output.flush();
	      String str = childFolder + fileName;

	      // On success the returned File still names the .temp path, not the renamed one;
	      // DownloadManager only tests it for null.
	      if (file.renameTo(new File(saveDir + str)))
	      {
	        sendProgress(1);
	        System.out.println("文件下载完成，文件长度 = " + this.downloadedBytes + " Byte");
	      }
	      else
	      {
	        sendProgress(-1);
	        System.out.println("文件重命名失败");
	        file = null;
	      }
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        sendProgress(-1);
	        System.out.println("下载错误");
	        file = null;
	    }
	    finally
	    {
	      if (output != null)
	      {
	        try
	        {
	          output.close();
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	      }
	    }
	    return file;
	  }
  
  /**
   * 取消下载
   */
  public void cancel()
  {
    cancelled = true;
  }

  public void setTotalSize(int totalSize)
  {
    this.totalSize = totalSize;
  }

  public boolean fileExists(String path)
  {
    return new File(saveDir + path).exists();
  }
}
