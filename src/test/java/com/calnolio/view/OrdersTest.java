/*
 * Drives how a route's owner answers ride applications, through the real screens. setUp makes
 * three users, one route owned by the first and two applications to that route. Each test opens
 * the owner's task list, taps the route, optionally ticks an application and confirms on the
 * agreement screen. The results are read in three places: the agreement text, the toast with the
 * confirm screen finishing, and each applicant's 小秘书 rows. The agreement and secretary helpers log
 * in first, so after either call the session belongs to the user passed to it.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The driver answers applications: the agreement with both names and the plate, agree the ticked
 * one, deny the other; the passenger's 小秘书; the route's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	UserAcountInfo a, b, c;
	Way way;

	@Before
	public void setUp() throws Exception {
		reset();
		// The last argument is the plate number, and only the route owner gets one. The agreement
		// checks look for exactly this plate.
		a = user("13800000001", 1, "张三哥", "张三", "粤B12345");
		b = user("13800000002", 1, "李四哥", "李四", null);
		c = user("13800000003", 1, "王五哥", "王五", null);
		// This one route, with its two applications, is what the tests expect by default, for
		// example two rows in the order list.
		way = road(a, 1, "南山区", "福田区");
		// The order of these calls matters. The tests treat b's application as row 0 and as order
		// index 0, so ticking row 0 or agreeing to order(a, way, 0) leaves c's application open.
		apply(b, way);
		apply(c, way);
	}

	@Test
	public void driverAgreesTickedAndDeniesOthers() throws Exception {
		login(a);
		Activity task = open(TaskMainActivity.class, new Intent());
		until(() -> rows(task, R.id.lv_task_mypin) == 1);
		ImageView mark = (ImageView) row(task, R.id.lv_task_mypin, 0).findViewById(R.id.iv_task_item_img);
		// A route with unanswered applications shows task_icon_new. getCreatedFromResId compares
		// the resource id, not the pixels.
		assertEquals(R.drawable.task_icon_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
		tapRow(task, R.id.lv_task_mypin, 0);
		Activity list = next(Activity.class);
		until(() -> rows(list, R.id.lvOrderList) == 2);
		// Only b's application is ticked. c's stays unticked and is denied when the agreement is
		// confirmed.
		row(list, R.id.lvOrderList, 0).findViewById(R.id.checkOrder).performClick();
		click(list, R.id.checkSetFull);
		click(list, R.id.btnNext);
		Activity next = next(Activity.class);
		String agreement = text(next, R.id.content_tv);
		// The parties appear under their real names, 张三 rather than the nickname 张三哥. The trailing
		// newline checks that nothing else follows the plate on its line.
		assertTrue(agreement, agreement.contains("甲方（车主）：张三") && agreement.contains("乙方（乘客）：李四")
				&& agreement.contains("车牌号：粤B12345\n"));
		click(next, R.id.btnSure);
		expectToast("处理成功");
		assertTrue(next.isFinishing());

		// secretary logs in as each applicant in turn, so these checks also replace the owner's
		// session.
		assertTrue(secretary(b).contains("同意了申请"));
		assertTrue(secretary(c).contains("拒绝了申请"));
	}

	@Test
	public void agreementNamesTheTickedApplicationsDriverAndPassenger() throws Exception {
		// the route's first application, from a user without a real name, was denied earlier
		Way w = road(a, 1, "罗湖区", "福田区");
		apply(user("13800000004", 1, "赵六哥", null, null), w);
		// The application is denied directly on the server. agreement() later waits for exactly
		// one row, so the denied application must not be listed again.
		call("/orders/" + order(a, w, 0) + "/deny", a.session_id, null);
		apply(b, w);
		String agreement = text(agreement(a, true), R.id.content_tv);
		assertTrue(agreement, agreement.contains("甲方（车主）：张三") && agreement.contains("乙方（乘客）：李四")
				&& agreement.contains("车牌号：粤B12345\n"));
		// on a passenger's route the applicant drives
		apply(a, road(b, 0, "罗湖区", "南山区"));
		// The assertion is the same as above although b owns this route. The 甲方 and 乙方 labels
		// therefore follow the driver and passenger roles, not who owns the route.
		agreement = text(agreement(b, true), R.id.content_tv);
		assertTrue(agreement, agreement.contains("甲方（车主）：张三") && agreement.contains("乙方（乘客）：李四")
				&& agreement.contains("车牌号：粤B12345\n"));
	}

	@Test
	public void denyingOnlyNewApplicationsFinishes() throws Exception {
		// The first application is agreed on the server, so only c's stays open. agreement(a,
		// false) then confirms without ticking anything.
		call("/orders/agree?ids=" + order(a, way, 0), a.session_id, null);
		Activity next = agreement(a, false);
		// With nothing ticked, confirming still succeeds and denies the remaining open
		// application.
		click(next, R.id.btnSure);
		expectToast("处理成功");
		assertTrue(next.isFinishing());
		assertTrue(secretary(c).contains("拒绝了申请"));
	}

	@Test
	public void confirmingWithNoOpenApplicationLeavesNothingWaiting() throws Exception {
		login(a);
		Activity task = open(TaskMainActivity.class, new Intent());
		until(() -> rows(task, R.id.lv_task_mypin) == 1);
		// both applications are answered elsewhere before the listed route is tapped
		agree(a, way);
		tapRow(task, R.id.lv_task_mypin, 0);
		RouteOrdersActivity list = next(RouteOrdersActivity.class);
		// This waits for the activity's loaded orders instead of a row count, since the test does
		// not depend on how the answered applications are listed.
		until(() -> list.road.orders != null);
		click(list, R.id.btnNext);
		OrderListNextActivity next = next(OrderListNextActivity.class);
		click(next, R.id.btnSure);
		// Confirming when no application is open must not leave the loading dialog showing.
		assertFalse(next.dgLoading.isShowing());
	}

	@Test
	public void agreementLeavesBlanksForWhatIsMissing() {
		// With no route extra, none of the keys jiafang, yifang or chepaihao may be left in the
		// text. The (?s) flag lets .* cross the text's newlines.
		String none = text(open(OrderListNextActivity.class, new Intent()), R.id.content_tv);
		assertFalse(none, none.matches("(?s).*(jiafang|yifang|chepaihao).*"));
		// The plate is cleared before the route is put in the Intent, so the agreement prints the
		// underscore blank in its place.
		way.user.car_num = null;
		assertTrue(text(open(OrderListNextActivity.class, new Intent().putExtra("intentdata", way)), R.id.content_tv)
				.contains("车牌号：_____________\n"));
	}

	@Test
	public void contactButtonListsOtherPartiesOrSaysNone() throws Exception {
		login(a);
		Activity d = open(MyRouteDetailActivity.class, new Intent().putExtra("intentdata", way).putExtra("needshowcontactbtn", true));
		assertTrue(shown(d, R.id.btnContact));
		click(d, R.id.btnContact);
		until(() -> shadowOf(d).peekNextStartedActivity() != null);
		Activity contacts = next(Activity.class);
		// Two rows are expected: the route's two applicants, b and c, with the logged-in owner
		// left out.
		assertEquals(2, rows(contacts, R.id.lvContacts));

		// A fresh route with no applications, so the contact button has nobody to list and shows
		// the toast.
		Activity lone = open(MyRouteDetailActivity.class, new Intent().putExtra("intentdata", road(a, 1, "罗湖区", "福田区"))
				.putExtra("needshowcontactbtn", true));
		click(lone, R.id.btnContact);
		expectToast("该路线暂无其他人");
	}

	/** The id of the route's i-th order. */
	static String order(UserAcountInfo owner, Way w, int i) throws Exception {
		// The route is read from the server with the owner's session. An index past the end of
		// orders makes JsonArray.get throw.
		return call("/roads/" + w.id, owner.session_id, null).getAsJsonObject("data").getAsJsonArray("orders").get(i).getAsJsonObject()
				.get("id").getAsString();
	}

	/** The agreement of the owner's newest route, from its one open application, ticked or not. */
	static Activity agreement(UserAcountInfo owner, boolean tick) throws Exception {
		login(owner);
		Activity task = open(TaskMainActivity.class, new Intent());
		// The condition is > 0 rather than == 1 because the owner may already have several routes;
		// row 0 is the route that gets tapped.
		until(() -> rows(task, R.id.lv_task_mypin) > 0);
		tapRow(task, R.id.lv_task_mypin, 0);
		Activity list = next(RouteOrdersActivity.class);
		// Exactly one open application is required. With two, as on setUp's route, this condition
		// never holds.
		until(() -> rows(list, R.id.lvOrderList) == 1);
		if (tick)
			row(list, R.id.lvOrderList, 0).findViewById(R.id.checkOrder).performClick();
		click(list, R.id.btnNext);
		return next(OrderListNextActivity.class);
	}

	/** What the user's 小秘书 lists, once the replies are in. */
	static String secretary(UserAcountInfo u) throws Exception {
		login(u);
		Activity task = open(TaskMainActivity.class, new Intent());
		// radio2 switches the task screen to its 小秘书 list.
		click(task, R.id.radio2);
		// Two or more rows are awaited before reading. The rows are joined with ';' so that
		// callers can check them with contains.
		until(() -> rows(task, R.id.lv_task_secretary) >= 2);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(task, R.id.lv_task_secretary); i++) {
			sb.append(((TextView) row(task, R.id.lv_task_secretary, i).findViewById(R.id.content_tv)).getText()).append(';');
		}
		return sb.toString();
	}
}
