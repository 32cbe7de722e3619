/*
 * Downloads a file over HTTP on a background thread into a temporary .apkbin file on external
 * storage, renames it to the .apk path when the stream ends, then starts an install intent.
 * Progress goes to the caller's Handler as messages: what 1000 carries "totalsize", 1001 carries
 * the running "downsize", 1002 marks completion and 1111 any exception. startDownLoad clears
 * earlier files before calling download, and cancleDownload clears the shared isDownloading flag,
 * which the worker checks after each read.
 */
package com.dorvalio.framework.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
	private Handler handler;

	Thread thread;
	private Activity context;
	/**
	 * Shared with the worker thread; download sets it true and cancleDownload sets it false, which
	 * makes the read loop stop before writing the next chunk.
	 */
	boolean isDownloading = true;
	/**
	 * msg实例对象
	 */
	Message msg;
	/**
	 * Temporary name used while bytes are still arriving; the worker renames it to realpath only
	 * after end of stream.
	 */
	public static String pathbin = Environment.getExternalStorageDirectory()+"/twentyonecake/apks/twentyonecake.apkbin";
	public static String realpath = Environment.getExternalStorageDirectory()+"/twentyonecake/apks/twentyonecake.apk";
	
	public DownloadUtil(Handler handler,Activity con) {
		this.handler = handler;
		this.context = con;
	}
	
	/**
	 * 开始下载
	 */
	public void startDownLoad(String url) {
		// checkPackHasInstall always returns false, so this never returns early.
		if (checkPackHasInstall("")) {
			return;
		}
		if (predownload())
			download(url);
	}

	/**
	 * 删除之前下下来的文件!
	 */
	private boolean predownload() {
		// Only one file is removed per call: the finished .apk if present, otherwise a leftover
		// partial .apkbin.
		File file = new File(realpath);
		if (file.exists()) {
			file.delete();
		} else {
			File file2 =  new File(pathbin);
			if (file2.exists()) {
				file2.delete();
			}
		}
		return true;
	}

	private void showMsg(String message) {
		Toast.makeText(context, message, 1000).show();
	}

	/**
	 * 下载
	 * 
	 */
	public void download(final String url) {
		isDownloading = true;

		thread = new Thread(new Runnable() {
			public void run() {
				try {
					URL myURL = new URL(url);
					HttpURLConnection http = (HttpURLConnection) myURL
							.openConnection();
					// The 5000 ms limit covers establishing the connection; no read timeout is set
					// here.
					http.setConnectTimeout(5000);
					InputStream is = http.getInputStream();

					msg = new Message();
					msg.what = 1000;
					// getContentLength is -1 when the server sends no length, so receivers can see
					// a negative total.
					msg.getData().putInt("totalsize", http.getContentLength());
					handler.sendMessage(msg);

					String path = Environment.getExternalStorageDirectory()
							+ "/twentyonecake/apks";
					File f = new File(path);

					if (!f.exists()) {

						f.mkdirs();
					}
					File file = new File(path + "/twentyonecake.apkbin");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(file);

					BufferedInputStream in = new BufferedInputStream(is);

					int downsize = 0;
					// Each read fills up to 204800 bytes, but len can be smaller and only len
					// bytes are written.
					byte[] it = new byte[204800];
					long startTime = System.currentTimeMillis();

					while (true) {
						int len = in.read(it);
						if (len == -1) {
							if (file.exists()) {
								file.renameTo(new File(realpath));
							}
							
							
							long endTime = System.currentTimeMillis();
							long downtime = (endTime - startTime) / 1000;
							msg = new Message();
							msg.what = 1002;
							handler.sendMessage(msg);
							out.close();
							in.close();
							installApk(realpath);
							break;
						}
						// Running byte count; chunks of 204800 and 1000 bytes give downsize 205800
						// in the second 1001 message.
						downsize += len;
						System.out.println(" download 正在下载");
						if (isDownloading) {
							out.write(it, 0, len);
							msg = new Message();
							msg.getData().putInt("downsize", downsize);
							msg.what = 1001;
							handler.sendMessage(msg);
							// Pauses the worker 500 ms after every chunk, which also spaces out
							// the progress messages.
							thread.sleep(500);
						} else {
							break;
						}
					}

				} catch (Exception e) {
					// Any failure, whether connecting, creating the file or writing, is reported
					// as message 1111.
					handler.sendEmptyMessage(1111);

					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * 删除下载
	 */

	public void cancleDownload() {
		isDownloading = false;
		File file = new File(pathbin);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 安装下载
	 * 
	 * @param path
	 */

	private void installApk(String path) {
		System.out.println(" path : " + path);
		
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file:///sdcard//twentyonecake/apks/twentyonecake.apk"),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		
	}

	/**
	 * 校验某个安装包是否已安装（目前总是返回false）
	 */
	private boolean checkPackHasInstall(String packName) {
		return false;
	}

}
