/*
 * Helpers for the QQ sign-in code: URL-encoding a Bundle into a query string and showing an alert
 * with one 确定 button.
 */
package com.dorvalio.qq;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {

	/**
	 * key=value&key=value, URL-encoded
	 */
	public static String encodeUrl(Bundle parameters) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : parameters.keySet()) {
				if (sb.length() > 0)
					sb.append("&");
				// Values are read with getString, so every entry must be a String; for example,
				// {q=a b} gives q=a+b.
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(parameters.getString(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton("确定", null).show();
	}
}
