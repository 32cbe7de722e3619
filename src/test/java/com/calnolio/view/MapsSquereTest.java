/*
 * Exercises Square inside MainActivity after Home has a city and a finished nearby load. setUp
 * then publishes 36 same-city routes and one long-distance route and switches to the square tab.
 * The tests cover the same-city list with its totals header and a second page, the long-distance
 * list with its map pop, and the nearby layer around the user.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.mapapi.GeoPoint;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.response.CarsResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Square (tab 2): the same-city list of the user's city with the totals header and paging, the
 * long-distance list, the lists' routes on the map, and the routes near the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsSquereTest {
	private SquereActivity squere;

	@Before
	public void setUp() throws Exception {
		reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("HomePageActivity");
		// The current list is kept by reference; Home replacing it with a new object shows that
		// its nearby load has returned.
		List<CarsResponse> none = HomePageActivity.roads;
		fix(22.54, 113.93);
		// Home has its city and found no routes near, so Square asks for its own
		until(() -> HomePageActivity.roads != none && home.tvNowCity.getText().toString().equals("深圳"));
		UserAcountInfo owner = user("13900000001", 1, "老王", null, null);
		// 36 routes are one more than the first page of 35 holds, so exactly one route is left for
		// the second page.
		for (int i = 0; i < 36; i++) {
			publish(owner, road(0, 0, "广东省 深圳市 南山区 南山区路口", "广东省 深圳市 福田区 福田区路口"));
		}
		// A route from Beijing to Shanghai, which fills the long-distance list.
		publish(owner, road(1, 1, "北京市 市辖区 海淀区 海淀区路口", "上海市 市辖区 黄浦区 黄浦区路口"));
		click(main.rbtnSquare);
		squere = (SquereActivity) main.getLocalActivityManager().getActivity("SquereActivity");
	}

	@Test
	public void sameCityListWithHeaderAndPaging() throws Exception {
		until(() -> squere.sameDatas.size() == 35 && squere.tvSquereTop.getText().length() > 0);
		assertTrue(squere.tvSquereTop.getText().toString().startsWith("顺风车 成功搭载了"));
		// 36 rows are the 35 routes of the first page plus the totals header.
		assertEquals(36, squere.lvSquereWays.getAdapter().getCount());
		// Position 1 is the first route because position 0 is the header.
		squere.lvSquereWays.performItemClick(null, 1, 1);
		assertEquals(squere.sameDatas.get(0).id, opened().id);

		squere.lvSquereWays.setSelection(35);
		idle();
		// The listener is read from AbsListView's private field by reflection, and reporting an
		// idle scroll with the last row selected asks for the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(squere.lvSquereWays, "mOnScrollListener");
		scroll.onScrollStateChanged(squere.lvSquereWays, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds the 36th route.
		until(() -> squere.sameDatas.size() == 36);
	}

	@Test
	public void longDistanceListAndItsMap() throws Exception {
		click(squere.rbtnLongDistance);
		until(() -> squere.longDisDatas.size() == 1);
		squere.lvSquereWays.performItemClick(null, 1, 1);
		Way road = squere.longDisDatas.get(0);
		assertEquals(road.id, opened().id);

		click(squere.rbtnSquRight);
		assertEquals(View.VISIBLE, squere.mapviewSquere.getVisibility());
		// The tap point is the north-east corner of the route's bounds, converted to microdegrees.
		tap(squere.mapviewSquere, new GeoPoint((int) (road.bounds.northeast.lat * 1e6), (int) (road.bounds.northeast.lng * 1e6)));
		assertEquals(View.VISIBLE, squere.popView.getVisibility());
		assertEquals("海淀区路口 --> 黄浦区路口", squere.tvPop.getText().toString());
		assertEquals("老王", squere.tvUserName.getText().toString());
		click(squere.popView);
		assertEquals(road.id, opened().id);
	}

	@Test
	public void nearbyRoutesAroundTheUser() throws Exception {
		Point centre = squere.mapviewSquere.getProjection().toPixels(new GeoPoint(22540000, 113930000), null);
		// Square's map starts centred on the user's location from setUp.
		assertEquals(new Point(squere.mapviewSquere.getWidth() / 2, squere.mapviewSquere.getHeight() / 2), centre);
		click(squere.rbtnSquereNear);
		// All 36 same-city routes lie near the user; the long-distance one does not count.
		until(() -> squere.nearuserOverlay.size() == 36);
		assertTrue(squere.mapviewSquere.getOverlays().contains(squere.mLocationOverlay));
		CarsResponse first = squere.roads.get(0);
		tap(squere.mapviewSquere, new GeoPoint((int) (first.lat * 1e6), (int) (first.lng * 1e6)));
		click(squere.popView);
		assertEquals("南山区路口 --> 福田区路口", squere.tvPop.getText().toString());
		// The opened route is compared by start city because all 36 nearby routes share the same
		// start and end.
		assertEquals(first.road.start_city, opened().start_city);
	}
}
