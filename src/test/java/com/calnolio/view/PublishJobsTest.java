/*
 * Publishes routes through the real publish screens and checks what the other tabs and the server
 * show afterwards. Each test starts from a reset and a freshly signed-up, logged-in user. The flow
 * goes through PublishActivity for the route fields, the picker dialogs and SelectCityActivity for
 * each region, then PublishNextPassenger or PublistNextDriver for the profile, whose success toast
 * is polled for. The helpers date, time and region act on the latest dialog or the next started
 * activity, so each one must run right after the click that opens it.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolio.data.Way;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		login(signUp("13800000001", "123456", 0));
	}

	@Test
	public void passengerSameCity() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rbtnPublish);
		// MainActivity hosts its tabs in a LocalActivityManager, so each tab's activity is looked
		// up by its id string after its button is clicked.
		PublishActivity pub = (PublishActivity) main.getLocalActivityManager().getActivity("PublishActivity");
		region(pub, R.id.layoutStartDis, "北京市 市辖区 海淀区");
		region(pub, R.id.layoutArriveDis, "北京市 市辖区 朝阳区");
		click(pub, R.id.btnFix1);
		SelecPointActivity point = next(SelecPointActivity.class);
		// A drag across the map chooses a point. The point screen shows the full address, while
		// the publish field below keeps only the street part.
		touch(point.findViewById(R.id.mapviewPoint), 100, 100, 160, 140);
		assertEquals("北京市东城区王府井大街", ((TextView) point.findViewById(R.id.tvNowLocation)).getText().toString());
		click(point, R.id.btnSure);
		back(point, pub);
		assertEquals("王府井大街", ((TextView) pub.findViewById(R.id.etStartLocal)).getText().toString());
		((EditText) pub.findViewById(R.id.etArriveLoacl)).setText("国贸");
		click(pub, R.id.layoutTimeBuks);
		SelectTimeBacket days = next(SelectTimeBacket.class);
		ListView lv = (ListView) days.findViewById(R.id.lvTimeBuckets);
		// Monday to Friday are ticked at first: Tuesday, Thursday and Saturday stay
		for (int day : new int[] { 0, 2, 4, 5 })
			lv.performItemClick(null, day, day);
		click(days, R.id.btnSure);
		back(days, pub);
		// The publish screen joins the days with '. ', while the detail screen further down joins
		// the same days with ', '.
		assertEquals("星期二. 四. 六", ((TextView) pub.findViewById(R.id.etTimebuks)).getText().toString());
		click(pub, R.id.layoutStartTime);
		time(8, 5);
		// The minutes are zero-padded but the hour is not: 8 and 5 give 8:05.
		assertEquals("8:05", ((TextView) pub.findViewById(R.id.etStartTime)).getText().toString());
		((EditText) pub.findViewById(R.id.etBackMans)).setText("1");
		click(pub, R.id.btnPhblishFinish);
		PublishNextPassenger more = next(PublishNextPassenger.class);
		((EditText) more.findViewById(R.id.etRealName)).setText("张三");
		((EditText) more.findViewById(R.id.etEmail)).setText("zhangsan");
		((EditText) more.findViewById(R.id.etCardNumber)).setText("110101199001011234");
		click(more, R.id.btnFinish);
		// An email without a domain is refused with this toast and the screen stays open. The full
		// address below passes.
		assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());
		((EditText) more.findViewById(R.id.etEmail)).setText("zhangsan@example.com");
		click(more, R.id.btnFinish);
		until(() -> "恭喜您发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(more.isFinishing());
		until(() -> main.getLocalActivityManager().getActivity("InfomationActivity") != null);
		ListView mine = (ListView) main.getLocalActivityManager().getActivity("InfomationActivity").findViewById(R.id.lv_task_mypin);
		// The tab activity and its adapter may appear only after publishing, so each is polled
		// before use.
		until(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		// its detail shows the days by their values and the chosen time
		tapRow(main.getLocalActivityManager().getActivity("InfomationActivity"), R.id.lv_task_mypin, 0);
		MyRouteDetailActivity detail = next(MyRouteDetailActivity.class);
		assertEquals("星期二, 四, 六", text(detail, R.id.myroutedetail_timespan));
		// Only the end of the departure text is fixed: a space, then the chosen time.
		assertTrue(text(detail, R.id.myroutedetail_chufa).endsWith(" 8:05"));
		// The toast is cleared so that the next until has to see a new success toast.
		ShadowToast.reset();
		click(pub, R.id.btnPhblishFinish);
		until(() -> "恭喜您发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// Publishing again from the same filled screen succeeds without starting any activity, so
		// the profile step is skipped the second time.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void driverLongDistanceRoundTrip() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rbtnPublish);
		PublishActivity pub = (PublishActivity) main.getLocalActivityManager().getActivity("PublishActivity");
		click(pub, R.id.rbtnLongDistan);
		click(pub, R.id.rbtnDriver);
		// Round trip is what the back date and back time rows below belong to.
		click(pub, R.id.rbtnRoundWay);
		region(pub, R.id.layoutStartDis, "广东省 深圳市 南山区");
		region(pub, R.id.layoutArriveDis, "广东省 广州市 天河区");
		((EditText) pub.findViewById(R.id.etStartLocal)).setText("科技园");
		((EditText) pub.findViewById(R.id.etArriveLoacl)).setText("体育中心");
		((EditText) pub.findViewById(R.id.etBackMans)).setText("3");
		click(pub, R.id.layoutStartDate);
		// DatePickerDialog months are zero-based, so 0 here is January.
		date(2027, 0, 5);
		click(pub, R.id.layoutBackDate);
		date(2027, 0, 7);
		click(pub, R.id.layoutBackTime);
		time(18, 30);
		assertEquals("18:30", ((TextView) pub.findViewById(R.id.etBackTime)).getText().toString());
		click(pub, R.id.btnPhblishFinish);
		PublistNextDriver more = next(PublistNextDriver.class);
		((EditText) more.findViewById(R.id.etRealName)).setText("李四");
		((EditText) more.findViewById(R.id.etEmail)).setText("lisi@example.com");
		((EditText) more.findViewById(R.id.etCardNumber)).setText("440301198001011234");
		click(more, R.id.btnFinish);
		// The driver's profile also requires a plate number. The name, email and card fields were
		// already filled, so this is the message that shows.
		assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) more.findViewById(R.id.etBusNumber)).setText("粤B12345");
		click(more, R.id.btnFinish);
		until(() -> "恭喜您发布成功".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> main.getLocalActivityManager().getActivity("InfomationActivity") != null);
		click(main, R.id.rbtnHomepage);
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("HomePageActivity");
		// The home page city is set to the route's start district before Square is opened and
		// read.
		region(home, R.id.layoutJumpCity, "广东省 深圳市 南山区");
		click(main, R.id.rbtnSquare);
		SquereActivity square = (SquereActivity) main.getLocalActivityManager().getActivity("SquereActivity");
		click(square, R.id.rbtnLongDistance);
		ListView lv = (ListView) square.findViewById(R.id.lvSquereWays);
		// the list's first row is Square's totals header
		until(() -> lv.getCount() == 2);
		// Position 0 is the totals header, so position 1 is the one published route.
		assertEquals("科技园", ((Way) lv.getItemAtPosition(1)).start_addr);
	}

	@Test
	public void publishMistakes() throws Exception {
		PublishActivity pub = Robolectric.buildActivity(PublishActivity.class).setup().get();
		// The messages are listed in the order the publish screen checks them. Each pass clicks,
		// expects the next message, then fills only the field that message names, so a change in
		// check order fails at its first mismatch.
		String[] said = { "请选择起点区域", "请选择终点区域", "请填写起始详细地址", "请填写乘坐人数", "请填写到达地址", "请选择时间段" };
		for (int i = 0; i < said.length; i++) {
			click(pub, R.id.btnPhblishFinish);
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) region(pub, R.id.layoutStartDis, "北京市 市辖区 海淀区");
			if (i == 1) region(pub, R.id.layoutArriveDis, "北京市 市辖区 朝阳区");
			if (i == 2) ((EditText) pub.findViewById(R.id.etStartLocal)).setText("中关村");
			if (i == 3) ((EditText) pub.findViewById(R.id.etBackMans)).setText("2");
			if (i == 4) ((EditText) pub.findViewById(R.id.etArriveLoacl)).setText("国贸");
		}
		// Long distance adds a required start date that same city does not ask for.
		click(pub, R.id.rbtnLongDistan);
		click(pub, R.id.btnPhblishFinish);
		assertEquals("请填写出发日期", ShadowToast.getTextOfLatestToast());
		click(pub, R.id.rbtnSameCity);
		click(pub, R.id.rbtnLinshi);
		click(pub, R.id.btnPhblishFinish);
		PublishNextPassenger passenger = next(PublishNextPassenger.class);
		Way road = (Way) passenger.getIntent().getSerializableExtra("intentdata");
		assertEquals(0, road.by_kind);
		// With the default passenger role and 临时 chosen, the Way handed on carries by_kind 0 and
		// by_at_kind 1.
		assertEquals(1, road.by_at_kind);
		click(pub, R.id.rbtnDriver);
		click(pub, R.id.btnPhblishFinish);
		// The same filled screen, switched to driver, opens the driver's profile screen instead.
		PublistNextDriver driver = next(PublistNextDriver.class);
		// the server restarts and forgets the session: each profile update fails, and its progress goes
		BackendServer.reset();
		// Both profile screens are still open, so each one is filled and submitted in turn.
		for (BaseActivity more : new BaseActivity[] { passenger, driver }) {
			type(more, R.id.etRealName, "张三");
			type(more, R.id.etEmail, "zhangsan@example.com");
			type(more, R.id.etCardNumber, "110101199001011234");
			if (more == driver)
				type(more, R.id.etBusNumber, "粤B12345");
			click(more, R.id.btnFinish);
			expectToast("登录已过期，请重新登录");
			// The loading dialog must close when the request fails, too.
			assertFalse(more.dgLoading.isShowing());
		}
	}

	/**
	 * Sets and confirms the latest DatePickerDialog, with a zero-based month, then idles so that
	 * its listener has run before the caller reads any field.
	 */
	private static void date(int y, int m, int d) {
		DatePickerDialog dg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dg.updateDate(y, m, d);
		dg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Sets and confirms the latest TimePickerDialog with a 24-hour hour, then idles in the same
	 * way.
	 */
	private static void time(int h, int m) {
		TimePickerDialog dg = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dg.updateTime(h, m);
		dg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Picks each space-separated name, province then city then district, in the same lvHotCitys
	 * list, which is fetched only once, then brings the choice back to from.
	 */
	private static void region(Activity from, int row, String place) throws Exception {
		click(from, row);
		SelectCityActivity city = next(SelectCityActivity.class);
		ListView lv = (ListView) city.findViewById(R.id.lvHotCitys);
		for (String name : place.split(" ")) {
			pick(lv, name);
		}
		back(city, from);
	}
}
