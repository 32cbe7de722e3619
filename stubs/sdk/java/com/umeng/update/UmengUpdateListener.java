/*
 * Stand-in for the Umeng update SDK's answer to an update check (status 0: an update exists).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
