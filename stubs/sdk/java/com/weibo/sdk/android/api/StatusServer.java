/*
 * Stand-in for the Sina Weibo status server, which cannot be had here: a small in-process
 * replacement that takes a status from a signed-in token, records it in statuses and answers
 * with the created status as JSON.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusServer {
	public static final List<JSONObject> statuses = Collections.synchronizedList(new ArrayList<JSONObject>());

	static synchronized String update(Oauth2AccessToken token, String text, String lat, String lon)
			throws WeiboException {
		if (token == null || !token.isSessionValid()) {
			throw new WeiboException("invalid access token");
		}
		if (text.length() == 0 || text.length() > 140) {
			throw new WeiboException("status must be 1 to 140 characters");
		}
		try {
			JSONObject status = new JSONObject();
			status.put("id", statuses.size() + 1);
			status.put("created_at", System.currentTimeMillis());
			status.put("text", text);
			status.put("lat", lat);
			status.put("long", lon);
			statuses.add(status);
			return status.toString();
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}
}
