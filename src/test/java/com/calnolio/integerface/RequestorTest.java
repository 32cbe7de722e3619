/*
 * Runs Requestor against a local JDK HTTP server on a free port and checks both what reaches the
 * wire and how each kind of reply is handled. A wrapped Context points SERVER_URL at that server.
 * The server records every request in seen and answers from replies by path. Each callback pushes
 * its result into results, and await pumps the main looper until a result arrives, so requests run
 * one at a time and seen keeps call order.
 */
package com.calnolio.integerface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.calnolio.data.OrderInfo;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.params.AddRoadParams;
import com.calnolio.integerface.params.QueryOrderParams;
import com.calnolio.view.R;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Requestor and HttpClientService against a real HTTP reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestorTest {

	/**
	 * LinkedBlockingQueue refuses null, so a null result from a callback is queued as this marker
	 * and await turns it back into null.
	 */
	private static final Object NONE = new Object();
	private final Map<String, String> replies = new HashMap<String, String>();
	private final List<Map<String, String>> seen = new CopyOnWriteArrayList<Map<String, String>>();
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	private Context context;
	private HttpServer server;

	@Before
	public void start() throws Exception {
		replies.put("/ok", "{\"result\":1,\"data\":{\"id\":7}}");
		replies.put("/validation", "{\"result\":\"0\",\"validation\":{\"msg\":\"手机号已注册\"}}");
		replies.put("/error", "{\"result\":\"0\",\"error\":{\"code\":3,\"msg\":\"订单不存在\"}}");
		replies.put("/list", "{\"result\":\"0\",\"validation\":[{\"field\":\"ids\",\"label\":\"请选择订单\"}]}");
		replies.put("/broken", "{\"data\":{}}");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Map<String, String> request = new HashMap<String, String>();
			request.put("method", exchange.getRequestMethod());
			request.put("query", exchange.getRequestURI().getRawQuery());
			request.put("session", exchange.getRequestHeaders().getFirst("SESSION-ID"));
			request.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
			request.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			seen.add(request);
			// A path with no entry, such as /missing, gets status 500 and the body "oops", which
			// drives the network-failure branch.
			String reply = replies.get(exchange.getRequestURI().getPath());
			byte[] out = (reply == null ? "oops" : reply).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply == null ? 500 : 200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// the app's context, with SERVER_URL pointing at this server
		final String url = "http://127.0.0.1:" + server.getAddress().getPort();
		final Application app = RuntimeEnvironment.getApplication();
		// Only SERVER_URL is overridden. Every other string id falls through to the real
		// resources, so the toast texts compared below come from the app.
		final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.SERVER_URL ? url : super.getString(id);
			}
		};
		context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
	}

	@After
	public void stop() {
		server.stop(0);
		// session_id lives on the UserAcountInfo singleton, so it is cleared to keep
		// wireContract's session out of later tests.
		UserAcountInfo.instance().session_id = null;
	}

	/** Replies are handed to the listener on the main looper. */
	private Object await() throws InterruptedException {
		Object result = null;
		// Waits at most 600 rounds of 25 ms, about 15 s. Each round idles the main looper first
		// because the callback is posted there. The final idle runs anything queued after the
		// result, such as a toast.
		for (int i = 0; i < 600 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			result = results.poll(25, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return result == NONE ? null : result;
	}

	private Responses request(String method, String url, Map<String, String> photos) throws InterruptedException {
		QueryOrderParams params = new QueryOrderParams();
		params.id = 7;
		// The detail holds an & and non-ASCII text, so it only arrives intact if the query or form
		// body is percent-encoded.
		params.detail = "准时 & 友好";
		Requestor.request(context, method, url, params, photos, new TypeToken<Responses<OrderInfo, ErrorInfo>>() {
		}, responses -> results.add(responses == null ? NONE : responses));
		return (Responses) await();
	}

	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			// The limit of 2 keeps any further = inside the value.
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return map;
	}

	@Test
	public void replyBranches() throws Exception {
		Responses ok = request("GET", "/ok", null);
		// Only the reply whose result is 1 yields a Responses, and its numeric result reads back
		// as "1". Every other branch yields null and a toast showing the server's msg or label, or
		// a fixed string.
		assertEquals("1", ok.getResult());
		assertEquals(Integer.valueOf(7), ((OrderInfo) ok.getData()).id);

		assertNull(request("POST", "/validation", null));
		assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());

		assertNull(request("POST", "/error", null));
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

		assertNull(request("GET", "/missing", null));
		assertEquals(context.getString(R.string.netExption), ShadowToast.getTextOfLatestToast());

		Requestor.collectionRequest(context, "GET", "/list", new QueryOrderParams(), null,
				new TypeToken<CollectionResponses<OrderInfo, QueryOrderParams>>() {
				}, responses -> results.add(responses == null ? NONE : responses));
		// The collection variant reads validation as an array and toasts its first item's label.
		assertNull(await());
		assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());

		// a JSON request whose reply has no result
		Requestor.request(context, "/broken", new AddRoadParams<String>(), new TypeToken<Responses<Object, ErrorInfo>>() {
		}, responses -> results.add(responses == null ? NONE : responses));
		assertNull(await());
		assertEquals(context.getString(R.string.requestFail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wireContract() throws Exception {
		UserAcountInfo.instance().session_id = "sess-1";
		File photo = File.createTempFile("logo", ".png");
		Files.write(photo.toPath(), "PHOTO-BYTES".getBytes(StandardCharsets.UTF_8));
		Map<String, String> photos = new HashMap<String, String>();
		photos.put("logo", photo.getPath());

		request("GET", "/ok?page=2", null);
		request("delete", "/ok", null);
		request("POST", "/ok", null);
		request("PUT", "/ok", photos);
		AddRoadParams<String> road = new AddRoadParams<String>();
		road.road = "r1";
		Requestor.request(context, "/ok", road, new TypeToken<Responses<Object, ErrorInfo>>() {
		}, responses -> results.add(responses == null ? NONE : responses));
		await();

		// seen holds the five requests in call order because each one was awaited before the next
		// started.
		Map<String, String> get = seen.get(0), delete = seen.get(1), post = seen.get(2), put = seen.get(3), json = seen.get(4);
		assertEquals("GET", get.get("method"));
		// The GET keeps the URL's own page=2 and adds the params and the session as query fields,
		// besides sending the SESSION-ID header.
		Map<String, String> query = form(get.get("query"));
		assertEquals("2", query.get("page"));
		assertEquals("准时 & 友好", query.get("detail"));
		assertEquals("sess-1", query.get("SESSION_ID"));
		assertEquals("sess-1", get.get("session"));
		// The lower-case "delete" goes out as DELETE, with the params in the query.
		assertEquals("DELETE", delete.get("method"));
		assertEquals("7", form(delete.get("query")).get("id"));

		assertEquals("POST", post.get("method"));
		// A POST without files sends the params as a form body and no query.
		assertNull(post.get("query"));
		assertTrue(post.get("type").startsWith("application/x-www-form-urlencoded"));
		assertEquals("准时 & 友好", form(post.get("body")).get("detail"));
		assertEquals("sess-1", post.get("session"));

		assertEquals("PUT", put.get("method"));
		// With a file map, the params become multipart parts, and each file is sent under its map
		// key with its file name.
		assertTrue(put.get("type").startsWith("multipart/form-data; boundary="));
		assertTrue(put.get("body").contains("name=\"id\"\r\n\r\n7\r\n"));
		assertTrue(put.get("body").contains("name=\"logo\"; filename=\"" + photo.getName() + "\""));
		assertTrue(put.get("body").contains("PHOTO-BYTES"));
		assertEquals("sess-1", put.get("session"));

		// The overload without a method posts the params as JSON.
		assertEquals("POST", json.get("method"));
		assertTrue(json.get("type").startsWith("application/json"));
		assertEquals("{\"road\":\"r1\"}", json.get("body"));
	}
}
