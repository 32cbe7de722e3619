/*
 * Follows each entry of My page for a user who signed up, set a nickname through the server and
 * signed in. The tests check the header fields and avatar, editing the profile with an email check
 * and a gallery avatar, the car form and its completeness bar, the honours ranking and its last
 * page, and collected routes. Gallery serves the one picture the avatar test writes to a temp
 * file, and tearDown calls forget after each test.
 */
package com.calnolio.view;

import static com.calnolio.view.JobsTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolio.data.GloableData;
import com.calnolio.data.Honour;
import com.calnolio.data.Way;
import com.calnolio.entity.UserAcountInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * My page, my info and avatar, my car, my honours, my collected routes.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

	/**
	 * A route body built once and published by several tests.
	 */
	private static final JsonObject ROAD = road(1, 0, "北京市 市辖区 海淀区", "北京市 市辖区 朝阳区");
	/** The gallery's one picture, as the picker hands it back. */
	static File picture;
	private ActivityController<MySelfActivity> page;
	private Activity me;

	@Before
	public void setUp() throws Exception {
		reset();
		String session = signUp("13800000001", "abc123", 1).session_id;
		// The nickname is set through the server before signing in, so the signed-in profile
		// already carries it.
		call("/users/1", session, "nickname=" + URLEncoder.encode("小王", "UTF-8"));
		signIn("13800000001", "abc123");
		page = Robolectric.buildActivity(MySelfActivity.class).setup();
		me = page.get();
	}

	@After
	public void tearDown() {
		forget();
	}

	@Test
	public void myPage() throws Exception {
		assertEquals("13800000001", text(me, R.id.my_self_telphone));
		assertEquals("小王", text(me, R.id.my_self_nick));
		final ImageView head = me.findViewById(R.id.my_self_headimg);
		// The tag is the full image URL: the IMAGE_FRINT string resource followed by the first
		// user's logo path.
		assertEquals(me.getString(R.string.IMAGE_FRINT) + "/uploads/logo/u1.png", head.getTag());
		// The picture is set on the view some time after the page opens, so the test waits for it.
		until(() -> head.getDrawable() != null);
	}

	@Test
	public void myInfo() throws Exception {
		click(me, R.id.my_self_myinfo);
		Activity edit = next(EditMyInfoActivity.class);
		assertEquals("13800000001", text(edit, R.id.editmyinfo_telphone));
		assertEquals("小王", text(edit, R.id.editmyinfo_nick));
		type(edit, R.id.editmyinfo_nick, "小明");
		type(edit, R.id.editmyinfo_mailbox, "xiaoming.example.com");
		click(edit, R.id.editmyinfo_save_btn);
		// An address without @ is refused with a toast, and the profile is not saved.
		expectToast("邮箱格式不合法");
		type(edit, R.id.editmyinfo_mailbox, "xiaoming@example.com");
		// a new avatar from the gallery
		click(edit, R.id.editmyinfo_headimg);
		// The first choice of the dialog that the avatar click opens leads to a gallery pick, as
		// the next assertion checks.
		pick(0);
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		picture = File.createTempFile("avatar", ".png");
		// A real PNG from the app's resources is used, so the uploaded bytes can be compared with
		// the download later.
		Files.copy(new File("src/main/res/drawable/line.png").toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Registered under the "media" authority that MediaStore URIs use, so the app's query for
		// the returned URI reaches Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// The returned URI is resolved through Gallery's DATA column to the temp file's path.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		click(edit, R.id.editmyinfo_save_btn);
		expectToast("修改成功！");
		assertTrue(edit.isFinishing());
		assertEquals("xiaoming@example.com", UserAcountInfo.instance().email);
		// Pause and resume make My page read the updated profile again.
		page.pause().resume();
		assertEquals("小明", text(me, R.id.my_self_nick));
		String url = UserAcountInfo.instance().logo.url;
		// A new logo path differs from the first user's /uploads/logo/u1.png, showing the upload
		// stored a new file.
		assertNotEquals("/uploads/logo/u1.png", url);
		assertEquals(me.getString(R.string.IMAGE_FRINT) + url, me.findViewById(R.id.my_self_headimg).getTag());
		try (InputStream in = new URL(me.getString(R.string.IMAGE_FRINT) + url).openStream()) {
			// The file served at the new URL must match the picked picture byte for byte.
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
		// the user's routes carry the new avatar
		assertEquals(url, publish(UserAcountInfo.instance(), ROAD).user.logo.url);
	}

	@Test
	public void myCar() throws Exception {
		click(me, R.id.my_self_mycarinfo);
		Activity car = next(MyCarInfoActivity.class);
		// A profile with no car data shows 20 on the completeness bar; after every field is filled
		// it shows 100.
		assertEquals(20, ((ProgressBar) car.findViewById(R.id.mycarinfo_progress)).getProgress());
		type(car, R.id.mycarinfo_carnum, "京A12345");
		type(car, R.id.mycarinfo_carbrand, "大众朗逸");
		type(car, R.id.mycarinfo_carinsurance, "平安保险");
		click(car, R.id.mycarinfo_colorlayout);
		// The third colour in the dialog is the one the reopened form shows as 白色.
		pick(2);
		((Spinner) car.findViewById(R.id.mycarinfo_time)).setSelection(6);
		click(car, R.id.mycarinfo_savebtn);
		expectToast("修改成功！");
		assertTrue(car.isFinishing());
		click(me, R.id.my_self_mycarinfo);
		car = next(MyCarInfoActivity.class);
		assertEquals("京A12345", text(car, R.id.mycarinfo_carnum));
		assertEquals("大众朗逸", text(car, R.id.mycarinfo_carbrand));
		assertEquals("平安保险", text(car, R.id.mycarinfo_carinsurance));
		assertEquals("白色", text(car, R.id.mycarinfo_carcolor));
		assertEquals("6年以上", ((Spinner) car.findViewById(R.id.mycarinfo_time)).getSelectedItem());
		assertEquals(100, ((ProgressBar) car.findViewById(R.id.mycarinfo_progress)).getProgress());
		// saved again without the colour dialog, the colour stays white; an emptied insurance stays empty
		type(car, R.id.mycarinfo_carinsurance, "");
		click(car, R.id.mycarinfo_savebtn);
		expectToast("修改成功！");
		// Saving without opening the colour dialog keeps the stored colour code that the white
		// pick saved.
		assertEquals("13", UserAcountInfo.instance().car_color);
		click(me, R.id.my_self_mycarinfo);
		// An emptied insurance field is saved as empty rather than keeping the old value.
		assertEquals("", text(next(MyCarInfoActivity.class), R.id.mycarinfo_carinsurance));
	}

	@Test
	public void myHonours() throws Exception {
		UserAcountInfo driver = signUp("13800000002", "abc123", 1), passenger = signUp("13800000003", "abc123", 1);
		// The passenger applies to the driver's route, and the driver then agrees to and stops
		// that order, which gives the driver kilometres on the ranking.
		apply(passenger, publish(driver, ROAD));
		// The id of the first order in the driver's order list.
		int order = call("/orders", driver.session_id, null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
		call("/orders/agree?ids=" + order, driver.session_id, null);
		call("/orders/" + order + "/stop", driver.session_id, null);
		click(me, R.id.my_self_myhonour);
		Activity honours = next(MyHonourActivity.class);
		final ListView list = honours.findViewById(R.id.myhonour_listview);
		// Four rows: the user's own rank first, then the three users by kilometres.
		until(() -> list.getCount() == 4);
		// my own rank first, then everyone by kilometres
		assertEquals(3, ((Honour) list.getItemAtPosition(0)).position);
		assertEquals("小王", ((Honour) list.getItemAtPosition(0)).username);
		assertEquals(1, ((Honour) list.getItemAtPosition(1)).position);
		assertTrue(Float.parseFloat(((Honour) list.getItemAtPosition(1)).km) > 0);
		// The driver never set a nickname, so the row shows the phone number instead.
		assertEquals("13800000002", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.myhonouritem_username)).getText());
		assertEquals("小王", ((Honour) list.getItemAtPosition(3)).username);
		// scrolled to the end: the next page is empty
		View root = honours.getWindow().getDecorView();
		// Measuring and laying out the window gives the list real row positions, so the scroll
		// listener can tell that the end has been reached.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page comes back empty, which the screen reports with this toast.
		expectToast("无更多荣誉信息！");
	}

	@Test
	public void myRoutes() throws Exception {
		click(me, R.id.my_self_myroute);
		next(MyRouteActivity2.class);
		// With nothing collected the screen shows this toast.
		expectToast("无收藏路线");
		Way way = publish(signUp("13800000002", "abc123", 1), ROAD);
		// The route is collected locally through GloableData, not through the server.
		GloableData.collectOneRoad(way, RuntimeEnvironment.getApplication());
		click(me, R.id.my_self_myroute);
		Activity routes = next(MyRouteActivity2.class);
		ListView list = routes.findViewById(R.id.myroute_listview);
		assertEquals(1, list.getCount());
		// Position 0 is the route itself, as this list has no header.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(routes).getNextStartedActivity();
		assertEquals(MyRouteDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail is told that the route is already collected.
		assertTrue(detail.getBooleanExtra(MyRouteDetailActivity.HAS_COOLECTION, false));
		assertEquals(way.id, ((Way) detail.getSerializableExtra("intentdata")).id);
	}

	/** The gallery: every picture is the file in {@link #picture}. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the URI, projection and selection and always returns one row with only the
			// DATA column, which holds the temp file's path; insert, delete and update change
			// nothing.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
