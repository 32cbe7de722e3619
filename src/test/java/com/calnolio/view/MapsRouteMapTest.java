/*
 * Checks that RouteMapActivity draws a published route from its start to its end. The first test
 * opens the activity directly with the Way as "intentdata", expects a RouteOveyLay with two items
 * as the map's first overlay, draws the map into an off-screen bitmap and closes it with back. The
 * second opens it from MyRouteDetailActivity's map button and checks that both ends are inside the
 * view.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.Overlay;
import com.calnolio.data.RouteOveyLay;
import com.calnolio.data.Way;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route map of a route detail: the route's steps drawn from 起点 to 终点.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsRouteMapTest {

	@Test
	public void drawsTheRouteFromStartToEnd() throws Exception {
		reset();
		Way way = publish(user("13900000001", 1, "老王", null, null), road(1, 0, "广东省 深圳市 南山区 南山区路口", "广东省 深圳市 罗湖区 罗湖区路口"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMapActivity.class).putExtra("intentdata", way);
		RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
		Overlay route = map.mapviewRoute.getOverlays().get(0);
		// Two items, one for the start point and one for the end point.
		assertEquals(2, ((RouteOveyLay) route).size());
		// Drawing the whole map into a bitmap of the view's size runs the overlay's drawing code;
		// any exception fails the test.
		map.mapviewRoute.draw(new Canvas(Bitmap.createBitmap(map.mapviewRoute.getWidth(), map.mapviewRoute.getHeight(), Bitmap.Config.ARGB_8888)));
		click(map.back_btn);
		assertTrue(map.isFinishing());
	}

	@Test
	public void opensOnTheRoute() throws Exception {
		reset();
		Way way = publish(user("13900000001", 1, "老王", null, null), road(1, 0, "浙江省 杭州市 西湖区 文三路", "浙江省 杭州市 上城区 解放路"));
		// Going through the detail's map button tests the intent that the detail screen builds,
		// not one made by the test.
		click(open(MyRouteDetailActivity.class, new Intent().putExtra("intentdata", way)), R.id.myroutedetail_ditu);
		RouteMapActivity map = next(RouteMapActivity.class);
		RouteOveyLay route = (RouteOveyLay) map.mapviewRoute.getOverlays().get(0);
		// Both ends on screen means the map's centre and zoom fit the whole route.
		assertTrue(onScreen(map.mapviewRoute, route.getItem(0).getPoint()) && onScreen(map.mapviewRoute, route.getItem(1).getPoint()));
	}
}
