/*
 * Searches published routes through SearchAcitivity and checks the results list, the map overlay
 * with its pop, and the detail each of them opens. setUp publishes four routes, all starting in
 * 海淀区. One is a passenger route to 朝阳区. Two are same-city driver routes, to 朝阳区 and 东城区. The last
 * is a long-distance driver route to 和平区. The expected results below are traced against these
 * four. found() clicks search and reads the next results screen, so the fields and kind must be
 * set before it is called.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		UserAcountInfo me = signUp("13800000002", "123456", 0);
		login(me);
		publish(me, road(0, 0, "北京市 市辖区 海淀区 中关村", "北京市 市辖区 朝阳区 国贸"));
		publish(me, road(1, 0, "北京市 市辖区 海淀区 五道口", "北京市 市辖区 朝阳区 望京"));
		publish(me, road(1, 0, "北京市 市辖区 海淀区 西二旗", "北京市 市辖区 东城区 王府井"));
		publish(me, road(1, 1, "北京市 市辖区 海淀区 清华", "天津市 市辖区 和平区 南京路"));
	}

	@Test
	public void searchFromHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.getLocalActivityManager().getActivity("HomePageActivity"), R.id.layoutFrSear1);
		SearchAcitivity search = next(SearchAcitivity.class);
		click(search, R.id.btnSearch);
		// The start is checked before the arrival, and each empty field stops the search with its
		// own toast.
		assertEquals("起始位置不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.etStartLocal)).setText("海淀区");
		click(search, R.id.btnSearch);
		assertEquals("到达位置不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.etArriveLoacl)).setText("朝阳区");
		// The driver kind leaves only 五道口: 西二旗 goes to 东城区 and 清华 is long distance.
		click(search, R.id.rbtnSeaDriver);
		click(search, R.id.btnSearch);
		SearchResultActivity result = next(SearchResultActivity.class);
		ListView lv = (ListView) result.findViewById(R.id.lvSearchResult);
		until(() -> lv.getAdapter().getCount() == 1);
		assertEquals("五道口", ((Way) lv.getAdapter().getItem(0)).start_addr);
		// Tapping a result row opens the detail with that Way as intentdata.
		lv.performItemClick(null, 0, 0);
		assertEquals("五道口", ((Way) next(MyRouteDetailActivity.class).getIntent().getSerializableExtra("intentdata")).start_addr);
		// right_btn switches to the map, whose overlay holds one item per result.
		click(result, R.id.right_btn);
		assertEquals(1, result.nearuserOverlay.size());
		Point p = result.mapviewSear.getProjection().toPixels(result.nearuserOverlay.getItem(0).getPoint(), null);
		// A touch five pixels above the item's projected point still hits the item and shows the
		// pop.
		touch(result.mapviewSear, p.x, p.y - 5, p.x, p.y - 5);
		assertEquals(View.VISIBLE, result.popView.getVisibility());
		result.popView.performClick();
		assertEquals("五道口", ((Way) next(MyRouteDetailActivity.class).getIntent().getSerializableExtra("intentdata")).start_addr);
		((EditText) search.findViewById(R.id.etArriveLoacl)).setText("和平区");
		click(search, R.id.btnSearch);
		next(SearchResultActivity.class);
		// String.valueOf keeps the check from failing when no toast exists yet.
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("非常抱歉"));
	}

	@Test
	public void searchKinds() throws Exception {
		SearchAcitivity search = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		((EditText) search.findViewById(R.id.etStartLocal)).setText("海淀区");
		((EditText) search.findViewById(R.id.etArriveLoacl)).setText("朝阳区");
		click(search, R.id.rbtnSeaPass);
		// The passenger kind finds only 中关村. All kinds add 五道口, listed first, so later-published
		// routes come first.
		assertEquals("[中关村]", found(search));
		click(search, R.id.rbtnSeaAll);
		assertEquals("[五道口, 中关村]", found(search));
		// 上下班 and 临时 are for same-city routes: after 临时, a long-distance search finds routes of either
		click(search, R.id.rbtnLinshi);
		JsonObject temporary = road(1, 1, "北京市 市辖区 海淀区 北大", "天津市 市辖区 和平区 南京路");
		// by_at_kind 1 marks the route as 临时; the property is set after road has built the JSON
		// and before it is published.
		temporary.addProperty("by_at_kind", 1);
		publish(UserAcountInfo.instance(), temporary);
		click(search, R.id.rbtnLongdistan);
		((EditText) search.findViewById(R.id.etArriveLoacl)).setText("和平区");
		// The long-distance search now finds the 临时 route 北大 as well as 清华, in the same
		// later-first order.
		assertEquals("[北大, 清华]", found(search));
	}

	@Test
	public void resultsMapOpensOnTheResults() throws Exception {
		// A route from a second account in 南山区, the only match for the search below.
		publish(signUp("13800000003", "123456", 1), road(1, 0, "广东省 深圳市 南山区 科技园", "广东省 深圳市 福田区 会展中心"));
		SearchAcitivity search = Robolectric.buildActivity(SearchAcitivity.class).setup().get();
		((EditText) search.findViewById(R.id.etStartLocal)).setText("南山区");
		((EditText) search.findViewById(R.id.etArriveLoacl)).setText("福田区");
		click(search, R.id.btnSearch);
		// The started Intent is built into a controller that the test keeps, so it can pause and
		// resume the same results screen later.
		ActivityController<SearchResultActivity> shown = Robolectric
				.buildActivity(SearchResultActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		SearchResultActivity result = shown.get();
		until(() -> ((ListView) result.findViewById(R.id.lvSearchResult)).getAdapter().getCount() == 1);
		click(result, R.id.right_btn);
		assertTrue(onScreen(result.mapviewSear, result.nearuserOverlay.getItem(0).getPoint()));
		// a pop open when the user leaves is closed by a tap on an empty spot after coming back
		tap(result.mapviewSear, result.nearuserOverlay.getItem(0).getPoint());
		assertEquals(View.VISIBLE, result.popView.getVisibility());
		// Pausing and resuming reloads the results, which are awaited again before the next touch.
		shown.pause().resume();
		until(() -> ((ListView) result.findViewById(R.id.lvSearchResult)).getAdapter().getCount() == 1);
		// A touch in the corner hits no item, and every child of the map, the pop included, must
		// then be gone.
		touch(result.mapviewSear, 5, 5, 5, 5);
		for (int i = 0; i < result.mapviewSear.getChildCount(); i++)
			assertEquals(View.GONE, result.mapviewSear.getChildAt(i).getVisibility());
	}

	/** Searches and returns the start addresses of the routes found. */
	private static String found(SearchAcitivity search) throws Exception {
		// Each call opens a new results screen. until waits for at least one row, so a search that
		// finds nothing would not return.
		click(search, R.id.btnSearch);
		ListView lv = (ListView) next(SearchResultActivity.class).findViewById(R.id.lvSearchResult);
		until(() -> lv.getAdapter().getCount() > 0);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			l.add(((Way) lv.getAdapter().getItem(i)).start_addr);
		}
		return l.toString();
	}
}
