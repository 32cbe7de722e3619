/*
 * Stand-in for the Umeng update SDK (an update server that cannot be had here): every check
 * answers, on the main thread after the caller has set its listener, that no update exists.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** The status for "no update"; 0 would mean that one exists. */
	private static final int NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** No update exists, so nothing ever pops up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/** No update exists, so nothing is ever downloaded, on any network. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** No update exists, so no download ever ends. */
	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	/** Only for an update that exists, which never happens here. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
