/*
 * Loads images for ImageViews in two steps: addTask queues url/view pairs, and doTask hands each
 * queued pair to a three-thread pool and then empties the queue. Each worker uses the cached
 * bitmap or downloads one, caches it, and posts to the main thread. There the image is set only if
 * the view's tag still equals the url, so callers tag each view with its url.
 */
package com.calnolio.loadimage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载: 后台下载并缓存, 只有当控件的 tag 仍等于图片地址时才显示
 */
public class LoadImage {

	private static LoadImage instance;
	/**
	 * LruCache's default size is one per entry, so this keeps the 40 most recently used bitmaps
	 * whatever their size.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private List<Object[]> tasks = new ArrayList<Object[]>();
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized LoadImage getInstance() {
		if (instance == null)
			instance = new LoadImage();
		return instance;
	}

	public synchronized void addTask(String url, ImageView view) {
		tasks.add(new Object[] { url, view });
	}

	public synchronized void doTask() {
		for (Object[] task : tasks) {
			final String url = (String) task[0];
			final ImageView view = (ImageView) task[1];
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap cached = cache.get(url);
					final Bitmap bitmap = cached != null ? cached : ImageGetForHttp.getBitMap(url);
					// A failed download caches nothing and leaves the view unchanged.
					if (bitmap == null)
						return;
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(view.getTag()))
								view.setImageBitmap(bitmap);
						}
					});
				}
			});
		}
		tasks.clear();
	}
}
