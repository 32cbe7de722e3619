/*
 * Opens MyRouteDetailActivity on a route whose owner has a plate, as that owner, as another user,
 * or logged out. It checks the shown fields, the collect or delete button, the owner's info and
 * contact screens, the map link and applying to ride. The logged-in user decides what
 * btnCollection does: collect or uncollect for others, delete for the owner, and a login prompt
 * when nobody is logged in. detail() puts the field way into the Intent, so any edit to way must
 * happen before detail() is called.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calnolio.data.GloableData;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The route detail: what it shows, collecting, deleting one's own route, the owner's profile and
 * contact, the map, and applying to ride.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailTest {
	UserAcountInfo a, b;
	Way way;

	@Before
	public void setUp() throws Exception {
		reset();
		a = user("13800000001", 1, "张三哥", "张三", "粤B12345");
		b = user("13800000002", 1, "李四哥", "李四", null);
		way = road(a, 1, "南山区", "福田区");
	}

	MyRouteDetailActivity detail() {
		return open(MyRouteDetailActivity.class, new Intent().putExtra("intentdata", way));
	}

	@Test
	public void showsRouteCollectsAndOpensOwnerMapAndContact() throws Exception {
		way.user.logo = null; // an owner without an avatar, whose route can be collected too
		login(b);
		MyRouteDetailActivity d = detail();
		assertEquals("张三哥", text(d, R.id.myroutedetail_username));
		assertEquals("车主", text(d, R.id.myroutedetail_shenfen));
		// road turns each district argument into a '<district>地铁站' address, which these two checks
		// rely on.
		assertEquals("南山区地铁站", text(d, R.id.myroutedetail_start));
		assertEquals("福田区地铁站", text(d, R.id.myroutedetail_end));
		assertEquals("3", text(d, R.id.myroutedetail_renshu));
		assertEquals("准时出发", text(d, R.id.myroutedetail_beizhu));
		// The distance is compared with the route's own field, so its exact text is not fixed
		// here.
		assertEquals(way.distance, text(d, R.id.myroutedetail_range));
		assertEquals("我要搭车", text(d, R.id.myroutedetail_dachebtn));

		click(d, R.id.btnCollection);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Collecting adds the route to the shared GloableData.collWays and flips the button to
		// 取消收藏. Uncollecting empties the list again, so the list must start out empty.
		assertEquals(way.id, GloableData.collWays.get(0).id);
		assertEquals("取消收藏", text(d, R.id.btnCollection));
		click(d, R.id.btnCollection);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(GloableData.collWays.isEmpty());

		click(d, R.id.myroutedetail_ditu);
		// Only the target of the started Intent is checked; RouteMapActivity itself is not built.
		assertEquals(RouteMapActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		click(d, R.id.myroutedetail_headimg);
		Activity info = next(Activity.class);
		assertEquals("昵称:张三哥", text(info, R.id.tvNickName));
		click(info, R.id.btnContact);
		Activity contact = next(Activity.class);
		click(contact, R.id.tvPhone);
		// The phone and SMS rows start intents with tel: and smsto: URIs built from the owner's
		// number.
		assertEquals("tel:13800000001", shadowOf(contact).getNextStartedActivity().getDataString());
		click(contact, R.id.tvSms);
		assertEquals("smsto:13800000001", shadowOf(contact).getNextStartedActivity().getDataString());
	}

	@Test
	public void restoredCollectionWithoutOwnerIdOpensAsCollected() {
		login(b);
		Way saved = new Way();
		saved.id = way.id;
		// Gson builds a user with no fields set, so the saved route has no owner id.
		saved.user = new Gson().fromJson("{}", UserAcountInfo.class);
		// The iscollection extra alone must put the button in its collected state.
		MyRouteDetailActivity d = open(MyRouteDetailActivity.class, new Intent().putExtra("intentdata", saved).putExtra("iscollection", true));
		assertEquals("取消收藏", text(d, R.id.btnCollection));
	}

	@Test
	public void ownerDeletesOwnRoute() throws Exception {
		login(a);
		MyRouteDetailActivity d = detail();
		// For the owner, the same button reads 删除 and deletes the route.
		assertEquals("删除", text(d, R.id.btnCollection));
		click(d, R.id.btnCollection);
		expectToast("删除成功");
		// The finish is polled for, since it follows the server's reply.
		until(d::isFinishing);
	}

	@Test
	public void passengerApplies() throws Exception {
		login(b);
		MyRouteDetailActivity d = detail();
		click(d, R.id.myroutedetail_dachebtn);
		expectToast("您的申请信息已经提交，等待对方的审核");
	}

	@Test
	public void loggedOutCollectAsksForLogin() throws Exception {
		MyRouteDetailActivity d = detail();
		click(d, R.id.btnCollection);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Logged out, the click both shows the toast and starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
