/*
 * Base for request parameters; each subclass fills the shared bundle in toBundle and returns it.
 */
package com.calnolio.integerface.params;

import android.os.Bundle;

import com.calnolio.entity.UserAcountInfo;

/***
 * 请求基类
 * 
 */
abstract public class BaseBundleParams {

	protected Bundle bundle;
	private String SESSION_ID;

	/**
	 * The session id is copied only here, so objects built before session_id is set on the shared
	 * account lack it.
	 */
	public BaseBundleParams() {
		bundle = new Bundle();
		if (UserAcountInfo.instance().session_id != null) {
			bundle.putString("SESSION_ID",
					UserAcountInfo.instance().session_id);
		}
	}

	abstract public Bundle toBundle();
};
