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
  private String saveDir = Environment.getExternalStorageDirectory() + "/";

  private static Context context = null;
  private int totalSize;

  public FileDownloader()
  {
  }

  public FileDownloader(Context paramContext)
  {
	  this();
    context = paramContext;
  }

  /**
   * 进度条 更新 状态
   */
  private void sendProgress(int paramInt)
  {
    int i = (int) (downloadedBytes * 100L / totalSize);
    Intent localIntent = new Intent("UPDATEING");
    localIntent.putExtra("status", paramInt);
    localIntent.putExtra("pro", i);
    context.sendBroadcast(localIntent);
  }
  /**
   * 保存数据
   */
  public File saveStream(String childFolder, String fileName, InputStream paramInputStream){
	    File localFile = null;
	    FileOutputStream localFileOutputStream = null;
	    if (this.totalSize <= 0)
	    {
	      sendProgress(-1);
	      return localFile;
	    }
	    try
	    {

	      new File(saveDir + childFolder).mkdirs();
	      String tempFileName = childFolder + fileName + ".temp";
	      File tempFile = new File(saveDir + tempFileName);
	      if (tempFile.exists())
	        tempFile.delete();
	      tempFile.createNewFile();
	      // 出错时返回 null
	      localFile = tempFile;
	      localFileOutputStream = new FileOutputStream(localFile);
	      byte[] buffer = new byte[4096];
	      int bytesRead = 0;
	      int progressUpdateCount = 1;
	      while(true){
	    	  bytesRead =  paramInputStream.read(buffer); 
	    	  if(bytesRead == -1 || cancelled) break ;
	    	  localFileOutputStream.write(buffer, 0, bytesRead);
	          progressUpdateCount++;
	          this.downloadedBytes = (bytesRead + this.downloadedBytes);
	          if (progressUpdateCount % 5 == 0)
	            sendProgress(0);
	      }

	      if (cancelled)
	      {
	        sendProgress(-1);
	        System.out.println("下载错误");
	        return null;
	      }

	      localFileOutputStream.flush();
	      String str = childFolder + fileName;

	      if (localFile.renameTo(new File(saveDir + str)))
	      {
	        sendProgress(1);
	        System.out.println("文件下载完成，文件长度 = " + this.downloadedBytes + " Byte");
	      }
	      else
	      {
	        sendProgress(-1);
	        System.out.println("文件重命名失败");
	        localFile = null;
	      }
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        sendProgress(-1);
	        System.out.println("下载错误");
	        localFile = null;
	    }
	    finally
	    {
	      if (localFileOutputStream != null)
	      {
	        try
	        {
	          localFileOutputStream.close();
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	      }
	    }
	    return localFile;
	  }
  
  /**
   * 取消下载
   */
  public void cancel()
  {
    cancelled = true;
  }

  public void setTotalSize(int paramInt)
  {
    this.totalSize = paramInt;
  }

  public boolean fileExists(String paramString)
  {
    return new File(saveDir + paramString).exists();
  }
}
