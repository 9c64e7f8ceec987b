/*
 * Drives the learning screens end to end: online exams, the question bank with its downloads,
 * wrong and collected questions, big cases, and disease records by rotation and status. tab signs
 * a user in, launches the index screen and clicks a menu tab. The other helpers build list rows,
 * show pager pages, tap exam options and confirm dialogs. Polling goes through AppHost.await with
 * a condition, so the background replies of the stub server land before assertions.
 * StubServer.overTls checks that certain requests went over TLS.
 */
package com.elvaria.angelassistant;

import static com.elvaria.angelassistant.AppHost.await;
import static com.elvaria.angelassistant.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineActivity;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineDetailActivity;
import com.elvaria.angelassistant.plugins.largecases.bean.BigCasesEntity;
import com.elvaria.angelassistant.plugins.sickrecord.ManagerFirstActivity;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The learning jobs: online exams, the question bank, big cases and disease records, each from the
 * start. The app keeps one local database helper for the process, so a user's downloaded packages
 * and marks outlive a test: the question-bank tests each use their own users.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {

	/**
	 * The stub server starts once before any test of the class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Starts the app for a signed-in user and opens the tab behind the given menu button. */
	static Activity tab(long userId, int menu) throws Exception {
		// Always writes a user entity holding only the given id, then waits three seconds of idle
		// for the index screen's delayed start.
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":" + userId + "}").commit();
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		Tab_MainActivity tabs = (Tab_MainActivity) AppHost.follow(index);
		// After the menu click, the current activity is the screen of that tab.
		tabs.findViewById(menu).performClick();
		return tabs.getCurrentActivity();
	}

	/** Clicks the shown view with the text, as a finger on a button without an id. */
	static void clickText(Activity activity, String text) {
		// Only views that take touches are searched, and the first with the exact text is clicked;
		// if none has it, the test fails with an AssertionError.
		for (View view : activity.getWindow().getDecorView().getTouchables()) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Hands the result of an activity started for a result back to its starter. */
	static void finishTo(Activity starter, Activity started) {
		// Unlike a real return this does not check that the started screen is finishing, and it
		// runs no idle afterwards.
		shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	static int rows(ListView list) {
		// Counts data rows only, without headers and footers, and gives 0 before an adapter is
		// set, so polls can call it before the list loads.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the list's first exam and waits while its paper loads. */
	static ExamOnlineDetailActivity firstExam(ListView list) throws Exception {
		// The first data row sits just after the headers, and the list's context is its activity,
		// from which the exam screen is followed.
		clickRow(list, list.getHeaderViewsCount());
		ExamOnlineDetailActivity exam = (ExamOnlineDetailActivity) AppHost.follow((Activity) list.getContext());
		AppHost.idle(300);
		return exam;
	}

	static void clickRow(ListView list, int row) {
		// Builds the row's view from the adapter and passes the row as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The page at the position, shown. */
	static View page(ViewPager pager, int position) {
		// Jumps without animation, and the idle lets the page's fragment build its view before it
		// is returned.
		pager.setCurrentItem(position, false);
		AppHost.idle(300);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	/** Taps the option (0 is A) on an exam or practice page. */
	static void choose(View page, int option) throws Exception {
		View exam = page.findViewById(R.id.frag_exam_content_listview);
		// An exam page and a practice page hold their options in lists with different ids.
		ListView options = (ListView) (exam != null ? exam : page.findViewById(R.id.frag_practice_content_listview));
		// Waits until the option list is long enough to have the index.
		await(() -> options.getAdapter().getCount() > option);
		// The click goes to the option's item layout inside a freshly built row view.
		options.getAdapter().getView(option, null, options).findViewById(R.id.frag_exam_item_layout).performClick();
	}

	static void confirm() {
		// Presses the submit button of the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
	}

	static ListView exams(long userId) throws Exception {
		Activity exams = open(tab(userId, R.id.menu_office), R.id.rk_start_test_layout);
		assertTrue(exams instanceof ExamOnlineActivity);
		return (ListView) exams.findViewById(R.id.ploadlistview);
	}

	@Test
	public void listsTheOnlineExamsAndRefusesClosedOnes() throws Exception {
		ListView list = exams(1004);
		int headers = list.getHeaderViewsCount();
		// Three exams plus the list's headers and footers make up the adapter count.
		assertEquals(3 + headers + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertTrue(AppHost.visibleTexts((Activity) list.getContext()).containsAll(Arrays.asList("内科出科理论考试", "进行中", "外科入科考试", "未开始", "已考过")));
		// The second exam has not started and the third has already been taken, and each is
		// refused with its own toast.
		clickRow(list, headers + 1);
		assertEquals("考试还未开始", ShadowToast.getTextOfLatestToast());
		clickRow(list, headers + 2);
		assertEquals("您已考过此试卷", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takesAnExamAndTheServerScoresIt() throws Exception {
		ListView list = exams(1005);
		ExamOnlineDetailActivity exam = firstExam(list);
		// Page 0 is a single-choice question and page 1 a multiple-choice one that takes three
		// options.
		choose(page(exam.myViewPager, 0), 0);
		assertTrue(AppHost.visibleTexts(exam).contains("急性心肌梗死最早出现的血清标志物是"));
		View multiple = page(exam.myViewPager, 1);
		for (int option = 0; option < 3; option++) {
			choose(multiple, option);
		}
		((EditText) page(exam.myViewPager, 2).findViewById(R.id.ed1)).setText("100");
		((EditText) page(exam.myViewPager, 3).findViewById(R.id.frag_exam_edit_answer)).setText("劳累、感染");
		page(exam.myViewPager, 4).findViewById(R.id.frag_exam_answer_submit_layout).performClick();
		confirm();
		// The server returns the score, which the toast repeats.
		assertEquals("提交成功,您的分数为80", ShadowToast.getTextOfLatestToast());
		assertTrue(exam.isFinishing());
	}

	@Test
	public void anExamTheServerRefusesIsLeftWithItsMessage() throws Exception {
		ListView list = exams(1004);
		Activity exams = (Activity) list.getContext();
		// Launching the third exam directly with its list item as the extra skips the list's own
		// refusal, so the refusal the detail screen shows comes from the server.
		Intent intent = new Intent(exams, ExamOnlineDetailActivity.class).putExtra("ExamPaperList",
				(Serializable) list.getAdapter().getItem(list.getHeaderViewsCount() + 2));
		Activity exam = AppHost.launch(ExamOnlineDetailActivity.class, intent);
		AppHost.idle(100);
		assertEquals("考试次数已用完，即将退出此次考试", ShadowToast.getTextOfLatestToast());
		assertTrue(exam.isFinishing());
	}

	/** Opens the question bank, the first subject's packages, and downloads the first package. */
	static Activity download(long userId) throws Exception {
		Activity home = open(tab(userId, R.id.menu_office), R.id.rk_questions_layout);
		ExpandableListView tree = (ExpandableListView) home.findViewById(R.id.expandable_listview);
		// Waits for the two subject groups, expands the first, and clicks its first child; with
		// the group at flat position 0 the child is at 1.
		await(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 2);
		tree.expandGroup(0);
		tree.performItemClick(tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree), 1, 0);
		Activity packages = AppHost.follow(home);
		GridView grid = (GridView) packages.findViewById(R.id.gvDloadSubject);
		// The first subject offers two packages, and the first is downloaded.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		await(() -> "题库资源包下载成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The downloaded package and the one still to download show their states side by side.
		assertTrue(AppHost.visibleTexts(packages).containsAll(Arrays.asList("内科学基础题库", "已下载", "外科学基础题库", "点击下载")));
		return home;
	}

	/** Opens the question bank and its first package under my packages. */
	static ViewPager practise(long userId) throws Exception {
		Activity home = open(tab(userId, R.id.menu_office), R.id.rk_questions_layout);
		GridView mine = (GridView) home.findViewById(R.id.my_questions_gridview);
		await(() -> mine.getAdapter() != null);
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		Activity practice = AppHost.follow(home);
		ViewPager pager = (ViewPager) practice.findViewById(R.id.question_practice_viewpager);
		await(() -> pager.getAdapter() != null);
		return pager;
	}

	@Test
	public void downloadsAQuestionPackageIntoMyPackages() throws Exception {
		download(1003);
		// Reopening the question bank lists the single downloaded package under the user's own
		// packages.
		Activity home = open(tab(1003, R.id.menu_office), R.id.rk_questions_layout);
		GridView mine = (GridView) home.findViewById(R.id.my_questions_gridview);
		await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		assertTrue(AppHost.visibleTexts(home).contains("内科学基础题库"));
	}

	/** Leaves a practice through its save dialog. */
	static void leave(Activity practice) {
		// The back key opens a save dialog whose confirm finishes the practice.
		practice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm();
		assertTrue(practice.isFinishing());
	}

	@Test
	public void practisesAPackageAndKeepsTheMarksPerUser() throws Exception {
		download(1004);
		// background reads start late, after the pager has built the next page
		ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
		// The executor override must come after the download and before the practice opens, so the
		// download runs as usual.
		ViewPager pager = practise(1004);
		Activity practice = (Activity) pager.getContext();
		// The package holds three questions.
		assertEquals(3, pager.getAdapter().getCount());
		View first = page(pager, 0);
		choose(first, 1);
		ListView options = (ListView) first.findViewById(R.id.frag_practice_content_listview);
		assertEquals("阿司匹林", ((TextView) options.getAdapter().getView(0, null, options).findViewById(R.id.frag_exam_item_content)).getText().toString());
		// After the first answer the practice moves on to the second question by itself.
		AppHost.idle(500);
		assertEquals(1, pager.getCurrentItem());
		View second = page(pager, 1);
		choose(second, 0);
		AppHost.idle(300);
		// A wrong answer goes to the wrong-answer bank and shows its explanation.
		assertEquals("该题目已添加到错题库! ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, second.findViewById(R.id.frag_practice_detail_explain_layout).getVisibility());
		practice.findViewById(R.id.collectSubject).performClick();
		AppHost.idle(100);
		assertEquals("已成功收藏了本题!", ShadowToast.getTextOfLatestToast());
		practice.findViewById(R.id.openAnswerCard).performClick();
		// The answer card has one cell per question, three here.
		assertEquals(3, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.exam_online_dialog_gridview)).getAdapter().getCount());
		leave(practice);

		// The first user's wrong answer is kept, while user 1002 has none.
		Activity errors = open(open(tab(1004, R.id.menu_office), R.id.rk_questions_layout), R.id.more_error_layout);
		assertEquals(1, ((ListView) errors.findViewById(R.id.ploadlistview)).getAdapter().getCount());
		open(open(tab(1002, R.id.menu_office), R.id.rk_questions_layout), R.id.more_error_layout);
		// the question-bank home's own loading may toast after the error screen does
		await(() -> ShadowToast.showedToast("您没有错题记录, 继续加油!"));
	}

	@Test
	public void reviewsWrongAndCollectedQuestionsAndClearsTheWrongOnes() throws Exception {
		download(1005);
		ViewPager pager = practise(1005);
		// One answer and one collected question are made, then saved by leaving.
		choose(page(pager, 0), 0);
		((Activity) pager.getContext()).findViewById(R.id.collectSubject).performClick();
		leave((Activity) pager.getContext());

		Activity home = open(tab(1005, R.id.menu_office), R.id.rk_questions_layout);
		Activity errors = open(home, R.id.more_error_layout);
		ListView list = (ListView) errors.findViewById(R.id.ploadlistview);
		// The first wrong-answer row opens a practice of that one question.
		clickRow(list, 0);
		Activity wrong = AppHost.follow(errors);
		await(() -> ((ViewPager) wrong.findViewById(R.id.question_practice_viewpager)).getAdapter() != null);
		assertEquals(1, ((ViewPager) wrong.findViewById(R.id.question_practice_viewpager)).getAdapter().getCount());
		leave(wrong);

		home.findViewById(R.id.more_collection_layout).performClick();
		// Collected questions are offered in a list dialog, and its first entry is opened.
		ListView collected = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		collected.performItemClick(null, 0, 0);
		Activity kept = AppHost.follow(home);
		await(() -> ((ViewPager) kept.findViewById(R.id.question_practice_viewpager)).getAdapter() != null);
		assertEquals(1, ((ViewPager) kept.findViewById(R.id.question_practice_viewpager)).getAdapter().getCount());
		// Tapping collect again on a collected question removes it, so after leaving there are
		// none left.
		kept.findViewById(R.id.collectSubject).performClick();
		AppHost.idle(100);
		assertEquals("已取消对本题的收藏!", ShadowToast.getTextOfLatestToast());
		leave(kept);
		home.findViewById(R.id.more_collection_layout).performClick();
		AppHost.idle(100);
		assertEquals("您还没有收藏的题目!", ShadowToast.getTextOfLatestToast());

		// The title-bar button clears every wrong answer, and the list already on screen empties.
		errors.findViewById(R.id.common_titlebar_assistant).performClick();
		await(() -> "已清除所有的错题!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void teacherSearchesViewsAndPassesABigCase() throws Exception {
		Activity cases = open(open(tab(1003, R.id.menu_news), R.id.wc_opt_more), R.id.activity_sick_check);
		ListView list = (ListView) cases.findViewById(R.id.ploadlistview);
		// The teacher sees two big cases, one not yet reviewed and one passed.
		await(() -> rows(list) == 2);
		assertTrue(AppHost.visibleTexts(cases).containsAll(Arrays.asList("张建国", "未审核", "王强", "已通过")));
		assertTrue(StubServer.overTls("hospital/bigCases/findBigCasesList.action"));
		// The search screen returns its query as a result, so it is handed back with finishTo
		// before the list filters down to one row.
		Activity search = open(cases, R.id.right_top_icon);
		((EditText) search.findViewById(R.id.lc_search_name)).setText("张");
		clickText(search, "搜索");
		finishTo(cases, search);
		await(() -> rows(list) == 1);

		clickRow(list, list.getHeaderViewsCount());
		Activity detail = AppHost.follow(cases);
		assertTrue(AppHost.visibleTexts(detail).containsAll(Arrays.asList("张建国", "男", "62岁", "已婚", "冠心病 不稳定型心绞痛", "病史陈述者:患者本人")));
		ListView sections = (ListView) detail.findViewById(R.id.mylistview);
		// Sections are matched by title, and clicking the vital-signs section shows its values.
		for (int i = 0; i < sections.getCount(); i++) {
			if ("生命体征".equals(((BigCasesEntity) sections.getItemAtPosition(i)).getcTitle())) {
				clickRow(sections, i);
			}
		}
		AppHost.idle(100);
		assertTrue(AppHost.visibleTexts(detail).containsAll(Arrays.asList("T: 36.5", "BP: 130/80")));
		// Passing finishes the detail screen, and handing its result back makes the list reload
		// with no unreviewed case left.
		detail.findViewById(R.id.through_btn).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		finishTo(cases, detail);
		await(() -> AppHost.visibleTexts(cases).contains("已通过"));
		assertFalse(AppHost.visibleTexts(cases).contains("未审核"));
	}

	@Test
	public void bigCasesOpenForAUserWithoutARotation() throws Exception {
		Activity more = open(tab(1003, R.id.menu_news), R.id.wc_opt_more);
		// Clears the static rotation before the list opens, and the big cases must still load.
		Constants.depRotate = null;
		Activity cases = open(more, R.id.activity_sick_check);
		await(() -> rows((ListView) cases.findViewById(R.id.ploadlistview)) == 2);
	}

	/** The list of the record-list page at the tab, shown once it has loaded. */
	static ListView statusList(ViewPager pager, int position) throws Exception {
		View page = page(pager, position);
		// A page counts as loaded once its loading view is gone.
		await(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
		return (ListView) page.findViewById(R.id.base_listview);
	}

	@Test
	public void traineeSeesTheDiseaseRecordsOfEachRotationByStatus() throws Exception {
		Activity records = open(open(tab(1004, R.id.menu_news), R.id.wc_opt_more), R.id.activity_sick_skillrecord);
		assertTrue(AppHost.visibleTexts(records).containsAll(Arrays.asList("外科", "急性阑尾炎", "周期：2月", "基本例数：2")));
		// The title opens a popup of rotations, reached as the application's latest popup.
		records.findViewById(R.id.common_titlebar_title).performClick();
		ListView departments = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chcity_popwind_lv_city);
		assertEquals("已轮转：内科", departments.getItemAtPosition(0));
		departments.performItemClick(null, 0, 0);
		AppHost.idle(100);
		// Choosing the first rotation shows its diseases and the count of rejected records.
		assertTrue(AppHost.visibleTexts(records).containsAll(Arrays.asList("已轮转：内科", "冠心病", "2型糖尿病", "被驳回：1")));

		ListView diseases = (ListView) records.findViewById(R.id.base_listview);
		// The second disease's records open in a pager with one tab per status.
		clickRow(diseases, diseases.getHeaderViewsCount() + 1);
		ViewPager pager = (ViewPager) AppHost.follow(records).findViewById(R.id.viewPager);
		assertEquals(1, rows(statusList(pager, 0)));
		assertEquals(0, rows(statusList(pager, 1)));
		ListView rejected = statusList(pager, 4);
		assertEquals(1, rows(rejected));
		assertTrue(StubServer.overTls("hospital/disease/findDiseaseInfoList.action"));
		// A rejected record's row shows no checkbox, so it cannot be picked for a batch.
		assertEquals(View.GONE, rejected.getAdapter().getView(rejected.getHeaderViewsCount(), null, rejected)
				.findViewById(R.id.sick_record_list_checkbox).getVisibility());
	}

	@Test
	public void aRotationOfTwelveMonthsShowsItsWholePeriod() throws Exception {
		Activity records = open(open(tab(1004, R.id.menu_news), R.id.wc_opt_more), R.id.activity_sick_skillrecord);
		records.findViewById(R.id.common_titlebar_title).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chcity_popwind_lv_city)).performItemClick(null, 0, 0);
		AppHost.idle(100);
		// The twelve-month cycle of this rotation is shown in full.
		assertTrue(AppHost.visibleTexts(records).containsAll(Arrays.asList("已轮转：内科", "周期：12月")));
	}

	@Test
	public void teacherPicksATraineeAndPassesRecordsInABatch() throws Exception {
		Activity manager = open(open(tab(1003, R.id.menu_news), R.id.wc_opt_more), R.id.activity_sick_skillrecord);
		assertTrue(manager instanceof ManagerFirstActivity);
		ListView departments = (ListView) manager.findViewById(R.id.dep_listview);
		ListView persons = (ListView) manager.findViewById(R.id.person_listview);
		// Picking a department fills the trainee list, and picking the first trainee opens that
		// trainee's records.
		clickRow(departments, 0);
		assertEquals("李娜", ((TextView) persons.getAdapter().getView(0, null, persons).findViewById(R.id.personname)).getText());
		clickRow(persons, 0);
		Activity records = AppHost.follow(manager);
		ListView diseases = (ListView) records.findViewById(R.id.base_listview);
		clickRow(diseases, diseases.getHeaderViewsCount());
		Activity list = AppHost.follow(records);
		// Tab 2 holds the records waiting for review.
		ListView toReview = statusList((ViewPager) list.findViewById(R.id.viewPager), 2);
		assertEquals(1, rows(toReview));
		// Ticks the record's checkbox before the batch pass, which finishes the screen.
		toReview.getAdapter().getView(toReview.getHeaderViewsCount(), null, toReview).findViewById(R.id.sick_record_list_checkbox).performClick();
		AppHost.idle(100);
		list.findViewById(R.id.activity_sick_record_list_agree).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
		// Reopening the same disease shows nothing left to review.
		clickRow(diseases, diseases.getHeaderViewsCount());
		assertEquals(0, rows(statusList((ViewPager) AppHost.follow(records).findViewById(R.id.viewPager), 2)));
	}
}
