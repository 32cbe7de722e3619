package com.dorvalio.qq.interfac;

import android.os.Bundle;

/**
 * 授权结果: onAuthComplete gets access_token and refresh_token; onAuthError the reason of a
 * failed or cancelled sign-in.
 */
public interface QQResultListenerInterface {

	void onAuthComplete(Bundle values);

	void onAuthError(String message);
}
