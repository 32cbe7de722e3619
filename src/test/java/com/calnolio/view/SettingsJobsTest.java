/*
 * Drives the settings screen, the message switches, feedback, Sina and Tencent Weibo sharing, SMS
 * sharing and the screens no other screen opens, all through real activities. Most checks read the
 * Intent that a click starts rather than building its target. The target is built only when the
 * test goes on to use it, as with ShareSinaActivity. Tests that reach the server call reset first.
 * Feedback is then read back from BackendServer's private FEEDBACK list by reflection, and Sina
 * posts from StatusServer.statuses.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnolio.integerface.test.TestInterfaceActivity;
import com.share.qq.WebviewActivity;
import com.share.sina.ShareSinaActivity;
import com.weibo.sdk.android.api.StatusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/**
 * Settings, feedback, sharing and the screens nothing opens, through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Test
	public void settingsRowsOpenTheirScreens() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// rows and screens are parallel arrays: the i-th row must start the i-th screen, so a new
		// row needs its screen at the same index.
		int[] rows = { R.id.messageSettings_layout, R.id.bindWeibo_layout, R.id.telFriends_layout, R.id.protocol_layout,
				R.id.feedBack_layout, R.id.help_layout, R.id.about_layout };
		Class<?>[] screens = { SettingMessageActivity.class, SettingBindsWeiboActivity.class, ShareWeiboPlateformActivity.class,
				RegisterProtocolActivity.class, FeedBackActivity.class, HelpActivity.class, AboutShunfenActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		// The official and score rows start ACTION_VIEW intents to outside pages instead of app
		// screens. Only the start of the first one's address is checked.
		settings.findViewById(R.id.official_layout).performClick();
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://weibo.com/"));
		settings.findViewById(R.id.score_layout).performClick();
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.calnolio.view", store.getDataString());
		Activity about = Robolectric.buildActivity(AboutShunfenActivity.class).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
	}

	@Test
	public void messageSwitchesKeepTheirState() {
		Activity first = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		// One click unticks rideMessage, which starts out ticked.
		first.findViewById(R.id.rideMessage_cb).performClick();
		first.finish();
		Activity again = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		// A new instance reads the saved state: rideMessage stays off, while newMessage keeps its
		// default of on.
		assertFalse(((CheckBox) again.findViewById(R.id.rideMessage_cb)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.newMessage_cb)).isChecked());
		// Ticking it again must be saved as well, which is checked on a third instance.
		again.findViewById(R.id.rideMessage_cb).performClick();
		assertTrue(((CheckBox) Robolectric.buildActivity(SettingMessageActivity.class).setup().get()
				.findViewById(R.id.rideMessage_cb)).isChecked());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		reset();
		Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.right_btn).performClick();
		assertEquals("您的宝贵意见不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.content_et, "希望多些线路");
		feedback.findViewById(R.id.right_btn).performClick();
		// The demand field is still empty here, yet the message is about the contact, so demand is
		// not checked before contact.
		assertEquals("您的联系方式不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.demand_et, "周末拼车");
		type(feedback, R.id.contact_et, "13800138000");
		feedback.findViewById(R.id.right_btn).performClick();
		until(() -> feedback.isFinishing());
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		// Reflection reads the server's private list. get(0) assumes this is the first feedback
		// since the reset at the top of the test.
		Field held = BackendServer.class.getDeclaredField("FEEDBACK");
		held.setAccessible(true);
		Map<?, ?> f = ((List<Map<?, ?>>) held.get(null)).get(0);
		// The content, demand and contact fields are stored as idea, need and contact, in that
		// order.
		assertEquals("希望多些线路|周末拼车|13800138000", f.get("idea") + "|" + f.get("need") + "|" + f.get("contact"));
	}

	@Test
	public void shareBySinaWeibo() throws Exception {
		Activity share = Robolectric.buildActivity(ShareWeiboPlateformActivity.class).setup().get();
		click(share, R.id.sinaWeibo_layout);
		Intent sina = shadowOf(share).getNextStartedActivity();
		assertEquals(ShareSinaActivity.class.getName(), sina.getComponent().getClassName());
		String text = share.getString(R.string.share_content);
		// The share text reaches the Sina screen as intentdata.
		assertEquals(text, sina.getStringExtra("intentdata"));
		// Built from the captured Intent, so the post screen gets the same extras.
		Activity post = Robolectric.buildActivity(ShareSinaActivity.class, sina).setup().get();
		post.findViewById(R.id.right_btn).performClick();
		until(() -> post.isFinishing());
		idle();
		assertEquals(post.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());
		// The last entry in StatusServer.statuses holds the posted text unchanged.
		assertEquals(text, StatusServer.statuses.get(StatusServer.statuses.size() - 1).getString("text"));
		// posted with no place
		assertFalse(StatusServer.statuses.get(StatusServer.statuses.size() - 1).has("lat"));
		// a text over 139 characters is cut to 136 and "..."; an empty one is not sent
		sina.putExtra("intentdata", new String(new char[140]).replace('\0', '顺'));
		Activity longer = Robolectric.buildActivity(ShareSinaActivity.class, sina).setup().get();
		String cut = ((TextView) longer.findViewById(R.id.context_et)).getText().toString();
		assertEquals(new String(new char[136]).replace('\0', '顺') + "...", cut);
		// With the field cleared, send shows the empty-content toast and the screen stays open.
		type(longer, R.id.context_et, "");
		longer.findViewById(R.id.right_btn).performClick();
		assertEquals(longer.getString(R.string.inputShareContent), ShadowToast.getTextOfLatestToast());
		assertFalse(longer.isFinishing());
	}

	@Test
	public void shareByTencentWeiboAndSms() throws Exception {
		reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.telFriends_layout);
		Activity share = next(ShareWeiboPlateformActivity.class);
		// a cancelled sign-in, and a code that the sign-in did not give, open nothing
		click(share, R.id.tencentWeibo_layout);
		ShadowDialog.getLatestDialog().cancel();
		expectToast(share.getString(R.string.authorException));
		click(share, R.id.tencentWeibo_layout);
		WebView page = signInPage();
		// A made-up code arriving at the callback is refused with the same toast and starts
		// nothing.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.callback.example?code=made-up");
		expectToast(share.getString(R.string.authorException));
		assertNull(shadowOf(share).getNextStartedActivity());
		// the sign-in page, played as the browser: the stand-in redirects to redirect_uri with a code
		click(share, R.id.tencentWeibo_layout);
		page = signInPage();
		// Redirects are turned off so the Location header, the redirect that carries a real code,
		// can be handed to the WebViewClient the way a browser would follow it.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		// shouldOverrideUrlLoading returns true for the callback URL, so the WebView does not load
		// it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, c.getHeaderField("Location")));
		// The share screen starts after the sign-in completes, so the started activity is polled
		// for.
		until(() -> shadowOf(share).peekNextStartedActivity() != null);
		Intent qq = shadowOf(share).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), qq.getComponent().getClassName());
		assertEquals(share.getString(R.string.share_content), qq.getStringExtra("intentdata"));
		// the token is kept: a second share signs in no more
		Dialog last = ShadowDialog.getLatestDialog();
		click(share, R.id.tencentWeibo_layout);
		// assertSame shows that the second share created no new sign-in dialog.
		assertSame(last, ShadowDialog.getLatestDialog());
		assertEquals(WebviewActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		share.findViewById(R.id.sms_layout).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// smsto: with no number leaves the recipient to the user; the share text goes in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(share.getString(R.string.share_content), sms.getStringExtra("sms_body"));
	}

	/** The WebView of the sign-in dialog that is showing. */
	private static WebView signInPage() {
		// The dialog's content view holds the sign-in WebView as its first child.
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void screensNothingOpensShowTheirLayouts() {
		Class<?>[] screens = { InfomationActivity.class, MyWaysAcitivity.class, SettingProtocolActivity.class,
				LookInfoAcceptActivity.class, LookInfoUnAcceptActivity.class, ContectOtherActivity.class,
				TestInterfaceActivity.class };
		for (Class<?> screen : screens) {
			Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			// Each screen must put exactly one root view into android.R.id.content.
			assertEquals(screen.getName(), 1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
		}
		Activity pay = Robolectric.buildActivity(PayMoneyActivity.class).setup().get();
		pay.findViewById(R.id.pay_tv).performClick();
		assertEquals("请输入捐款金额", ShadowToast.getTextOfLatestToast());
		// An empty amount gives a toast and no dialog; an amount of 20 opens the AlertDialog.
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
		type(pay, R.id.payMoney_et, "20");
		pay.findViewById(R.id.pay_tv).performClick();
		assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).isShowing());
	}
}
