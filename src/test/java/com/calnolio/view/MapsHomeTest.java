/*
 * Exercises Home inside MainActivity, with routes of three users published before the activity
 * starts. located() gives the app the location 22.54, 113.93 and waits until the three nearby
 * overlays hold three items between them, one per published route. The tests then check the city
 * bar and location line, map centring, which layer each route lands on, the pop-up a tap opens and
 * the detail it leads to, the list mode after a redraw, the buttons that start other activities,
 * and that NearByService starts with Home and stops when the square tab is chosen.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.calnolio.integerface.response.CarsResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home (tab 1): where am I, nearby routes on the map and in the list, the other buttons and the
 * nearby refresh, with routes published near the fix on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsHomeTest {
	private Application app;
	private ActivityController<MainActivity> main;
	private HomePageActivity home;

	@Before
	public void setUp() throws Exception {
		reset();
		app = RuntimeEnvironment.getApplication();
		// The three users differ in their flags, and the assertions below show each landing on its
		// own layer: 老王 on the car layer, 小李 on the user layer, 小美 on the mei layer.
		publish(user("13900000001", 1, "老王", null, null), road(1, 0, "广东省 深圳市 南山区 南山区路口", "广东省 深圳市 福田区 福田区路口"));
		publish(user("13900000002", 1, "小李", null, null), road(0, 0, "广东省 深圳市 福田区 福田区路口", "广东省 深圳市 罗湖区 罗湖区路口"));
		publish(user("13900000003", 0, "小美", null, null), road(0, 0, "广东省 深圳市 罗湖区 罗湖区路口", "广东省 深圳市 南山区 南山区路口"));
		main = Robolectric.buildActivity(MainActivity.class).setup();
		home = (HomePageActivity) main.get().getLocalActivityManager().getActivity("HomePageActivity");
	}

	private void located() throws Exception {
		fix(22.54, 113.93);
		// The sum is checked, so it does not matter which layer fills first; 3 means every
		// published route has been placed.
		until(() -> home.nearCarOverlay.size() + home.nearuserOverlay.size() + home.nearMeimeiLay.size() == 3);
	}

	private static GeoPoint at(CarsResponse road) {
		// Degrees are scaled to integer microdegrees and truncated, e.g. 22.54 becomes 22540000.
		return new GeoPoint((int) (road.lat * 1e6), (int) (road.lng * 1e6));
	}

	@Test
	public void whereAmIAndNearbyRoutesOnTheMap() throws Exception {
		located();
		assertEquals("深圳", home.tvNowCity.getText().toString());
		// The city bar holds the short city name while the location line holds the full address,
		// both resolved from the same location.
		assertEquals("广东省深圳市南山区科技中一路", home.tvMyLocation.getText().toString());
		Point centre = home.mapview.getProjection().toPixels(new GeoPoint(22540000, 113930000), null);
		// The location's point projecting to the view centre shows the map was centred on the
		// user.
		assertEquals(new Point(home.mapview.getWidth() / 2, home.mapview.getHeight() / 2), centre);
		// each kind of route on its own layer: driver, man, woman
		assertEquals("老王", home.carRoads.get(0).road.user.nickname);
		assertEquals("小李", home.userRoads.get(0).road.user.nickname);
		assertEquals("小美", home.meiRoads.get(0).road.user.nickname);

		CarsResponse man = home.userRoads.get(0);
		tap(home.mapview, at(man));
		assertEquals(View.VISIBLE, home.popView.getVisibility());
		// The pop joins the last words of the start and end addresses with " --> ": "广东省 深圳市 福田区
		// 福田区路口" gives 福田区路口.
		assertEquals("福田区路口 --> 罗湖区路口", home.tvPop.getText().toString());
		assertEquals("小李", home.tvUserName.getText().toString());
		click(home.popView);
		// Clicking the pop opens the detail of the route that was tapped, compared by id.
		assertEquals(man.road.id, opened().id);

		tap(home.mapview, at(home.meiRoads.get(0)));
		assertEquals("小美", home.tvUserName.getText().toString());
		tap(home.mapview, new GeoPoint(22600000, 113800000));
		// A tap away from every route hides the pop.
		assertEquals(View.GONE, home.popView.getVisibility());
	}

	@Test
	public void listShowsTheSameRoutesAfterEveryRedraw() throws Exception {
		located();
		// Pause and resume rebuild Home's view, so the list count checks that the routes survive
		// the redraw.
		main.pause().resume();
		click(home.btnShowType);
		assertEquals(View.VISIBLE, home.layoutList.getVisibility());
		assertEquals(3, home.lvHome.getAdapter().getCount());
		home.lvHome.performItemClick(null, 2, 2);
		// Position 2 maps to ways.get(2), so this list has no header row before the routes.
		assertEquals(home.ways.get(2).id, opened().id);
	}

	@Test
	public void mapKeepsTheUserAndOnePopOverResumes() throws Exception {
		located();
		assertTrue(home.mapview.getOverlays().contains(home.mLocationOverlay));
		tap(home.mapview, at(home.userRoads.get(0)));
		main.pause().resume();
		// The user's location layer must still be on the map after the overlays are rebuilt on
		// resume.
		assertTrue(home.mapview.getOverlays().contains(home.mLocationOverlay));
		// a tap on an empty spot closes the pop that was open before
		tap(home.mapview, new GeoPoint(22600000, 113800000));
		// Every child of the map view must be hidden, so no pop from before the resume stays open.
		for (int i = 0; i < home.mapview.getChildCount(); i++)
			assertEquals(View.GONE, home.mapview.getChildAt(i).getVisibility());
	}

	@Test
	public void otherButtons() throws Exception {
		// the update check at start finds no update
		assertNull(ShadowDialog.getLatestDialog());
		click(home.layoutFrSear1);
		assertEquals(SearchAcitivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(home.layoutFrSear2);
		assertEquals(SearchAcitivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(home.btnSetting);
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nearbyRefreshRunsWhileHomeIsShown() throws Exception {
		// The service is already started by the time setUp returns, before any location arrives.
		assertEquals(NearByService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		located();
		publish(user("13900000004", 0, "阿芳", null, null), road(0, 0, "广东省 深圳市 南山区 南山区路口", "广东省 深圳市 罗湖区 罗湖区路口"));
		// A newly created service is what picks up 阿芳's route, which was published after the first
		// load.
		ServiceController<NearByService> service = Robolectric.buildService(NearByService.class).create();
		// 阿芳 has the same flags as 小美, so the mei layer grows from 1 to 2.
		until(() -> home.meiRoads.size() == 2);

		click(main.get().rbtnSquare);
		// Choosing the square tab stops the service.
		assertEquals(NearByService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Joining with a two-second limit and then checking isAlive shows that destroy ends the
		// service's worker thread.
		service.get().thread.join(2000);
		assertFalse(service.get().thread.isAlive());
	}
}
