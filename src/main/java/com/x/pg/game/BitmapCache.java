/*
 * Loads image assets, scales them to the screen and hands them out by string key. The constructor
 * publishes the object as the static instance. loadBitmaps must run before the getters return
 * anything but null. Scale factors come from GameData's screen size, so GameData.getInstance must
 * already have been called with an Activity. Plane sprites share one scale, each explosion frame
 * is decoded once and copied at four sizes, and the row enemy is stretched to nearly the screen
 * width.
 */
package com.x.pg.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;

/**
 * 位图加载类
 */
public final class BitmapCache {

	private Bitmap smallPlane;
	private Bitmap smallPlane2;
	private Bitmap mediumPlane;
	private Bitmap largePlane;
	private Bitmap wingPlane;
	private Bitmap lineEnemy;// 连成一行飞机

	private Bitmap vipBitmap;

	private Bitmap[] deadFramesSmall;
	private Bitmap[] deadFramesMedium;
	private Bitmap[] deadFramesNormal;

	private Bitmap[] deadFramesLarge;

	private Context context;

	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recently
	 * built cache.
	 */
	public BitmapCache(Context context) {
		instance = this;
		this.context = context;
	}

	/**
	 * Returns null when the asset cannot be decoded; otherwise returns a new bitmap transformed by
	 * the matrix with filtering on.
	 */
	private Bitmap loadScaledBitmap(String name, Matrix matrix) {
		Bitmap bmp = loadBitmap(name);
		Bitmap scaled = null;
		if (bmp != null) {
			scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
			System.gc();
		}
		return scaled;
	}

	/**
	 * The base ratio averages width and height against a 480x800 layout. For example, a 720x1280
	 * screen gives (1.5 + 1.6) / 2 = 1.55, so a factor of 0.6 scales by 0.93.
	 */
	private Matrix createScaleMatrix(float factor) {
		float ratio = GameData.getInstance(context).screenWidth / 480.0F
				+ GameData.getInstance(context).screenHeight / 800.0F;
		ratio /= 2.0F;
		Matrix matrix = new Matrix();
		matrix.postScale(ratio * factor, ratio * factor);
		return matrix;
	}

	private static BitmapCache instance = null;

	/**
	 * Null until a constructor has run.
	 */
	public static BitmapCache getInstance() {
		return instance;
	}
	
	/**
	 * 加载 单个图片
	 */
	private Bitmap loadBitmap(String fileName)
	  {
	    // Failures such as a missing asset are printed and yield null rather than throwing.
	    AssetManager assets = context.getResources().getAssets();
	    Bitmap bmp = null;
	    try
	    {
	      InputStream input = assets.open(fileName);
	      bmp = BitmapFactory.decodeStream(input);
	      input.close();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return bmp;
	  }
	/**
	 * 获取 图片
	 */
	public Bitmap  getBitmap(String name)
	  {
	    // Keys must match exactly and are case-sensitive. Any other name, or any name before
	    // loadBitmaps has run, gives null.
	    return (name.equals("bmpEnemy1")) ? this.smallPlane : 
                (name.equals("bmpEnemy2")) ? this.smallPlane2 : 
                    (name.equals("bmpEnemy3")) ? this.mediumPlane : 
                        (name.equals("bmpEnemy4")) ? this.largePlane : 
                            (name.equals("bmpEnemy5")) ? this.wingPlane : 
                                name.equals("line_enemy") ? this.lineEnemy : name.equals("vip")?this.vipBitmap:null;
	  }
	/**
	 * 加载 图片 bitmap
	 */
	public void loadBitmaps() {
		// Each array holds the seven frames dead1.png to dead7.png, in order.
		deadFramesSmall = new Bitmap[7]; // 小类型飞机
		deadFramesMedium = new Bitmap[7]; // 中等类型
		deadFramesNormal = new Bitmap[7];

		deadFramesLarge = new Bitmap[7]; // 大号类型

		// Size multipliers are 1.0 for planes and normal frames, 1.5 for large frames, 0.6 for
		// small frames and 0.8 for medium frames.
		Matrix matrix1 = createScaleMatrix(1.0F);
		Matrix matrix2 = createScaleMatrix(1.5F);
		Matrix matrix3 = createScaleMatrix(0.6F);
		Matrix matrix4 = createScaleMatrix(0.8F);

		vipBitmap = loadScaledBitmap("vip.png", matrix1);
		smallPlane = loadScaledBitmap("plane_s.png", matrix1);
		smallPlane2 = loadScaledBitmap("plane_s2.png", matrix1);
		mediumPlane = loadScaledBitmap("plane_m.png", matrix1);
		largePlane = loadScaledBitmap("plane_l.png", matrix1);
		wingPlane = loadScaledBitmap("plane_w.png", matrix1);

		for (int i = 0; i < 7; i++) {
			// Each source frame is decoded once and copied four times, so all four arrays show the
			// same animation at different sizes.
			Bitmap src = loadBitmap("dead" + (i + 1) + ".png");
			deadFramesSmall[i] = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix3, true);
			deadFramesMedium[i] = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix4, true);
			deadFramesNormal[i] = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix1, true);

			deadFramesLarge[i] = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix2, true);

			System.gc();
		}

		Bitmap temp = loadBitmap("line_en.png");
		Matrix rowMatrix = new Matrix();
		// The scale makes the row span 99% of the screen width. For example, a 300px-wide image on
		// a 720px screen scales by 0.99 * 720 / 300 = 2.376 on both axes, which keeps its aspect
		// ratio.
		float scale = 0.99F * GameData.getInstance(context).screenWidth
				/ temp.getWidth();
		rowMatrix.postScale(scale, scale);

		lineEnemy = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
				temp.getHeight(), rowMatrix, true);
		System.gc();
	}

	/**
	 * These keys use bmpEEnemy, not getBitmap's bmpEnemy. bmpEEnemy3 and bmpEEnemy5 return the
	 * same array, and unknown names give null.
	 */
	public Bitmap[] getBitmapArray(String name) {
		return (name.equals("bmpEEnemy1")) ? deadFramesSmall : 
		        (name.equals("bmpEEnemy2")) ? deadFramesMedium : 
		            (name.equals("bmpEEnemy3")) ? deadFramesNormal : 
		                (name.equals("bmpEEnemy5")) ? deadFramesNormal :
	                        (name.equals("bmpEEnemy4")) ? deadFramesLarge : null;

	}

}
