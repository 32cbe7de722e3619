package com.calnolio.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calnolio.data.GloableData;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the Task-area tests: the stand-in server with users and routes made through its
 * API, logging in as one of them, opening screens, tapping and waiting for replies.
 */
final class TaskKit {

	/** Starts the server empty and forgets the login, the collections and the Task tab's routes. */
	static void reset() throws Exception {
		BackendServer.start();
		BackendServer.reset();
		UserAcountInfo.instance().exit();
		GloableData.colls.clear();
		GloableData.collWays.clear();
		TaskMainActivity.mypinList.clear();
	}

	/** Registers a user with a real name, nickname and plate, and returns it with its session. */
	static UserAcountInfo user(String mobile, String name, String carNum) throws Exception {
		call("/users/uniqueness_mobile?mobile=" + mobile, null, null);
		JsonObject data = call("/users/register?mobile=" + mobile + "&password=123456&sex=1&verify_code="
				+ BackendServer.smsCode(mobile), null, null);
		String session = data.get("session_id").getAsString();
		UserAcountInfo u = new Gson().fromJson(call("/users/" + data.getAsJsonObject("user").get("_id") + "?name="
				+ URLEncoder.encode(name, "UTF-8") + "&nickname=" + URLEncoder.encode(name + "哥", "UTF-8")
				+ (carNum == null ? "" : "&car_num=" + URLEncoder.encode(carNum, "UTF-8")), null, session), UserAcountInfo.class);
		u.session_id = session;
		return u;
	}

	static void login(UserAcountInfo u) {
		UserAcountInfo.instance().setUserInfo(u);
	}

	/** Publishes a same-city route in Shenzhen (driver's if carOwner is 1) and returns it. */
	static Way road(UserAcountInfo owner, int carOwner, String from, String to) throws Exception {
		return road(owner, carOwner, "深圳市", from, to);
	}

	static Way road(UserAcountInfo owner, int carOwner, String city, String from, String to) throws Exception {
		JsonObject road = new JsonObject();
		for (String end : new String[] { "start", "end" }) {
			road.addProperty(end + "_province", "广东省");
			road.addProperty(end + "_city", city);
			road.addProperty(end + "_area", end.equals("start") ? from : to);
			road.addProperty(end + "_addr", (end.equals("start") ? from : to) + "地铁站");
		}
		road.addProperty("is_car_owner", carOwner);
		road.addProperty("seat_num", 3);
		road.addProperty("remark", "准时出发");
		JsonObject body = new JsonObject();
		body.add("road", road);
		return new Gson().fromJson(call("/roads/add", body.toString(), owner.session_id), Way.class);
	}

	/** The user applies to ride (or to drive) on the route. */
	static void apply(UserAcountInfo u, Way w) throws Exception {
		call("/roads/" + w.id + "/apply", null, u.session_id);
	}

	/** The route's owner agrees to every application. */
	static void agree(UserAcountInfo owner, Way w) throws Exception {
		for (JsonElement o : call("/roads/" + w.id, null, owner.session_id).getAsJsonArray("orders")) {
			call("/orders/agree?ids=" + o.getAsJsonObject().get("id"), null, owner.session_id);
		}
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

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			fail("no screen opened from " + from.getClass().getSimpleName());
		}
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; replies arrive on background threads. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Waits until this toast has shown. */
	static void toast(String text) throws InterruptedException {
		until(() -> ShadowToast.showedToast(text));
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return String.valueOf(((android.widget.TextView) v.findViewById(id)).getText());
	}

	static int rows(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** A row of the list as its adapter draws it. */
	static View row(Activity a, int id, int position) {
		ListView l = (ListView) a.findViewById(id);
		return l.getAdapter().getView(position, null, l);
	}

	static void tapRow(Activity a, int id, int position) {
		((ListView) a.findViewById(id)).performItemClick(null, position, 0);
		idle();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
