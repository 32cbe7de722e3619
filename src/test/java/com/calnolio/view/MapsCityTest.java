/*
 * Drives Home's city picker inside MainActivity's activity group and checks what Home shows after
 * each pick. setUp resets shared test state, builds MainActivity and takes the Home child from its
 * LocalActivityManager. choose() clicks the city bar, reads the for-result start that the host
 * recorded, builds SelectCityActivity from that intent, picks each place in turn, and passes the
 * picker's result to Home by hand once the picker finishes. The tests then read Home's labels and
 * map projection.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;

import com.baidu.mapapi.GeoPoint;
import com.calnolio.db.BaseAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Home's city bar and the city picker over the app's own place data.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsCityTest {
	private MainActivity main;
	private HomePageActivity home;

	@Before
	public void setUp() throws Exception {
		reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home runs as a child of the group, so it is looked up by its id rather than built on its
		// own; the tests read its fields directly.
		home = (HomePageActivity) main.getLocalActivityManager().getActivity("HomePageActivity");
	}

	/** Opens the picker from the city bar, picks the places and hands its result back to Home. */
	private SelectCityActivity choose(String... places) {
		click(home.layoutJumpCity);
		// The start is recorded on the host, main, because the child's request goes out through
		// the group.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(10000, asked.requestCode);
		// Building the picker from asked.intent gives it the same extras Home sent.
		ActivityController<SelectCityActivity> controller = Robolectric.buildActivity(SelectCityActivity.class, asked.intent).setup();
		SelectCityActivity picker = controller.get();
		for (String place : places) {
			pick(picker.lvHotCitys, place);
		}
		// Picks that only go down a level leave the picker open; only a finished picker has a
		// result to pass back.
		if (picker.isFinishing()) {
			// ActivityGroup hands a child's result to the child that asked; the host's result
			// delivery stops at the group, so the test hands it on
			home.onActivityResult(asked.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			idle();
		}
		return picker;
	}

	@Test
	public void pickAMunicipalityDistrictOrACityOfAProvince() throws Exception {
		SelectCityActivity picker = choose("北京市");
		// Picking a municipality opens its next level, whose first entry is 市辖区.
		assertEquals("市辖区", ((BaseAddress) picker.lvHotCitys.getAdapter().getItem(0)).name);
		click(picker.btnCancel);
		// Cancel steps back up a level, and the count of 6 shows the first list is showing again.
		assertEquals(6, picker.lvHotCitys.getAdapter().getCount());
		pick(picker.lvHotCitys, "北京市");
		pick(picker.lvHotCitys, "市辖区");
		// Two levels down, 北京市 / 市辖区 lists 3 entries in the app's place data.
		assertEquals(3, picker.lvHotCitys.getAdapter().getCount());
		click(picker.btnCancel);
		// Cancel from the district list returns to the 市辖区 level, not to the first list.
		assertEquals("市辖区", ((BaseAddress) picker.lvHotCitys.getAdapter().getItem(0)).name);

		choose("北京市", "市辖区", "海淀区");
		assertEquals("北京市", home.tvNowCity.getText().toString());
		// For a municipality the city bar shows the municipality and the location line skips 市辖区:
		// 北京市 + 海淀区 gives 北京市海淀区.
		assertEquals("北京市海淀区", home.tvMyLocation.getText().toString());
		Point centre = home.mapview.getProjection().toPixels(new GeoPoint(39960000, 116300000), null);
		// GeoPoint takes microdegrees, so this is 39.96, 116.30; projecting it to the exact view
		// centre shows the map was recentred on the chosen district.
		assertEquals(new Point(home.mapview.getWidth() / 2, home.mapview.getHeight() / 2), centre);

		choose("重庆市", "市辖区", "江北区");
		assertEquals("重庆市", home.tvNowCity.getText().toString());
		choose("广东省", "广州市", "越秀区");
		assertEquals("广州市", home.tvNowCity.getText().toString());
		// Under a province the city bar shows the city level, and the location line joins all
		// three names.
		assertEquals("广东省广州市越秀区", home.tvMyLocation.getText().toString());
	}

	@Test
	public void backClosesWithNoResult() throws Exception {
		SelectCityActivity picker = choose("广东省");
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(picker.isFinishing());
		// Back still sets a result intent, but without the "intentdata" extra, so Home has nothing
		// to apply.
		assertNull(shadowOf(picker).getResultIntent().getSerializableExtra("intentdata"));
	}
}
