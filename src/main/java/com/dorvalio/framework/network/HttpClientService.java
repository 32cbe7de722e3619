/*
 * Runs HttpRequestTask objects on a shared three-thread pool. execute builds and sends the
 * HttpURLConnection, the worker reads the status and body, and the result always goes to
 * task.listener on the main thread along with task.tag. requestType picks the method and body
 * form: Bundle params become a query string, a form body or multipart fields, and photos are
 * uploaded as files.
 */
package com.dorvalio.framework.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求服务: 在后台线程执行 HttpRequestTask, 结果回到主线程
 */
public class HttpClientService {

	private static final int TIMEOUT = 10000;
	private static HttpClientService instance;
	/**
	 * At most three requests run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized HttpClientService getInstance() {
		if (instance == null)
			instance = new HttpClientService();
		return instance;
	}

	public void addRequestTask(final HttpRequestTask task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// These stay -1 and null when connecting or sending fails before a status is read.
				int code = -1;
				String body = null;
				try {
					HttpURLConnection conn = execute(task);
					code = conn.getResponseCode();
					// Statuses from 400 up are read from the error stream so the server's error
					// body still reaches the listener. That stream may be null, which gives a null
					// body.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? null : new String(read(in), "UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int fCode = code;
				final String fBody = body;
				// Posting to the main looper lets the listener update views directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						task.listener.onFinish(fCode, fBody, task.tag);
					}
				});
			}
		});
	}

	private HttpURLConnection execute(HttpRequestTask task) throws Exception {
		// A null Bundle is treated as empty, so it adds no query string and no form fields.
		Bundle params = task.bundleParams == null ? new Bundle() : task.bundleParams;
		String query = encode(params);
		String url = task.url;
		String method;
		// Any value other than 3 to 6 falls back to GET.
		switch (task.requestType) {
		case 3:
		case 4:
			method = "POST";
			break;
		case 5:
			method = "PUT";
			break;
		case 6:
			method = "DELETE";
			break;
		default:
			method = "GET";
		}
		boolean hasBody = task.requestType == 3 || task.requestType == 4 || task.requestType == 5;
		// GET and DELETE carry params in the URL. For example, /list?x=1 with a=1 becomes
		// /list?x=1&a=1, and /list alone becomes /list?a=1.
		if (!hasBody && query.length() > 0)
			url += (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		// A SESSION_ID param is also sent as the SESSION-ID header, and it stays among the encoded
		// params as well.
		if (params.get("SESSION_ID") != null)
			conn.setRequestProperty("SESSION-ID", String.valueOf(params.get("SESSION_ID")));
		if (!hasBody)
			return conn;
		byte[] body;
		// JSON requests send strParams as the body, so Bundle params reach the server only through
		// the header above.
		if (task.requestType == 3) {
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			body = task.strParams.getBytes("UTF-8");
		} else if (task.photos != null && !task.photos.isEmpty()) {
			// Multipart is chosen only when there is at least one photo; the boundary is made per
			// request from the current time.
			String boundary = "----shunfeng" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			body = multipart(boundary, params, task.photos);
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			body = query.getBytes("UTF-8");
		}
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return conn;
	}

	private static String encode(Bundle params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// URLEncoder turns a space into + and pairs join with &, so {a=1, b=x y} gives
			// a=1&b=x+y, following the Bundle's key order.
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(String boundary, Bundle params, Map<String, String> photos) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String key : params.keySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ params.get(key) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> photo : photos.entrySet()) {
			File file = new File(photo.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + photo.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			// Each photo file is read whole into memory before it is added to the body.
			out.write(read(new FileInputStream(file)));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
