/*
 * Drives the app's first screens under Robolectric. The full-screen guide shows four gallery
 * pages, and only a release on the last page starts MainActivity and finishes the guide.
 * MainActivity embeds each tab's screen through its LocalActivityManager. With no user logged in,
 * the three locked tabs instead toast, start LoginActivity and leave SquereActivity current.
 */
package com.calnolio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void guidePagesOpenMainOnlyFromTheLastPage() {
		GuidPageActivity guide = Robolectric.buildActivity(GuidPageActivity.class).setup().get();
		assertTrue((guide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Gallery gallery = (Gallery) guide.findViewById(R.id.gallGuidPage);
		assertEquals(4, gallery.getAdapter().getCount());

		// A release before any selection change is on the gallery's first page, so nothing may
		// start.
		release(gallery);
		assertNull(shadowOf(guide).getNextStartedActivity());

		// Index 3 is the last of the four pages counted above.
		gallery.setSelection(3);
		release(gallery);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void tabsEmbedTheirScreensAndLockedTabsAskForALogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);

		main.findViewById(R.id.rbtnSquare).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SquereActivity);

		// Each locked tab is clicked after Square is current, so the check that SquereActivity
		// stays current shows that a refused tab swaps nothing in.
		for (int tab : new int[] { R.id.rbtnPublish, R.id.rbtnInformation, R.id.rbtnYourSelf }) {
			main.findViewById(tab).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SquereActivity);
		}
	}

	/**
	 * Sends a lone ACTION_UP at (10, 10) with no ACTION_DOWN before it; the guide acts on the
	 * release alone.
	 */
	private static void release(Gallery gallery) {
		long now = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
