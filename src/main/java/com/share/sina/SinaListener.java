/*
 * Receives the result of a Weibo authorization and reports it to a Handler. A valid token is saved
 * with AccessTokenKeeper and what 3 is sent with the response bundle. Cancel and both error
 * callbacks send what 4 with a message string.
 */
package com.share.sina;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

public class SinaListener  implements WeiboAuthListener{
	 private Handler mHandler;
	 private Activity context;
	 
	public SinaListener(Handler mHandler, Activity context) {
		 this.mHandler = mHandler; 
		 this.context = context;
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");//从bundlevalues中通过键访问出相对应的值
		String expires_in = values.getString("expires_in");
		Oauth2AccessToken accessToken= new Oauth2AccessToken(token, expires_in);//创建token对象
		// An invalid session sends no message at all, so the handler hears nothing in that case.
		if (accessToken.isSessionValid()) {
			AccessTokenKeeper.keepAccessToken(context, accessToken);
			try {
				// A missing class is only logged; the message below is still sent.
				Class.forName("com.weibo.sdk.android.api.WeiboAPI"); //加载WeiboAPI对象
			} catch (ClassNotFoundException e) {
				Log.i("sinasdk", "com.weibo.sdk.android.api.WeiboAPI not found");
			}
			// sendToTarget hands the message to the handler, which processes it on its own
			// looper's thread.
			Message msg = mHandler.obtainMessage(3, values);
			msg.sendToTarget();
		}
	}

	@Override
	public void onCancel() {
		Message msg = mHandler.obtainMessage(4, "Auth cancel");
		msg.sendToTarget();
	}

	@Override
	public void onError(WeiboDialogError e) {
		Message msg = mHandler.obtainMessage(4, e
				.getMessage());
		msg.sendToTarget();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Message msg = mHandler.obtainMessage(4, e.getMessage());
		msg.sendToTarget();
	}

}
