/*
 * Takes one order through a trip. setUp has a publish a route, b apply to it and a agree, so each
 * test starts with a single agreed order. tapOrder opens the order list from the Task tab and taps
 * that order. startAndFinish then finishes the trip on its map. After finishing, the driver lands
 * on WayCommentActivity, while the passenger lands on ApplyActivity, which opens a payment page in
 * a VIEW intent or skips to rating. The last test checks that the trip map centres on a fix after
 * a stop and restart.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.widget.RadioButton;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import com.calnolio.data.OrderInfo;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starting and finishing a trip: the driver rates it; the passenger gets the donation page first.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
	UserAcountInfo a, b;

	@Before
	public void setUp() throws Exception {
		reset();
		a = user("13800000001", 1, "张三哥", "张三", "粤B12345");
		b = user("13800000002", 1, "李四哥", "李四", null);
		Way way = road(a, 1, "南山区", "福田区");
		apply(b, way);
		agree(a, way);
	}

	/** 启动 on the Task tab, then the agreed order in the list, which opens its map. */
	void tapOrder(UserAcountInfo u) throws Exception {
		login(u);
		Activity task = open(TaskMainActivity.class, new Intent());
		// back_btn on the Task tab opens the order list, where the agreed order is the only row.
		click(task, R.id.back_btn);
		Activity orders = next(Activity.class);
		until(() -> rows(orders, R.id.lvOrderList) == 1);
		tapRow(orders, R.id.lvOrderList, 0);
	}

	/** The agreed order, started on its map; then 完成. */
	Activity startAndFinish(UserAcountInfo u) throws Exception {
		tapOrder(u);
		Activity trip = next(Activity.class);
		expectToast("路线启动成功!");
		click(trip, R.id.btnFinish);
		// Finishing starts the next screen later, so the test waits until it is queued before
		// next() takes it.
		until(() -> shadowOf(trip).peekNextStartedActivity() != null);
		return next(Activity.class);
	}

	@Test
	public void driverFinishesAndRates() throws Exception {
		Activity rate = startAndFinish(a);
		assertEquals(WayCommentActivity.class, rate.getClass());
		((RadioButton) rate.findViewById(R.id.pleased_cb)).setChecked(true);
		click(rate, R.id.btnSend);
		expectToast("评价成功！");
	}

	@Test
	public void passengerFinishesDonatesOrSkipsToRating() throws Exception {
		Activity donate = startAndFinish(b);
		assertEquals(ApplyActivity.class, donate.getClass());
		click(donate, R.id.xwgc_layout);
		click(donate, R.id.btnJuanKuan);
		Intent pay = shadowOf(donate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		// The payment address carries the order id from the donation page's own intent extra and
		// b's _id.
		assertEquals("http://www.carpool.example/mobile/pay?order_id="
				+ ((OrderInfo) donate.getIntent().getSerializableExtra("intentdata")).id + "&user_id=" + b._id, pay.getDataString());
		click(donate, R.id.btnJump);
		assertEquals(WayCommentActivity.class, next(Activity.class).getClass());
	}

	@Test
	public void tripMapFollowsTheUserAfterComingBack() throws Exception {
		tapOrder(a);
		// The controller is built by hand from the queued intent rather than through next(), so
		// the test can drive its pause-to-resume cycle.
		ActivityController<LanchOrderActitity> trip = Robolectric.buildActivity(LanchOrderActitity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		expectToast("路线启动成功!");
		trip.pause().stop().restart().start().resume();
		fix(22.54, 113.93);
		MapView map = trip.get().mapviewRoute;
		// The fix at 22.54, 113.93 is (22540000, 113930000) in microdegrees; projecting it to the
		// map's centre shows that the map recentred on the user after coming back.
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), map.getProjection().toPixels(new GeoPoint(22540000, 113930000), null));
	}
}
