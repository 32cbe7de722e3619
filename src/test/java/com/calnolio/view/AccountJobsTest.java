/*
 * Drives the account screens under Robolectric against a local backend. Each test types into real
 * activities, taps, and waits for the toasts that requests end with. Other users and routes are
 * set up directly through the server's API with JobsTestSupport. Between tests, reset and forget
 * clear the server and the app's statics. Every screen with a resend countdown has it ended before
 * the test returns, so its thread is not left running.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnolio.data.GloableData;
import com.calnolio.data.Way;
import com.calnolio.data.UserSqlite;
import com.calnolio.entity.UserAcountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import java.util.List;

import stubserver.BackendServer;

/**
 * Register, log in, forgot password, change password, log out, stay logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		// The app keeps its login in statics, so they are cleared after each test as well as
		// before it.
		forget();
	}

	@Test
	public void register() throws Exception {
		Activity step1 = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		CheckBox agree = step1.findViewById(R.id.readTreaty_cb);
		agree.setChecked(false);
		// The box is unchecked first so that the notice screen's result is shown to check it
		// again. receiveResult hands that result back to step1 as Android would.
		click(step1, R.id.usingTraty_tv);
		Activity protocol = next(RegisterProtocolActivity.class);
		click(protocol, R.id.commit_tv);
		shadowOf(step1).receiveResult(protocol.getIntent(), shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
		assertTrue(agree.isChecked());
		Activity step2 = sendCode(step1, "13800000001");
		assertEquals("验证码已经发送至手机：13800000001", ((TextView) step2.findViewById(R.id.tag_tv)).getText().toString());
		TextView countdown = step2.findViewById(R.id.check_tv);
		// The countdown starts at 60 and may already read 59 by the time of this check.
		assertTrue(!countdown.isEnabled() && countdown.getText().toString().matches("(60|59)秒后重发"));
		// The code is read from the server, which generated it when step1 was confirmed.
		type(step2, R.id.check_et, BackendServer.smsCode("13800000001"));
		type(step2, R.id.pwd_et, "abc123");
		type(step2, R.id.pwdAgain_et, "abc123");
		click(step2, R.id.commit_tv);
		expectToast("恭喜您注册成功！");
		assertTrue(GloableData.checkHasLogin());
		assertEquals("13800000001", UserAcountInfo.instance().mobile);
		assertTrue(UserAcountInfo.instance().sex);
		assertEquals("13800000001", savedUser().userName);
		endCountdown(step2, R.id.check_tv);
	}

	@Test
	public void registerRefusals() throws Exception {
		// 13800000002 is registered first, so the third attempt meets the server's
		// already-registered refusal after the confirm dialog.
		signUp("13800000002", "abc123", 1);
		Activity step1 = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(step1, R.id.tel_et, "12345");
		click(step1, R.id.next_tv);
		expectToast("请输入手机号！");
		type(step1, R.id.tel_et, "13800000002");
		CheckBox agree = step1.findViewById(R.id.readTreaty_cb);
		agree.setChecked(false);
		click(step1, R.id.next_tv);
		expectToast("请阅读《顺风车须知》！");
		agree.setChecked(true);
		click(step1, R.id.next_tv);
		confirm();
		expectToast("该手机号已注册");
		Activity step2 = sendCode(step1, "13800000003");
		type(step2, R.id.check_et, BackendServer.smsCode("13800000003"));
		type(step2, R.id.pwd_et, "abc123");
		type(step2, R.id.pwdAgain_et, "abc124");
		click(step2, R.id.commit_tv);
		expectToast("密码输入不一致！");
		// the countdown ends: the resend sends a new code and counts again, disabled
		String first = BackendServer.smsCode("13800000003");
		endCountdown(step2, R.id.check_tv);
		click(step2, R.id.check_tv);
		confirm();
		expectToast("验证码将发送到您的手机上，请注意查收！");
		assertNotEquals(first, BackendServer.smsCode("13800000003"));
		assertFalse(step2.findViewById(R.id.check_tv).isEnabled());
		endCountdown(step2, R.id.check_tv);
	}

	@Test
	public void logIn() throws Exception {
		signUp("13800000001", "abc123", 1);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name_et, "13800000001");
		type(login, R.id.pwd_et, "abc");
		click(login, R.id.login_tv);
		// "abc" is shorter than the 6 to 16 characters the toast asks for. Only the next, wrong
		// password gets the server's refusal, and the login state stays off.
		expectToast("请输入6-16位密码！");
		type(login, R.id.pwd_et, "abc124");
		click(login, R.id.login_tv);
		expectToast("密码错误");
		assertFalse(GloableData.checkHasLogin());
		type(login, R.id.pwd_et, "abc123");
		click(login, R.id.login_tv);
		expectToast("登录成功！");
		// On success, LoginActivity finishes itself and the password is saved in the local user
		// table for later starts.
		assertTrue(GloableData.checkHasLogin() && login.isFinishing());
		assertEquals("abc123", savedUser().passWord);
	}

	@Test
	public void forgotPassword() throws Exception {
		signUp("13800000001", "abc123", 1);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.right_btn);
		Activity find = next(FindPasswordActivity.class);
		type(find, R.id.mail_et, "13800000009");
		click(find, R.id.right_btn);
		expectToast("该手机号未注册");
		type(find, R.id.mail_et, "13800000001");
		click(find, R.id.right_btn);
		expectToast("验证码将发送到您的手机上，请注意查收！");
		Activity reset = next(ResetPasswordActivity.class);
		String code = BackendServer.smsCode("13800000001");
		// Picks a code that surely differs from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(reset, R.id.check_et, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.pwd_et, "xyz789");
		type(reset, R.id.pwdAgain_et, "xyz789");
		click(reset, R.id.right_btn);
		expectToast("验证码错误");
		// the countdown ends: the resend sends a new code and counts again, disabled
		endCountdown(reset, R.id.again_tv);
		click(reset, R.id.again_tv);
		expectToast("验证码将发送到您的手机上，请注意查收！");
		assertFalse(reset.findViewById(R.id.again_tv).isEnabled());
		code = BackendServer.smsCode("13800000001");
		type(reset, R.id.check_et, code);
		click(reset, R.id.right_btn);
		expectToast("重置密码成功！");
		assertTrue(reset.isFinishing());
		endCountdown(reset, R.id.again_tv);
		// The login screen from the start of the test is reused. The old password now fails and
		// only the new one works.
		type(login, R.id.name_et, "13800000001");
		type(login, R.id.pwd_et, "abc123");
		click(login, R.id.login_tv);
		expectToast("密码错误");
		type(login, R.id.pwd_et, "xyz789");
		click(login, R.id.login_tv);
		expectToast("登录成功！");
	}

	@Test
	public void changePassword() throws Exception {
		signUp("13800000001", "abc123", 1);
		signIn("13800000001", "abc123");
		Activity me = Robolectric.buildActivity(MySelfActivity.class).setup().get();
		click(me, R.id.my_self_accountOper);
		// Item 0 of the account dialog opens the password screen; logOut uses item 1.
		pick(0);
		Activity alter = next(AlertMyPassActivity.class);
		type(alter, R.id.alertmypass_oldpass, "abc124");
		type(alter, R.id.alertmypass_newpass, "xyz789");
		type(alter, R.id.alertmypass_renewpass, "xyz789");
		click(alter, R.id.alertmypass_save_btn);
		expectToast("旧密码输入有误");
		type(alter, R.id.alertmypass_oldpass, "abc123");
		type(alter, R.id.alertmypass_renewpass, "xyz788");
		click(alter, R.id.alertmypass_save_btn);
		expectToast("两次密码不一致");
		type(alter, R.id.alertmypass_renewpass, "xyz789");
		click(alter, R.id.alertmypass_save_btn);
		expectToast("密码修改成功!");
		assertTrue(alter.isFinishing());
		// the saved login follows, so the next start logs in with the new password
		assertEquals("xyz789", savedUser().passWord);
		// A login made directly on the server confirms that the new password took effect there
		// too.
		assertEquals("1", call("/users/login", null, "login=13800000001&password=xyz789").get("result").getAsString());
		// the server answers after the app's 5 s timeout: the waiting dialog closes with a message
		click(me, R.id.my_self_accountOper);
		pick(0);
		Activity slow = next(AlertMyPassActivity.class);
		type(slow, R.id.alertmypass_oldpass, "xyz789");
		type(slow, R.id.alertmypass_newpass, "abc123");
		type(slow, R.id.alertmypass_renewpass, "abc123");
		// LOCK is private, so it is read by reflection. Holding its monitor while tapping and
		// waiting for the timeout toast keeps the server from answering until the block ends.
		Field lock = BackendServer.class.getDeclaredField("LOCK");
		lock.setAccessible(true);
		synchronized (lock.get(null)) {
			click(slow, R.id.alertmypass_save_btn);
			expectToast(slow.getString(R.string.netExption));
		}
		// After the timeout, the loading dialog is gone and the screen stays open for another try.
		assertFalse(((BaseActivity) slow).dgLoading.isShowing() || slow.isFinishing());
	}

	@Test
	public void logOut() throws Exception {
		signUp("13800000001", "abc123", 1);
		signIn("13800000001", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rbtnYourSelf);
		// The self tab's screen is embedded in MainActivity, so it is fetched from the local
		// activity manager under the id "MySelfActivity" rather than opened with next.
		Activity me = main.getLocalActivityManager().getActivity("MySelfActivity");
		click(me, R.id.my_self_accountOper);
		pick(1);
		assertFalse(GloableData.checkHasLogin());
		// Logging out removes the saved user row as well as the in-memory login.
		assertNull(savedUser());
		MainActivity again = next(MainActivity.class);
		click(again, R.id.rbtnYourSelf);
		// With no login, the self tab asks the user to log in and opens LoginActivity instead.
		expectToast("请先登录");
		next(LoginActivity.class);
	}

	@Test
	public void logOutForgetsTheSavedUser() throws Exception {
		// The first user has a real name and a plate. After that user logs out, a second user
		// registers on the same device.
		user("13800000001", 1, "张三哥", "张三", "粤B12345");
		signIn("13800000001", "123456");
		Activity me = Robolectric.buildActivity(MySelfActivity.class).setup().get();
		click(me, R.id.my_self_accountOper);
		pick(1);
		Activity step1 = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Activity step2 = sendCode(step1, "13800000002");
		type(step2, R.id.check_et, BackendServer.smsCode("13800000002"));
		type(step2, R.id.pwd_et, "abc123");
		type(step2, R.id.pwdAgain_et, "abc123");
		click(step2, R.id.commit_tv);
		expectToast("恭喜您注册成功！");
		UserSqlite saved = savedUser();
		// The saved row must not keep the first user's real name or plate. Both are expected to be
		// empty strings, since a null would print as "null" in the joined text.
		assertEquals("13800000002||", saved.userName + "|" + saved.realName + "|" + saved.carNumber);
		endCountdown(step2, R.id.check_tv);
	}

	@Test
	public void stayLoggedIn() throws Exception {
		signUp("13800000001", "abc123", 1);
		UserAcountInfo other = signUp("13800000002", "abc123", 1);
		// The other user's nickname is set on the server so that the restored route can be checked
		// for its owner's data.
		call("/users/2", other.session_id, "nickname=" + URLEncoder.encode("老王", "UTF-8"));
		Way way = publish(other, road(1, 0, "北京市 市辖区 海淀区", "北京市 市辖区 朝阳区"));
		signIn("13800000001", "abc123");
		// Collecting the route stores it locally, and the new process must read it back from
		// there.
		GloableData.collectOneRoad(way, RuntimeEnvironment.getApplication());
		// a new process: a new Application over the same files
		forget();
		ShunfengApplication app = new ShunfengApplication();
		// attachBaseContext is protected, so it is called by reflection. This gives the new
		// Application the same base context, and with it the same files, before onCreate runs.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		// The login is restored asynchronously, so the test waits for it.
		until(() -> GloableData.checkHasLogin());
		UserAcountInfo me = UserAcountInfo.instance();
		assertEquals("13800000001", me.mobile);
		assertEquals("abc123", me.password);
		assertEquals(1, GloableData.collWays.size());
		Way kept = GloableData.collWays.get(0);
		assertEquals(way.id, kept.id);
		assertEquals("老王", kept.user.nickname);
		// The route's owner must stay a separate object from the logged-in singleton and keep that
		// owner's nickname and logo URL.
		assertNotSame(me, kept.user);
		assertEquals(way.user.logo.url, kept.user.logo.url);
	}

	/** Ends a screen's 60 s resend countdown now, so that its thread is done before the test is. */
	private static void endCountdown(Activity a, int label) throws Exception {
		// Setting timerCount to 0 lets the running countdown finish. The wait then checks that the
		// label is back to the resend text and enabled.
		ReflectionHelpers.setField(a, "timerCount", 0);
		final TextView text = a.findViewById(label);
		until(() -> "重发验证码".equals(text.getText().toString()) && text.isEnabled());
	}

	/** Registration's first step for this mobile, confirmed: the code is sent and the second step opens. */
	private static Activity sendCode(Activity step1, String mobile) throws Exception {
		type(step1, R.id.tel_et, mobile);
		click(step1, R.id.next_tv);
		confirm();
		expectToast("验证码将发送到您的手机上，请注意查收！");
		return next(RegisterTwoStepActivity.class);
	}

	private static UserSqlite savedUser() {
		// A throwaway activity gives getSqlite a context. The method returns the first user row,
		// or null when the table is empty.
		List<Object> rows = GloableData.getSqlite(Robolectric.setupActivity(Activity.class)).query(new UserSqlite(), null);
		return rows.isEmpty() ? null : (UserSqlite) rows.get(0);
	}
}
