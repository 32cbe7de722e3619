package com.calnolio.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.calnolio.data.GloableData;
import com.calnolio.integerface.response.CarsResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the map screens' tests: the stand-in server with routes that users publish
 * through its API, location fixes through Android's LocationManager, taps and waiting.
 */
final class MapsTestSupport {

	/** Starts the server empty and forgets what the map screens keep in static fields. */
	static void reset() throws Exception {
		// the port may be held for a while by another test run on this machine
		for (int i = 0;; i++) {
			try {
				BackendServer.start();
				break;
			} catch (BindException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		BackendServer.reset();
		HomePageActivity.roads = new ArrayList<CarsResponse>();
		HomePageActivity.myLocation = null;
		HomePageActivity.myAddr = HomePageActivity.myCity = HomePageActivity.myProvince = null;
		HomePageActivity.cityResult = null;
		GloableData.isFirstTimeLocal = GloableData.isFirstSquereLocal = true;
	}

	/** Registers a user and returns its session id. */
	static String user(String mobile, boolean man, String nickname) throws Exception {
		call("/users/uniqueness_mobile?mobile=" + mobile, null, null);
		JsonObject data = call("/users/register?mobile=" + mobile + "&password=123456&sex=" + (man ? 1 : 0)
				+ "&verify_code=" + BackendServer.smsCode(mobile), null, null);
		String session = data.get("session_id").getAsString();
		call("/users/" + data.getAsJsonObject("user").get("_id").getAsInt() + "?nickname=" + URLEncoder.encode(nickname, "UTF-8"), null, session);
		return session;
	}

	/** Publishes a route between two places given as "province city district"; kind 0 same city, 1 long distance. */
	static JsonObject road(String session, int carOwner, int kind, String from, String to) throws Exception {
		String[] f = from.split(" "), t = to.split(" ");
		JsonObject road = new JsonObject();
		road.addProperty("start_province", f[0]);
		road.addProperty("start_city", f[1]);
		road.addProperty("start_area", f[2]);
		road.addProperty("start_addr", f[2] + "路口");
		road.addProperty("end_province", t[0]);
		road.addProperty("end_city", t[1]);
		road.addProperty("end_area", t[2]);
		road.addProperty("end_addr", t[2] + "路口");
		road.addProperty("is_car_owner", carOwner);
		road.addProperty("by_kind", kind);
		JsonObject body = new JsonObject();
		body.add("road", road);
		return call("/roads/add", body.toString(), session);
	}

	private static JsonObject call(String path, String json, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
		c.setRequestMethod("POST");
		if (session != null) {
			c.setRequestProperty("SESSION-ID", session);
		}
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", json == null ? "application/x-www-form-urlencoded" : "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
		}
		JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		if (!"1".equals(reply.get("result").getAsString())) {
			throw new AssertionError(path + ": " + reply);
		}
		return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
	}

	/** A GPS fix given to Android's LocationManager. */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		idle();
	}

	/** A tap on the map at a point, on the marker there (which stands above its point) if there is one. */
	static void tap(MapView map, GeoPoint at) {
		android.graphics.Point p = map.getProjection().toPixels(at, null);
		p.y -= 10;
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
		idle();
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; requests finish on background threads. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}
}
