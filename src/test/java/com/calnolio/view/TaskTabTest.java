/*
 * Exercises TaskMainActivity, the Task tab, with users and routes made through JobsTestSupport
 * after a reset() before each test. User a has a plate number and user b has none. The my-routes
 * list loads 15 rows and fetches the next page when scrolled to its end and left idle. Coming back
 * reloads the static mypinList from page one while the visible tab stays as it was. A later login
 * sees none of the former user's routes. A row's 推荐 takes precedence over the first route's
 * suggestions. 客串 accepts only passenger routes.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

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
 * The Task tab: my routes by pages of 15, suggestions for the first route or a row's route, and
 * 客串 of a passenger route.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
	UserAcountInfo a, b;

	@Before
	public void setUp() throws Exception {
		reset();
		a = user("13800000001", 1, "张三哥", "张三", "粤B12345");
		b = user("13800000002", 1, "李四哥", "李四", null);
	}

	Activity task(UserAcountInfo u) {
		login(u);
		return open(TaskMainActivity.class, new Intent());
	}

	@Test
	public void myRoutesPageBy15AndSayWhenThereAreNone() throws Exception {
		// With no routes yet, opening the tab toasts that none exist.
		Activity empty = task(a);
		expectToast("无路线信息，请先发布一条路线");
		// 16 routes are one more than a page of 15, so the second page holds exactly one row.
		for (int i = 0; i < 16; i++) {
			road(a, 1, "南山区", "福田区");
		}
		Activity t = task(a);
		until(() -> rows(t, R.id.lv_task_mypin) == 15);
		ListView lv = (ListView) t.findViewById(R.id.lv_task_mypin);
		AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
		// First visible 10 plus 5 visible equals the total of 15, so the list sits at its end, and
		// going idle there asks for the next page.
		scroll.onScroll(lv, 10, 5, 15);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(t, R.id.lv_task_mypin) == 16);
	}

	@Test
	public void comingBackReloadsFromTheFirstPage() throws Exception {
		// 17 routes make a full first page of 15 and a second page of 2.
		for (int i = 0; i < 17; i++) {
			road(a, 1, "南山区", "福田区");
		}
		login(a);
		ActivityController<TaskMainActivity> task = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup();
		Activity t = task.get();
		until(() -> rows(t, R.id.lv_task_mypin) == 15);
		ListView lv = (ListView) t.findViewById(R.id.lv_task_mypin);
		shadowOf(lv).getOnScrollListener().onScroll(lv, 10, 5, 15);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(t, R.id.lv_task_mypin) == 17);
		// The first loaded object is kept so that a reload can be told by identity, since the
		// reloaded rows hold the same data.
		Way first = TaskMainActivity.mypinList.get(0);
		tapRow(t, R.id.lv_task_mypin, 16);
		next(MyRouteDetailActivity.class);
		// Stops and resumes the activity, as coming back from the detail screen does.
		task.pause().stop().restart().start().resume();
		// The reload must bring new objects and still end at 17 rows, and the distinct-id count
		// after it shows that no route was loaded twice.
		until(() -> TaskMainActivity.mypinList.get(0) != first && rows(t, R.id.lv_task_mypin) == 17);
		assertEquals(17, TaskMainActivity.mypinList.stream().map(w -> w.id).distinct().count());
		// coming back to another tab keeps that tab's list
		click(t, R.id.radio2);
		until(() -> ((ListView) t.findViewById(R.id.lv_task_secretary)).getAdapter() != null);
		Way again = TaskMainActivity.mypinList.get(0);
		task.pause().stop().restart().start().resume();
		assertTrue(shown(t, R.id.lv_task_secretary));
		assertFalse(shown(t, R.id.lv_task_mypin));
		// mypinList is still refreshed with all 17 routes, though the secretary list is the one
		// shown.
		until(() -> TaskMainActivity.mypinList.get(0) != again && TaskMainActivity.mypinList.size() == 17);
	}

	@Test
	public void aLaterUserSeesNoneOfTheFormerUsersRoutes() throws Exception {
		road(a, 1, "南山区", "福田区");
		Activity ta = task(a);
		until(() -> rows(ta, R.id.lv_task_mypin) == 1);
		Activity me = open(MySelfActivity.class, new Intent());
		click(me, R.id.my_self_accountOper);
		pick(1);
		// Drops the intents queued while a was signed in, so the screens read later are b's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity tb = task(b);
		expectToast("无路线信息，请先发布一条路线");
		assertEquals(0, rows(tb, R.id.lv_task_mypin));
		// right_btn opens the route picker, which must list none of a's routes either.
		click(tb, R.id.right_btn);
		assertEquals(0, rows(next(Activity.class), R.id.lvOrderList));
	}

	@Test
	public void suggestionsForFirstRouteAndForARowsRoute() throws Exception {
		road(a, 1, "深圳市", "南山区", "福田区");
		road(a, 1, "广州市", "天河区", "越秀区");
		Activity t = task(a);
		until(() -> rows(t, R.id.lv_task_mypin) == 2);
		click(t, R.id.radio0);
		expectToast("抱歉，没有推荐路线");
		// The second argument to road is 0 here and 1 for a's routes; b's routes are added only
		// after the first request has found nothing.
		road(b, 0, "广州市", "天河区", "越秀区");
		road(b, 0, "深圳市", "罗湖区", "南山区");
		click(t, R.id.radio1);
		// the row's 推荐 also checks 建议, which asks for the first route's too: the row's route wins
		row(t, R.id.lv_task_mypin, 1).findViewById(R.id.btnTuijian).performClick();
		// Gives both requests time to answer, so a late answer for the first route would show in
		// the list that is checked.
		Thread.sleep(300);
		until(() -> rows(t, R.id.lv_task_suggest) == 1);
		assertEquals("广东省深圳市罗湖区罗湖区地铁站", text(row(t, R.id.lv_task_suggest, 0), R.id.tvWayLocal1));
		tapRow(t, R.id.lv_task_suggest, 0);
		assertEquals(MyRouteDetailActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void kechuanTurnsOnlyPassengerRoutes() throws Exception {
		road(b, 0, "南山区", "福田区");
		Activity t = task(b);
		until(() -> rows(t, R.id.lv_task_mypin) == 1);
		click(t, R.id.right_btn);
		Activity pick = next(Activity.class);
		tapRow(pick, R.id.lvOrderList, 0);
		// confirm() accepts the dialog; the passenger route's is_car_owner then reads 2.
		confirm();
		expectToast("客串成功");
		assertEquals(2, TaskMainActivity.mypinList.get(0).is_car_owner);

		// A route made with 1 is refused at the tap, with its own toast.
		road(a, 1, "南山区", "福田区");
		Activity ta = task(a);
		until(() -> rows(ta, R.id.lv_task_mypin) == 1);
		click(ta, R.id.right_btn);
		tapRow(next(Activity.class), R.id.lvOrderList, 0);
		assertEquals("只有乘客身份的路线才能反串", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
