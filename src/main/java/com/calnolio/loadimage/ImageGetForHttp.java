/*
 * Downloads one image over HTTP on the calling thread and decodes it into a Bitmap, with 10-second
 * connect and read timeouts.
 */
package com.calnolio.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载图片, 失败时返回 null
 */
public class ImageGetForHttp {

	public static Bitmap getBitMap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a reply that is not an image
			// also yields null.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
