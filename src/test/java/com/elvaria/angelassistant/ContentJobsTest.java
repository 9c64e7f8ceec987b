/*
 * Drives the app under Robolectric to check its content screens end to end: the work circle grid
 * and banner, office notices and medicine broadcasts, news detail, favourites, learning hub, duty
 * calendar and health cabin. Each test calls workCircle, which seeds shared preferences, launches
 * IndexActivity, waits past the splash and stores the resulting tab host in the static tabs field
 * that tab reads afterwards. The other helpers either click a view and read the intent it started,
 * or follow into the launched activity through AppHost. publish posts records straight to the
 * backend over HTTP so that a screen has rows to list.
 */
package com.elvaria.angelassistant;

import static com.elvaria.angelassistant.AppHost.await;
import static com.elvaria.angelassistant.AppHost.open;
import static com.elvaria.angelassistant.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.activity.CollectionActivity;
import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.activity.ShowWebImageActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.activity.calendar.DateUtil;
import com.elvaria.angelassistant.bean.AnnouncementEntity;
import com.elvaria.angelassistant.bean.MissionEntity;
import com.elvaria.angelassistant.bean.NewsEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.CollectionDao;
import com.elvaria.angelassistant.fragments.HealthCommentFragment;
import com.elvaria.angelassistant.fragments.HealthKnowledgeFragment;
import com.elvaria.angelassistant.fragments.HealthRequestFragment;
import com.elvaria.angelassistant.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The content jobs: work circle, notices, news, favourites, learning hub, schedule, health cabin, QR scan, pictures. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

	/**
	 * Runs once, before any test in the class, so the backend is up both for publish and for the
	 * requests the screens make while loading their lists.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Starts the app signed in as the user (null: signed out) and returns the first tab's screen. */
	static Activity workCircle(Long userId) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Marks the first entry as done, so IndexActivity goes past the guide pages and the splash
		// hands over directly to the tab host.
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		// With null no user record is written, which is how signedOutUserIsAskedToSignIn gets a
		// signed-out app; otherwise the stored user JSON carries only the id.
		if (userId != null) {
			context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":" + userId + "}").commit();
		}
		Constants.tab_checked = 0; // a fresh process opens the first tab
		Activity index = AppHost.launch(IndexActivity.class, null);
		// Lets 3000 ms pass so the splash's delayed hand-off has run before follow reads the
		// activity it started.
		AppHost.idle(3000);
		// The cast fails with a ClassCastException if the splash went anywhere other than the tab
		// host, for example to the guide on a first run.
		tabs = (Tab_MainActivity) AppHost.follow(index);
		// Because tab_checked was reset to 0, the current child is the first tab's screen, which
		// the tests treat as the work circle.
		return tabs.getCurrentActivity();
	}

	/**
	 * Written by every workCircle call and read by tab, so it only ever holds the most recently
	 * launched tab host; a second workCircle in the same test replaces it.
	 */
	static Tab_MainActivity tabs;

	/**
	 * The click goes to the menu view of the host held in tabs, and whatever child activity the
	 * host shows after that click is returned.
	 */
	static Activity tab(Activity workCircle, int menu) {
		tabs.findViewById(menu).performClick();
		return tabs.getCurrentActivity();
	}

	/**
	 * Returns the intent recorded as started next, or null when the click started nothing, for
	 * instance when it showed a toast or dialog instead; reading it consumes that intent, so the
	 * next call sees only later starts.
	 */
	static Intent started(Activity from, int view) {
		from.findViewById(view).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	static List<String> texts(Activity activity) {
		// Idles for 100 ms so that posted UI updates have landed before the visible texts are
		// collected.
		AppHost.idle(100);
		return AppHost.visibleTexts(activity);
	}

	/** The row at the list position, as the list shows it. */
	static View row(ListView list, int position) {
		AppHost.idle(100);
		// Children exist only for the rows on screen, so a position is shifted by the first
		// visible one: position 5 with first visible 3 gives child 2. A row that is off screen
		// yields null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String title(Activity activity) {
		return text(activity, R.id.common_titlebar_title);
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	static String className(Intent intent) {
		// The regex drops everything up to and including the last dot, so
		// ".activity.OfficeActivity" becomes "OfficeActivity". The intent must name an explicit
		// component, because otherwise getComponent is null and this line throws.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	static String classOf(Activity from, int view) {
		Intent intent = started(from, view);
		// A null result means the click started no activity, which the tests use to detect a
		// refusal shown as a toast.
		return intent == null ? null : className(intent);
	}

	/** The list position of the row whose item has the field's value, else -1. */
	static int position(ListView list, String field, String value) throws Exception {
		// The index runs over every adapter item, header and footer entries included, so a
		// returned index can be passed directly to performItemClick.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// String items are skipped because String has no such public field. For any other item
			// class that lacks the field, getField throws NoSuchFieldException and the test fails.
			if (item != null && item.getClass() != String.class && value.equals(item.getClass().getField(field).get(item))) {
				return i;
			}
		}
		return -1;
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only AnnouncementEntity items are kept, so header and footer entries drop out.
			// Callers therefore add 1 to an index taken from this list to reach the list position,
			// which works while a single non-entity row leads the adapter.
			if (item instanceof AnnouncementEntity) {
				titles.add(((AnnouncementEntity) item).officeTitle);
			}
		}
		return titles;
	}

	/** Taps the calendar's cell of the day, as a finger does. */
	static void tapDay(View card, int year, int month, int day) {
		// The day's cell index is the offset DateUtil gives for the month's first day plus day -
		// 1. For example, an offset of 3 and day 10 give cell 12.
		int index = DateUtil.getWeekDayOfFirstDay(year, month) + day - 1;
		// This assumes a grid of 7 columns by 6 rows that fills the card, and aims at the centre
		// of the cell. Cell 12 is in column 12 % 7 = 5 and row 12 / 7 = 1, so x = 5.5 * width / 7
		// and y = 1.5 * height / 6.
		float x = (index % 7 + 0.5f) * card.getWidth() / 7, y = (index / 7 + 0.5f) * card.getHeight() / 6;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point share one downTime and are 50 ms apart, so the view sees a
		// tap rather than a long press or a fling.
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The duty of zhangwei's rota (seed data: from 2026-01-01, a cycle of six). */
	static String duty(LocalDate day) {
		List<String> cycle = Arrays.asList("白班", "白班", "夜班", "下夜", "休息", "休息");
		// The number of days since the rota's start, taken mod 6, picks the shift. A day 8 days
		// after the start gives 8 % 6 = 2, the third entry of the cycle.
		return "排班：" + cycle.get((int) (ChronoUnit.DAYS.between(LocalDate.of(2026, 1, 1), day) % 6));
	}

	/** The device's gallery holds one picture, in the bucket "Camera". */
	static File holdPicture() throws Exception {
		// Writes a real 4x4 PNG into the cache directory so the picker has a decodable file; the
		// file is returned so the test can check it afterwards.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registers a provider under the "media" authority, so the gallery queries made by the
		// picker land on this cursor instead of on a real media store.
		ShadowContentResolver.registerProviderInternal("media", new AppHost.DeviceProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// A MatrixCursor row must be exactly as wide as the projection, or addRow throws.
				// Thumbnail queries get two values (id and path) and the other queries get three,
				// with the bucket name last, to match the projections the picker asks for.
				MatrixCursor cursor = new MatrixCursor(projection);
				if (uri.getPath().contains("thumbnails")) {
					cursor.addRow(new Object[] { "1", file.getPath() });
				} else {
					cursor.addRow(new Object[] { "1", file.getPath(), "Camera" });
				}
				return cursor;
			}

		});
		return file;
	}

	/** Adds a notice, announcement or broadcast at the backend, as another user's phone does. */
	static void publish(String type, String title, String icons) throws Exception {
		// icons is a semicolon-separated list of upload paths, or empty for no pictures. Each
		// record is posted as user 1000 of hospital 51, as if another phone had sent it.
		String params = "{\"userId\":1000,\"hospitalId\":51,\"type\":\"" + type + "\",\"officeTitle\":\"" + title
				+ "\",\"officeSource\":\"院办\",\"officeAuthor\":\"赵敏\",\"officeContent\":\"<p>" + title + "</p>\",\"officeIconUrl\":\"" + icons + "\"}";
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/interfaces/doclient/doclientOffice/save.action").openConnection();
		// setDoOutput turns the connection into a POST with a request body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is a form field, dbParams, holding the JSON URL-encoded in UTF-8 so that
			// the Chinese text survives the form encoding.
			out.write(("dbParams=" + URLEncoder.encode(params, "UTF-8")).getBytes("UTF-8"));
		}
		// getResponseCode is what actually sends the request; any status other than 200 fails the
		// test before the screens are opened.
		assertEquals(200, c.getResponseCode());
		// The response body is never read, only closed, so that the connection is released.
		c.getInputStream().close();
	}

	@Test
	public void workCircleShowsBannerAndLatestNewsAndOpensAnArticle() throws Exception {
		Activity wc = workCircle(1001L);
		// One indicator dot for each banner page, so three children means that three ads were
		// loaded.
		assertEquals(3, ((ViewGroup) wc.findViewById(R.id.indicator)).getChildCount());
		ImageView ad = (ImageView) ((ViewPager) wc.findViewById(R.id.homepage_pager)).getChildAt(0);
		await(() -> ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 48); // an ad of the stand-in, not the cover
		ListView news = (ListView) wc.findViewById(R.id.base_listview);
		// Only data rows are counted, with header and footer views subtracted from the adapter
		// count.
		assertEquals(2, news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount());
		assertTrue(texts(wc).contains("我院开展冬季流感防治培训"));

		// Position 1 is the first news row past the header at position 0.
		news.performItemClick(null, 1, 0);
		Activity detail = AppHost.follow(wc);
		assertEquals("医学播报", title(detail));
		assertEquals("我院开展冬季流感防治培训", text(detail, R.id.tv_news_detail_title));

		// After the detail screen was followed, each remaining grid tile is identified by the
		// class of the intent it starts from the work circle.
		assertEquals("OfficeActivity", classOf(wc, R.id.wc_opt_notice));
		assertEquals("CalendarActivity", classOf(wc, R.id.wc_opt_scheduling));
		assertEquals("DepartmentListActivity", classOf(wc, R.id.wc_opt_roundrobin));
		assertEquals("ScoreVoteActivity", classOf(wc, R.id.wc_opt_score_vote));
		assertEquals("SurveyHomeActivity", classOf(wc, R.id.wc_opt_survey));
		assertEquals("StudyStatusActivity", classOf(wc, R.id.wc_opt_more));
	}

	@Test
	public void workCircleGridFollowsTheUsersTypeAndAccount() throws Exception {
		// User 1003 gets the teacher variants: a rotation screen with Flag 1, a report register,
		// and no attendance check-in at all.
		Activity wc = workCircle(1003L);
		Intent teacher = started(wc, R.id.wc_opt_roundrobin);
		assertEquals("TeacherRotateActivity", className(teacher));
		assertEquals(1, teacher.getIntExtra("Flag", 0));
		assertEquals("ReportRegisterActivity", classOf(wc, R.id.wc_opt_report));
		// classOf returns null here because the click only shows a toast.
		assertEquals(null, classOf(wc, R.id.wc_opt_attendance));
		assertEquals("您无需打卡", ShadowToast.getTextOfLatestToast());

		// User 1004 gets the student variants of the same three tiles.
		wc = workCircle(1004L);
		assertEquals("SignActivity", classOf(wc, R.id.wc_opt_attendance));
		assertEquals("DepCradActivity", classOf(wc, R.id.wc_opt_report));
		assertEquals("StudentRotateActivity", classOf(wc, R.id.wc_opt_roundrobin));

		// User 1006 is refused the notice tile with a toast asking for a bound hospital account,
		// so no activity starts.
		wc = workCircle(1006L);
		assertEquals(null, classOf(wc, R.id.wc_opt_notice));
		assertEquals("您还没有查看此功能的权限，请去绑定您的医院帐号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedOutUserIsAskedToSignIn() throws Exception {
		Activity wc = workCircle(null);
		wc.findViewById(R.id.wc_opt_notice).performClick();
		// The dialog's login button both opens LoginBindingActivity and dismisses the dialog, and
		// both are checked.
		click(ShadowDialog.getLatestDialog(), R.id.dialog_login);
		assertTrue(AppHost.follow(wc) instanceof LoginBindingActivity);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noticesAndAnnouncementsOpenWithTheirPictures() throws Exception {
		// Published with type "2" and two picture paths before launch, so that the list loads it.
		publish("2", "院内停车场改造公告", "upload/park1.jpg;upload/park2.jpg");
		Activity office = open(workCircle(1002L), R.id.wc_opt_notice);
		ListView list = (ListView) office.findViewById(R.id.announcement_listview);
		assertTrue(titles(list).contains("关于开展医疗质量检查的通知"));
		// The first list load omits this announcement; only after btn_doctor switches the category
		// does it appear.
		assertTrue(!titles(list).contains("新门诊楼启用公告"));

		office.findViewById(R.id.btn_doctor).performClick();
		assertTrue(titles(list).contains("新门诊楼启用公告"));
		int at = titles(list).indexOf("院内停车场改造公告");
		// at + 1 converts the title index into a row position past the list header.
		row(list, at + 1).findViewById(R.id.newsList_item_layout).performClick();
		Activity info = AppHost.follow(office);
		assertEquals("院内停车场改造公告", text(info, R.id.officeinfo_name));
		assertEquals("作者：赵敏", text(info, R.id.officeinfo_author));

		ListView pictures = (ListView) info.findViewById(R.id.listview);
		// Two paths were published and the adapter counts three. Position 2 opens the second path,
		// so the picture rows start at position 1.
		assertEquals(3, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 2, 2);
		Activity image = AppHost.follow(info);
		assertTrue(image instanceof ShowWebImageActivity);
		// The image extra is the published relative path joined to the server's base address.
		assertEquals("http://api.example/upload/park2.jpg", image.getIntent().getStringExtra("image"));
	}

	@Test
	public void medicineBroadcastLoadsMorePagesOntoTheList() throws Exception {
		// Ten type "3" broadcasts published here are enough to fill a first page of ten rows.
		for (int i = 1; i <= 10; i++) {
			publish("3", "用药提示" + i, "");
		}
		Activity office = open(workCircle(1002L), R.id.wc_medicine_more);
		assertEquals("医药播报", text(office, R.id.titlebar_title));
		ListView list = (ListView) office.findViewById(R.id.announcement_listview);
		assertEquals(10, titles(list).size());
		assertTrue(titles(list).contains("用药提示10"));

		// The footer is the adapter's last view, and its first child is the load-more control.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		assertTrue(titles(list).size() > 10);
		assertTrue(titles(list).contains("用药提示10"));
		assertTrue(titles(list).contains("阿托伐他汀钙片用药提示"));

		long now = SystemClock.uptimeMillis();
		// A downward drag from y 10 to y 400 triggers a pull-to-refresh, which cuts the list back
		// to a first page of ten rows.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals(10, titles(list).size());
		// Idles briefly before loading more again, so that the refresh has settled and paging
		// works from the first page again.
		AppHost.idle(10);
		footer.getChildAt(0).performClick();
		assertTrue(titles(list).size() > 10);

		Activity again = open(workCircle(1002L), R.id.wc_medicine_more);
		ListView more = (ListView) again.findViewById(R.id.announcement_listview);
		((ViewGroup) more.getAdapter().getView(more.getAdapter().getCount() - 1, null, more)).getChildAt(0).performClick();
		assertTrue(titles(more).size() > 10);
		// A pause followed by a resume reloads the first page, dropping the rows added by
		// load-more.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
		assertEquals(10, titles(more).size());
		assertTrue(titles(more).contains("用药提示10"));
	}

	@Test
	public void officeAdminPublishesANoticeWithAPictureAndDeletesIt() throws Exception {
		// Must run before the notice screen is opened, so that the picker's gallery query finds
		// the registered picture.
		File picture = holdPicture();
		Activity wc = workCircle(1000L);
		// Written onto the static user after sign-in, before any notice screen is opened.
		Constants.userentity.bphone = "13000000000";
		Constants.userentity.hospitalDepartmentName = "支持团队";
		Activity office = open(wc, R.id.wc_opt_notice);
		Activity add = open(office, R.id.titlebar_assistant_opt);
		assertEquals("发布通知公告", title(add));

		((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity buckets = AppHost.follow(add);
		((ListView) buckets.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Activity images = AppHost.follow(buckets);
		// The bucket title comes from the third column of the registered cursor.
		assertEquals("Camera", title(images));
		((GridView) images.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		images.findViewById(R.id.finish_btn).performClick();
		// After one picture is picked, the add grid holds two cells.
		assertEquals(2, ((GridView) add.findViewById(R.id.gridview)).getAdapter().getCount());

		// The nanoTime suffix keeps the title unique across runs against the same server, so
		// indexOf finds this notice and not an older one.
		String title = "手术室消毒通知" + System.nanoTime();
		((EditText) add.findViewById(R.id.announcement_title)).setText(title);
		((EditText) add.findViewById(R.id.announcement_content)).setText("周六全天消毒。");
		add.findViewById(R.id.common_titlebar_assistant).performClick();
		// Sending finishes the screen asynchronously, so the test waits for it before it checks
		// the toast.
		await(() -> add.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		office = open(wc, R.id.wc_opt_notice);
		ListView list = (ListView) office.findViewById(R.id.announcement_listview);
		int at = titles(list).indexOf(title);
		row(list, at + 1).findViewById(R.id.newsList_item_layout).performClick();
		Activity info = AppHost.follow(office);
		assertEquals(2, ((ListView) info.findViewById(R.id.listview)).getAdapter().getCount());
		assertTrue(picture.exists());

		row(list, at + 1).findViewById(R.id.newsList_item_layout).performLongClick();
		click(ShadowDialog.getLatestDialog(), R.id.dialog_delete);
		assertTrue(!titles(list).contains(title));
		// Checks that the delete request reached the server over TLS.
		assertTrue(StubServer.overTls("doclient/doclientOffice/romve.action"));
		// A freshly opened list must also lack the title, which shows the delete was made at the
		// server and not only in the adapter.
		assertTrue(!titles((ListView) open(wc, R.id.wc_opt_notice).findViewById(R.id.announcement_listview)).contains(title));
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheRow() throws Exception {
		publish("1", "重复删除的通知", "");
		Activity wc = workCircle(1000L);
		Constants.userentity.hospitalDepartmentName = "支持团队";
		// Both lists are loaded before anything is deleted, so the second still shows the notice
		// after the first has removed it.
		ListView first = (ListView) open(wc, R.id.wc_opt_notice).findViewById(R.id.announcement_listview);
		ListView second = (ListView) open(wc, R.id.wc_opt_notice).findViewById(R.id.announcement_listview);
		int at = titles(first).indexOf("重复删除的通知");
		row(first, at + 1).findViewById(R.id.newsList_item_layout).performLongClick();
		click(ShadowDialog.getLatestDialog(), R.id.dialog_delete);
		assertTrue(!titles(first).contains("重复删除的通知"));

		int rows = titles(second).size();
		row(second, at + 1).findViewById(R.id.newsList_item_layout).performLongClick();
		click(ShadowDialog.getLatestDialog(), R.id.dialog_delete);
		// The server refuses the second delete of the same notice, and the row count of the second
		// list must stay unchanged.
		assertEquals(rows, titles(second).size());
	}

	@Test
	public void newsCentreFeedsAnArticleItsTextSizeShareAndImages() throws Exception {
		// The menu_healthcabin tab is checked here as the news centre.
		Activity news = tab(workCircle(1001L), R.id.menu_healthcabin);
		assertTrue(texts(news).contains("我院开展冬季流感防治培训"));
		assertTrue(texts(news).contains("关于元旦假期门诊安排的通知"));
		assertTrue(!texts(news).contains("市中心医院职工体检通知"));

		((ViewPager) news.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		ListView notices = (ListView) ((ViewGroup) ((ViewPager) news.findViewById(R.id.viewPager)).getChildAt(1)).findViewById(R.id.base_listview);
		// ViewPager children need not be in page order, so if page child 1 lacks the notice the
		// list in child 0 is used instead.
		if (position(notices, "newsTitle", "关于元旦假期门诊安排的通知") < 0) {
			notices = (ListView) ((ViewGroup) ((ViewPager) news.findViewById(R.id.viewPager)).getChildAt(0)).findViewById(R.id.base_listview);
		}
		notices.performItemClick(null, position(notices, "newsTitle", "关于元旦假期门诊安排的通知"), 0);
		Activity detail = AppHost.follow(news);
		assertEquals("通知公告", title(detail));
		assertEquals("关于元旦假期门诊安排的通知", text(detail, R.id.tv_news_detail_title));
		// The titlebar assistant adds the article to the favourites, which are read back from
		// CollectionDao.
		detail.findViewById(R.id.news_detail_common_titlebar_assistant).performClick();
		assertEquals("关于元旦假期门诊安排的通知", new CollectionDao(RuntimeEnvironment.getApplication()).query().get(0).newsTitle);

		detail.findViewById(R.id.titlebar_assistant_opt).performClick();
		Dialog size = ShadowDialog.getLatestDialog();
		click(size, R.id.set_text_big);
		// Choosing big and confirming sets the static font string to 20pt, which is then applied
		// both to the WebView HTML and to the title text size.
		click(size, R.id.set_text_selected);
		assertEquals("font-size:20.0pt", Constants.fontString);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("font-size:20.0pt"));
		assertEquals(20f, ((TextView) detail.findViewById(R.id.tv_news_detail_title)).getTextSize(), 0.01f);

		detail.findViewById(R.id.news_detail_common_titlebar_share).performClick();
		// The share popup is global to the application, so it is looked up through the application
		// shadow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
		Intent wx = shadowOf(detail).getNextStartedActivity();
		assertEquals("WXEntryActivity", className(wx));
		// WXEntryActivity is launched with the share intent and must finish at once.
		assertTrue(AppHost.launch(WXEntryActivity.class, wx).isFinishing());

		// The page's bridge object is called through reflection, the way the WebView's script
		// would call it, and openImage has to carry @JavascriptInterface.
		Object page = shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("imagelistner");
		assertTrue(page.getClass().getMethod("openImage", String.class).isAnnotationPresent(JavascriptInterface.class));
		page.getClass().getMethod("openImage", String.class).invoke(page, "http://api.example/upload/1.jpg");
		assertEquals("http://api.example/upload/1.jpg", AppHost.follow(detail).getIntent().getStringExtra("image"));
	}

	@Test
	public void favouritesOpenDeleteAndClear() throws Exception {
		CollectionDao dao = new CollectionDao(RuntimeEnvironment.getApplication());
		// The table is cleared first so that only the three rows inserted here exist.
		dao.deleteAll();
		for (long id = 1; id <= 3; id++) {
			NewsEntity saved = new NewsEntity();
			saved.newsId = id;
			saved.newsTitle = "收藏" + id;
			saved.newsDate = "1797300300000";
			saved.newsSource = "医务科";
			dao.insert(saved);
		}
		Activity center = open(workCircle(1001L), R.id.common_titlebar_backkey);
		Activity favourites = open(center, R.id.more_collection_layout);
		assertTrue(favourites instanceof CollectionActivity);
		ListView list = (ListView) favourites.findViewById(R.id.base_listview);
		// The list shows the highest id first, so the last inserted row is at position 0.
		assertEquals("收藏3", ((NewsEntity) list.getAdapter().getItem(0)).newsTitle);

		list.performItemClick(null, 0, 0);
		assertEquals(3L, AppHost.follow(favourites).getIntent().getLongExtra("newsId", 0));

		// A long click on position 1, the middle row, followed by delete leaves the first and
		// third rows both in the list and in the table.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_delete);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("收藏1", "收藏3"), Arrays.asList(dao.query().get(0).newsTitle, dao.query().get(1).newsTitle));

		// The titlebar assistant clears every favourite, in both the list and the table.
		favourites.findViewById(R.id.common_titlebar_assistant).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, dao.query().size());
	}

	@Test
	public void learningHubAndStudyStatusOpenTheirScreens() throws Exception {
		Activity wc = workCircle(1001L);
		Activity hub = tab(wc, R.id.menu_office);
		assertEquals("ExamOnlineActivity", classOf(hub, R.id.rk_start_test_layout));
		assertEquals("LTHomeActivity", classOf(hub, R.id.rk_questions_layout));
		assertEquals("电子教材", title(open(hub, R.id.activity_officehome_schedule_btn)));
		assertEquals("视频课件", title(open(hub, R.id.rk_video_courseware_layout)));

		// The study status screen is opened from the same work circle as the hub, which is still
		// live under the tab host.
		Activity status = open(wc, R.id.wc_opt_more);
		assertEquals("学习状态", title(status));
		assertEquals("ManagerFirstActivity", classOf(status, R.id.activity_sick_skillrecord));
		assertEquals("LargeCasesActivity", classOf(status, R.id.activity_sick_check));
		assertEquals("AdminIdentificationActivity", classOf(status, R.id.activity_dep_identify));
		assertEquals("TeachAppraisedActivity", classOf(status, R.id.activity_appraise_teacher));

		assertEquals("患者管理", title(tab(wc, R.id.menu_comca)));
	}

	@Test
	public void mobileOfficeTilesAndTheDoctorScheduleByMonth() throws Exception {
		Activity wc = workCircle(1001L);
		Activity home = open(open(wc, R.id.common_titlebar_backkey), R.id.menu_office);
		assertEquals("移动办公", title(home));
		assertEquals("1", started(home, R.id.activity_officehome_notice_btn).getStringExtra("type"));
		assertEquals("3", started(home, R.id.activity_officehome_study_btn).getStringExtra("type"));
		assertEquals("ScoreVoteActivity", classOf(home, R.id.activity_officehome_scorevote_btn));
		assertEquals("SurveyHomeActivity", classOf(home, R.id.activity_officehome_search_btn));

		LocalDate today = LocalDate.now();
		Activity schedule = open(home, R.id.activity_officehome_schedule_btn);
		ViewPager pager = (ViewPager) schedule.findViewById(R.id.vp_calendar);
		AppHost.idle(100);
		// Child 0 of the pager is taken to be the current month's card when the screen first
		// opens.
		tapDay(pager.getChildAt(0), today.getYear(), today.getMonthValue(), today.getDayOfMonth());
		assertEquals(duty(today), text(schedule, R.id.doctor_calendar_schedule_title));

		LocalDate next = today.plusMonths(1).withDayOfMonth(1);
		schedule.findViewById(R.id.btn_NextMonth).performClick();
		AppHost.idle(500);
		assertEquals(next.getYear() + " - " + next.getMonthValue(), text(schedule, R.id.tvCurrentMonth));
		// The adapter reuses three card views, so the current page's card is getCurrentItem() % 3.
		View card = ((com.elvaria.angelassistant.activity.calendar.CalendarViewAdapter<?>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
		tapDay(card, next.getYear(), next.getMonthValue(), 1);
		assertEquals(duty(next), text(schedule, R.id.doctor_calendar_schedule_title));
		LocalDate back = today.minusMonths(2).withDayOfMonth(1);
		// Three steps back from next month lands two months before today.
		for (int i = 0; i < 3; i++) {
			schedule.findViewById(R.id.btnPreMonth).performClick();
			AppHost.idle(500);
		}
		assertEquals(back.getYear() + " - " + back.getMonthValue(), text(schedule, R.id.tvCurrentMonth));
		card = ((com.elvaria.angelassistant.activity.calendar.CalendarViewAdapter<?>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
		tapDay(card, back.getYear(), back.getMonthValue(), 1);
		assertEquals(duty(back), text(schedule, R.id.doctor_calendar_schedule_title));

		Activity calendar = open(wc, R.id.wc_opt_scheduling);
		ViewGroup month = (ViewGroup) calendar.findViewById(R.id.calendar_relative);
		// The calendar loads its data asynchronously, so the tap on the last child of the layout
		// is repeated until the duty shows.
		await(() -> {
			tapDay(month.getChildAt(month.getChildCount() - 1), today.getYear(), today.getMonthValue(), today.getDayOfMonth());
			return duty(today).equals(text(calendar, R.id.doctor_calendar_schedule_title));
		});
	}

	@Test
	public void aMonthWithoutAScheduleShowsRestNotThePreviousMonth() throws Exception {
		Activity schedule = open(open(open(workCircle(1001L), R.id.common_titlebar_backkey), R.id.menu_office), R.id.activity_officehome_schedule_btn);
		ViewPager pager = (ViewPager) schedule.findViewById(R.id.vp_calendar);
		LocalDate before = LocalDate.of(2025, 12, 1);
		// Steps back one month at a time from the current month to the month before the rota
		// begins.
		for (long i = ChronoUnit.MONTHS.between(before, LocalDate.now().withDayOfMonth(1)); i > 0; i--) {
			schedule.findViewById(R.id.btnPreMonth).performClick();
			AppHost.idle(500);
		}
		assertEquals("2025 - 12", text(schedule, R.id.tvCurrentMonth));
		View card = ((com.elvaria.angelassistant.activity.calendar.CalendarViewAdapter<?>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
		tapDay(card, 2025, 12, 1);
		// A month that has no schedule must show rest rather than keeping the duty from the month
		// shown before it.
		assertEquals("排班：休息", text(schedule, R.id.doctor_calendar_schedule_title));
	}

	@Test
	public void healthCabinIntroductionCallAndPhoneEdit() throws Exception {
		Activity cabin = open(open(workCircle(1001L), R.id.common_titlebar_backkey), R.id.menu_healthcabin);
		Activity brief = open(cabin, R.id.cabin_introduced);
		assertEquals("幸福路18号社区服务中心一楼", text(brief, R.id.cabin_address));
		assertEquals("幸福社区健康小屋", text(brief, R.id.cabin_name));
		String phone = text(brief, R.id.cabin_photo);
		brief.findViewById(R.id.cabin_photo).performClick();
		// The call dialog's confirm button uses the dialog_login id; confirming it starts
		// ACTION_CALL with the displayed number.
		click(ShadowDialog.getLatestDialog(), R.id.dialog_login);
		Intent call = shadowOf(brief).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());

		Activity editors = open(brief, R.id.common_titlebar_assistant);
		Activity mobile = open(editors, R.id.cabin_photo_layout);
		// The nanoTime remainder keeps at most eight digits and changes on each run, so the check
		// cannot pass on a number that was saved earlier.
		String newPhone = "010-" + (System.nanoTime() % 100000000);
		((EditText) mobile.findViewById(R.id.cabin_updatemobile)).setText(newPhone);
		mobile.findViewById(R.id.common_titlebar_assistant).performClick();
		assertTrue(mobile.isFinishing());
		// Reopening the introduction shows the saved number, which means it was stored at the
		// server and not only on screen.
		assertEquals(newPhone, text(open(cabin, R.id.cabin_introduced), R.id.cabin_photo));

		Activity address = open(editors, R.id.cabin_address_layout);
		((EditText) address.findViewById(R.id.cabin_updateaddress)).setText("幸福路18号社区服务中心一楼");
		address.findViewById(R.id.common_titlebar_assistant).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("就医问诊", title(open(cabin, R.id.appointment_layout)));
	}

	@Test
	public void healthCabinOwnerTeamAndEducationFeed() throws Exception {
		// User 1003 owns the cabin, so the master screen and the team header both show that user.
		Activity cabin = open(open(workCircle(1003L), R.id.common_titlebar_backkey), R.id.menu_healthcabin);
		assertEquals("张伟", text(open(cabin, R.id.cabin_master), R.id.real_cabin_master_name));

		Activity team = open(cabin, R.id.cabin_members);
		assertEquals("张伟", text(team, R.id.acc_name));
		ListView members = (ListView) team.findViewById(R.id.team_listview);
		// The member row is found by its name field, so the click works wherever that row sits in
		// the list.
		members.performItemClick(null, position(members, "name", "王芳"), 0);
		Activity card = AppHost.follow(team);
		assertEquals("成员名片", title(card));
		assertEquals("王芳", text(card, R.id.team_name));
		assertEquals("内科", text(card, R.id.team_department));

		Activity feed = open(cabin, R.id.cabin_mission);
		assertTrue(texts(feed).contains("血压偏高请低盐饮食，每周复测两次。"));
		assertTrue(StubServer.overTls("doclient/healthEducation/educationList.action"));
		Fragment[] kinds = { HealthCommentFragment.newInstance(), HealthKnowledgeFragment.newInstance(), HealthRequestFragment.newInstance() };
		String[] posts = { "医生讲解很耐心，谢谢！", "冬季老年人防跌倒要点", "想咨询糖尿病饮食搭配。" };
		for (int i = 0; i < kinds.length; i++) {
			FragmentManager pages = ((FragmentActivity) feed).getSupportFragmentManager();
			// Each fragment is added straight into the feed's content view, and the pending
			// transaction is executed so that getView is ready.
			pages.beginTransaction().add(android.R.id.content, kinds[i]).commit();
			pages.executePendingTransactions();
			AppHost.idle(100);
			ListView posted = (ListView) kinds[i].getView().findViewById(R.id.health_listview);
			// The first data item, past any headers, must be that kind's post.
			assertEquals(posts[i], ((MissionEntity) posted.getItemAtPosition(posted.getHeaderViewsCount())).officeTitle);
		}

		Activity brief = open(cabin, R.id.cabin_introduced);
		brief.findViewById(R.id.common_titlebar_assistant).performClick();
		// Although this user owns the cabin in the header, editing the introduction is refused
		// here with a toast.
		assertEquals("您不是屋主，无法修改小屋信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithoutACabinIsTurnedAway() throws Exception {
		Activity cabin = open(open(workCircle(1002L), R.id.common_titlebar_backkey), R.id.menu_healthcabin);
		// User 1002 is no member of any cabin, so the introduction tile starts nothing and shows a
		// toast.
		assertEquals(null, classOf(cabin, R.id.cabin_introduced));
		assertEquals("您不是小屋成员或未登录", ShadowToast.getTextOfLatestToast());
	}
}
