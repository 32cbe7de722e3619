package com.calnolio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.calnolio.data.GloableData;
import com.calnolio.data.UserSqlite;
import com.calnolio.data.Way;
import com.calnolio.db.BaseAddress;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.response.CarsResponse;
import com.dorvalio.qq.QQshare;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the screens' tests: the stand-in server with users and routes made through its API,
 * the app's in-memory state, opening screens, taps, and waiting for replies.
 */
final class JobsTestSupport {

	/** Starts the stand-in server empty and forgets what earlier tests left in the app's statics. */
	static void reset() throws Exception {
		BackendServer.start();
		BackendServer.reset();
		forget();
	}

	/** Forgets the app's in-memory state, as a new process would; its files stay. */
	static void forget() {
		UserAcountInfo.instance().exit();
		GloableData.user = new UserSqlite();
		if (GloableData.sqlite != null)
			GloableData.sqlite.close();
		GloableData.sqlite = null;
		GloableData.colls.clear();
		GloableData.collWays.clear();
		GloableData.isFirstTimeLocal = GloableData.isFirstSquereLocal = true;
		TaskMainActivity.mypinList.clear();
		HomePageActivity.roads = new ArrayList<CarsResponse>();
		HomePageActivity.myLocation = null;
		HomePageActivity.myAddr = HomePageActivity.myCity = HomePageActivity.myProvince = null;
		HomePageActivity.cityResult = null;
		setStaticField(QQshare.class, "instance", null);
	}

	/** One request (a POST) to the server as another client would send it, checking it succeeds; a body starting with { is JSON. */
	static JsonObject call(String path, String session, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
		if (session != null)
			c.setRequestProperty("SESSION-ID", session);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
		}
		JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		if (!"1".equals(reply.get("result").getAsString()))
			throw new AssertionError(path + ": " + reply);
		return reply;
	}

	/** Registers a user straight on the server and returns it with its session. */
	static UserAcountInfo signUp(String mobile, String password, int sex) throws Exception {
		call("/users/uniqueness_mobile?mobile=" + mobile, null, null);
		JsonObject data = call("/users/register?mobile=" + mobile + "&password=" + password + "&sex=" + sex + "&verify_code="
				+ BackendServer.smsCode(mobile), null, null).getAsJsonObject("data");
		UserAcountInfo u = new Gson().fromJson(data.get("user"), UserAcountInfo.class);
		u.session_id = data.get("session_id").getAsString();
		return u;
	}

	/** Registers a user with password 123456 and this nickname, real name and plate; the server takes "null" as none. */
	static UserAcountInfo user(String mobile, int sex, String nickname, String name, String carNum) throws Exception {
		UserAcountInfo u = signUp(mobile, "123456", sex);
		String session = u.session_id;
		u = new Gson().fromJson(call("/users/" + u._id + "?nickname="
				+ URLEncoder.encode(nickname, "UTF-8") + "&name=" + URLEncoder.encode(String.valueOf(name), "UTF-8") + "&car_num="
				+ URLEncoder.encode(String.valueOf(carNum), "UTF-8"), session, null).get("data"), UserAcountInfo.class);
		u.session_id = session;
		return u;
	}

	static void login(UserAcountInfo u) {
		UserAcountInfo.instance().setUserInfo(u);
	}

	/** Logs in through LoginActivity. */
	static void signIn(String mobile, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name_et, mobile);
		type(login, R.id.pwd_et, password);
		click(login, R.id.login_tv);
		expectToast("登录成功！");
	}

	/** A road between two places "province city district [address]": the owner's role (is_car_owner) and the kind (by_kind). */
	static JsonObject road(int carOwner, int kind, String from, String to) {
		JsonObject road = new JsonObject();
		for (String end : new String[] { "start", "end" }) {
			String[] p = (end.equals("start") ? from : to).split(" ");
			road.addProperty(end + "_province", p[0]);
			road.addProperty(end + "_city", p[1]);
			road.addProperty(end + "_area", p[2]);
			road.addProperty(end + "_addr", p.length > 3 ? p[3] : null);
		}
		road.addProperty("is_car_owner", carOwner);
		road.addProperty("by_kind", kind);
		return road;
	}

	/** Publishes the road as its owner and returns the route. */
	static Way publish(UserAcountInfo owner, JsonObject road) throws Exception {
		JsonObject body = new JsonObject();
		body.add("road", road);
		return new Gson().fromJson(call("/roads/add", owner.session_id, body.toString()).get("data"), Way.class);
	}

	/** Publishes a same-city route in Shenzhen (driver's if carOwner is 1) and returns it. */
	static Way road(UserAcountInfo owner, int carOwner, String from, String to) throws Exception {
		return road(owner, carOwner, "深圳市", from, to);
	}

	/** Publishes a same-city route of Guangdong between districts' metro stations, with 3 seats and a remark. */
	static Way road(UserAcountInfo owner, int carOwner, String city, String from, String to) throws Exception {
		JsonObject road = road(carOwner, 0, "广东省 " + city + " " + from + " " + from + "地铁站", "广东省 " + city + " " + to + " " + to + "地铁站");
		road.addProperty("seat_num", 3);
		road.addProperty("remark", "准时出发");
		return publish(owner, road);
	}

	/** The user applies to ride (or to drive) on the route. */
	static void apply(UserAcountInfo u, Way w) throws Exception {
		call("/roads/" + w.id + "/apply", u.session_id, null);
	}

	/** The route's owner agrees to every application. */
	static void agree(UserAcountInfo owner, Way w) throws Exception {
		for (JsonElement o : call("/roads/" + w.id, owner.session_id, null).getAsJsonObject("data").getAsJsonArray("orders")) {
			call("/orders/agree?ids=" + o.getAsJsonObject().get("id"), owner.session_id, null);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for 30 s at most: requests finish on background threads. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Waits for a toast with this text, then forgets the toasts shown so far. */
	static void expectToast(String text) throws InterruptedException {
		until(() -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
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

	/** Picks an item of the latest list dialog. */
	static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Confirms the latest sure dialog. */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static int request;

	/** Opens the screen the app started last, as Android would, checking that it is a cls (any screen for Activity.class). */
	static <T extends Activity> T next(Class<T> cls) throws Exception {
		ShadowActivity.IntentForResult i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		assertTrue("no screen opened", i != null);
		String name = i.intent.getComponent().getClassName();
		if (cls != Activity.class)
			assertEquals(cls.getName(), name);
		request = i.requestCode;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return cls.cast(open(Class.forName(name).asSubclass(Activity.class), i.intent));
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

	/** The route that the app opened the route detail with last. */
	static Way opened() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyRouteDetailActivity.class.getName(), next.getComponent().getClassName());
		return (Way) next.getSerializableExtra("intentdata");
	}

	/** A finger down at one point and up at another: a drag, or a tap when both are the same. */
	static void touch(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	/** A tap on the map at a point, on the marker there (which stands above its point) if there is one. */
	static void tap(MapView map, GeoPoint at) {
		Point p = map.getProjection().toPixels(at, null);
		touch(map, p.x, p.y - 10, p.x, p.y - 10);
	}

	/** Whether the point shows on the map's screen. */
	static boolean onScreen(MapView map, GeoPoint at) {
		Point p = map.getProjection().toPixels(at, null);
		return p.x >= 0 && p.x < map.getWidth() && p.y >= 0 && p.y < map.getHeight();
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
}
