package com.calnolio.view;

import static com.calnolio.view.MapsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsHomeTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void explore() throws Exception {
		road(user("13900000001", true, "老王"), 1, 0, "广东省 深圳市 南山区", "广东省 深圳市 福田区");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("HomePageActivity");
		fix(22.54, 113.93);
		until(() -> home.nearCarOverlay.size() == 1);
		System.out.println("city " + home.tvNowCity.getText() + " addr " + home.tvMyLocation.getText() + " size " + home.mapview.getWidth());
	}
}
