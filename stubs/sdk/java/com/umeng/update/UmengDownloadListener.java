/*
 * Stand-in for the Umeng update SDK's end-of-download callback.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
