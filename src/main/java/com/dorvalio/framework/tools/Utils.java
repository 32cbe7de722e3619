/*
 * Small helpers: debug logging under the shunfeng tag, strings kept in the private shunfeng
 * preferences, date formatting, downscaling an image file, a mounted-storage check and saving a
 * bitmap as JPEG.
 */
package com.dorvalio.framework.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class Utils {

	private static final String PREFS = "shunfeng";

	public static void D(String msg) {
		Log.d("shunfeng", msg);
	}

	/** 未保存过时返回 null **/
	public static String fetchString(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void storeString(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored when this returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getFormatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按比例缩小图片, 使宽高都不超过 size
	 */
	public static Bitmap changeImageSize(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the width and height, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles until both sides fit. For example, 1000x600 with size 300 tries
		// 1 and 2, stops at 4 and decodes at about 250x150.
		while (opts.outWidth / sample > size || opts.outHeight / sample > size)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static boolean isSdcardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 保存图片到 dirPath, 返回文件的绝对路径
	 */
	public static String saveBitmap(String dirPath, Bitmap bitmap) {
		try {
			File dir = new File(dirPath);
			dir.mkdirs();
			// The file is named from the current time in milliseconds plus .jpg and saved at
			// quality 100; any failure returns null.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
