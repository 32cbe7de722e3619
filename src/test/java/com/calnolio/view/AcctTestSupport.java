package com.calnolio.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calnolio.data.GloableData;
import com.calnolio.data.UserSqlite;
import com.calnolio.entity.UserAcountInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

/**
 * Shared set-up of the account and Me tab tests: the stand-in server, the app's in-memory state,
 * waiting for replies, and users made straight on the server.
 */
public class AcctTestSupport {

	/** Starts the stand-in server empty and forgets what earlier tests left in the app's statics. */
	public static void begin() throws Exception {
		BackendServer.start();
		BackendServer.reset();
		forget();
	}

	/** Forgets the app's in-memory state, as a new process would; its files stay. */
	public static void forget() {
		UserAcountInfo.instance().exit();
		GloableData.user = new UserSqlite();
		if (GloableData.sqlite != null)
			GloableData.sqlite.close();
		GloableData.sqlite = null;
		GloableData.colls.clear();
		GloableData.collWays.clear();
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** Waits for a toast with this text, then forgets the toasts shown so far. */
	public static void expectToast(final String text) throws Exception {
		try {
			waitFor(() -> ShadowToast.showedToast(text));
		} catch (AssertionError e) {
			throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
	}

	/** Ends a screen's 60 s resend countdown now, so that its thread is done before the test is. */
	public static void endCountdown(Activity a, int label) throws Exception {
		ReflectionHelpers.setField(a, "timerCount", 0);
		final TextView text = a.findViewById(label);
		waitFor(() -> "重发验证码".equals(text.getText().toString()) && text.isEnabled());
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Confirms the latest sure dialog. */
	public static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the latest list dialog. */
	public static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that a started, checking its class. */
	public static <T extends Activity> T next(Activity a, Class<T> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertTrue(intent + "", intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through LoginActivity. */
	public static void signIn(String mobile, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name_et, mobile);
		type(login, R.id.pwd_et, password);
		tap(login, R.id.login_tv);
		expectToast("登录成功！");
	}

	/** Registers a user straight on the server and returns its session id. */
	public static String signUp(String mobile, String password) throws Exception {
		call("POST", "/users/uniqueness_mobile", null, "mobile=" + mobile);
		return call("POST", "/users/register", null, "sex=1&mobile=" + mobile + "&password=" + password
				+ "&verify_code=" + BackendServer.smsCode(mobile)).getAsJsonObject("data").get("session_id").getAsString();
	}

	/** One request to the server as another client would send it; a body starting with { goes as JSON. */
	public static JsonObject call(String method, String path, String session, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
		c.setRequestMethod(method);
		if (session != null)
			c.setRequestProperty("SESSION-ID", session);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}
