package com.calnolio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calnolio.data.GloableData;
import com.calnolio.data.UserSqlite;
import com.calnolio.db.BaseAddress;
import com.calnolio.entity.UserAcountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.BackendServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared setup of the publish and search tests: a logged-in user on the stand-in server, picks and waiting. */
final class PublishTestSupport {

	/** Starts the server empty and logs a new user in, with no profile saved on the phone. */
	static void login(String mobile) throws Exception {
		BackendServer.start();
		BackendServer.reset();
		GloableData.sqlite = null;
		GloableData.user = new UserSqlite();
		post("/users/uniqueness_mobile?mobile=" + mobile, null);
		JsonObject data = post("/users/register?password=123456&mobile=" + mobile + "&verify_code=" + BackendServer.smsCode(mobile), null);
		UserAcountInfo.instance().setUserInfo(new Gson().fromJson(data.get("user"), UserAcountInfo.class));
		UserAcountInfo.instance().session_id = data.get("session_id").getAsString();
	}

	/** Publishes a route as the logged-in user: "province city district address" at each end, role, kind (by_kind). */
	static void road(String from, String to, int carOwner, int kind) throws Exception {
		String[] f = from.split(" "), t = to.split(" ");
		post("/roads/add", String.format("{\"road\":{\"start_province\":\"%s\",\"start_city\":\"%s\",\"start_area\":\"%s\",\"start_addr\":\"%s\","
				+ "\"end_province\":\"%s\",\"end_city\":\"%s\",\"end_area\":\"%s\",\"end_addr\":\"%s\",\"is_car_owner\":%d,\"by_kind\":%d}}",
				f[0], f[1], f[2], f[3], t[0], t[1], t[2], t[3], carOwner, kind));
	}

	private static JsonObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("SESSION-ID", String.valueOf(UserAcountInfo.instance().session_id));
		if (json != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
	}

	private static int request;

	/** Opens the screen the app started last, as Android would. */
	static <T extends Activity> T next(Class<T> cls) {
		ShadowActivity.IntentForResult i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		assertEquals(cls.getName(), i.intent.getComponent().getClassName());
		request = i.requestCode;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(cls, i.intent).setup().get();
	}

	/**
	 * Hands a finished screen's result to the screen that asked for it as Android does: a tab's screen gets it
	 * through MainActivity (an ActivityGroup), a way Robolectric's receiveResult does not take.
	 */
	static void back(Activity from, Activity to) {
		Activity host = to.getParent() == null ? to : to.getParent();
		callInstanceMethod(Activity.class, host, "dispatchActivityResult",
				from(String.class, to.getParent() == null ? null : getField(to, "mEmbeddedID")), from(int.class, request),
				from(int.class, shadowOf(from).getResultCode()), from(Intent.class, shadowOf(from).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "result"));
		idle();
	}

	/** Taps the row of a place list that shows this name. */
	static void pick(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((BaseAddress) lv.getAdapter().getItem(i)).name)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no " + name);
	}

	/** A finger down at one point and up at another: a drag, or a tap when both are the same. */
	static void touch(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; requests finish on background threads. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		if (!condition.getAsBoolean()) {
			fail("timed out");
		}
	}
}
