/*
 * Drives the app's evaluation screens end to end under Robolectric against the stub server that
 * AppHost starts, each test acting as one signed-in user: score sheets and votes, questionnaires,
 * appraisals of teachers and departments, and rotation identification. A test signs in by writing
 * a user entity into shared preferences, launches the index screen and follows each activity the
 * app starts. It then finds views by their shown text, taps the nearest clickable ancestor, and
 * asserts on toasts, finishing state and visible texts. The static helpers at the end do the
 * view-tree searches and the polling waits, which let background replies land between steps.
 */
package com.elvaria.angelassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.activity.WorkCircleActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.afteridentification.activity.AdminIdentificationActivity;
import com.elvaria.angelassistant.plugins.afteridentification.activity.AfterIdentificationActivity;
import com.elvaria.angelassistant.plugins.afteridentification.activity.PersonalSummaryActivity;
import com.elvaria.angelassistant.plugins.afteridentification.activity.TeachingEvaluationActivity;
import com.elvaria.angelassistant.plugins.scorevote.ScoreDetailActivity;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.scorevote.VoteTwoDetailActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SubmitSuccessActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.AppraisedDetailTwoActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.ManagerDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 考评: 评分, 投票, 问卷, 带教评价, 出科鉴定, each from the work circle as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EvaluationJobsTest {

	/**
	 * Runs once before any test of the class, so every test sends its requests to the same running
	 * stub server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void traineeFillsInAScoreSheet() throws Exception {
		// The list holds sheets in progress and sheets not yet started, and a title that is not
		// offered to this user must be absent.
		Activity list = open(signIn(1004), R.id.wc_opt_score_vote);
		assertTrue(list instanceof ScoreVoteActivity);
		assertTrue(texts(list).contains("评分中"));
		assertTrue(texts(list).contains("未开始"));
		assertTrue(!texts(list).contains("上半年病历书写评分"));

		// A sheet that has not started only toasts and opens nothing, so the follow after the next
		// tap returns the sheet in progress and not a stale screen.
		tapItem(list, "外科手术示教评分");
		assertEquals("评分还未开始,请耐心等待", ShadowToast.getTextOfLatestToast());
		tapItem(list, "内科教学查房评分");
		Activity sheet = AppHost.follow(list);
		assertTrue(sheet instanceof ScoreDetailActivity);
		tap(within(sheet, "教学准备充分"), "好");
		tap(within(sheet, "讲解清楚，重点突出"), "中");
		// The total is recomputed on each choice; the two choices made here give 16. The list is
		// passed as the failure message so a mismatch shows what the screen holds.
		assertTrue(texts(sheet).toString(), texts(sheet).contains("总分：16分"));
		((EditText) sheet.findViewById(R.id.score_edittext_content)).setText("多安排病例讨论");
		// Constants.grade is static and is read again on each submit, so its end time is saved,
		// set one second into the past to force the refusal, then restored before the second
		// submit goes through.
		long end = Constants.grade.getGendTime();
		Constants.grade.setGendTime(System.currentTimeMillis() - 1000); // the period ends while the sheet is open
		tap(sheet, "提交");
		assertEquals("评分已结束, 不能再评!", ShadowToast.getTextOfLatestToast());
		Constants.grade.setGendTime(end);
		tap(sheet, "提交");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sheet.isFinishing());

		// A fresh sign-in reloads the list from the server, so the row now shows as scored and
		// tapping it is refused.
		Activity again = open(signIn(1004), R.id.wc_opt_score_vote);
		assertTrue(texts(again).contains("已评分"));
		tapItem(again, "内科教学查房评分");
		// Gives the reply of the reopen request time to post its toast.
		AppHost.idle(10);
		assertEquals("您已经评论过,不能再评分", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void traineeCastsAVoteOnce() throws Exception {
		Activity list = open(signIn(1004), R.id.wc_opt_score_vote);
		// Switches the list from score sheets to votes.
		list.findViewById(R.id.radio_vote).performClick();
		tapItem(list, "内科带教满意度");
		Activity vote = AppHost.follow(list);
		assertTrue(vote instanceof VoteTwoDetailActivity);
		// Searching only inside the question's own group keeps an option label that several
		// questions share from matching the wrong question.
		tap(within(vote, "教学安排"), "满意");
		tap(within(vote, "带教态度"), "一般");
		// The submit button sits in the same group as the last question, so it is looked up from
		// there.
		tap(within(vote, "带教态度"), "提交");
		// The submit reply comes back in the background, so the toast is polled for rather than
		// read at once.
		awaitToast("提交成功");
		assertTrue(vote.isFinishing());

		Activity again = open(signIn(1004), R.id.wc_opt_score_vote);
		tapItem(again, "内科带教满意度");
		assertEquals("您已投过此项投票，不能重复投票", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void traineeAnswersAQuestionnaire() throws Exception {
		Activity home = surveys(1004);
		Activity survey = questionnaire(home);
		tick(survey, "B . 满意");
		tick(survey, "A . 临床技能");
		tick(survey, "C . 医患沟通");
		// The question takes at most two options, so the third tick is refused with a toast and is
		// not counted.
		tick(survey, "B . 科研方法");
		assertEquals("该题目最多选择: 2 个选项.", ShadowToast.getTextOfLatestToast());
		// The two fill-in boxes come in view-tree order: the first takes a number, the second free
		// text.
		List<View> edits = all(survey.getWindow().getDecorView(), R.id.item_survey_edit_fill);
		((EditText) edits.get(0)).setText("2");
		((EditText) edits.get(1)).setText("多一些病例讨论");
		tap(survey, "提交问卷");
		// Polls until the submit reply starts the success screen, then goes there.
		Activity done = awaitNext(survey);
		assertTrue(done instanceof SubmitSuccessActivity);
		await(done, "参与人数: 1 人");

		tapItem(done, "住院医师规范化培训满意度调查");
		Activity results = AppHost.follow(done);
		// The one submission just made is the only one, so its option shows 1 person at 100%;
		// submitting again from the results is refused by the server.
		await(results, "1 人(100.0%)");
		tap(results, "提交问卷");
		awaitToast("请求失败 您已提交过该问卷");
	}

	@Test
	public void traineeAppraisesTeacherAndDepartment() throws Exception {
		Activity study = open(signIn(1004), R.id.wc_opt_more);
		Activity list = open(study, R.id.activity_appraise_teacher);
		// Each department row carries its own evaluate button; tapping the row itself would not
		// open the form.
		rowOf(list, "内科").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		Activity form = AppHost.follow(list);
		assertTrue(form instanceof AppraisedDetailTwoActivity);
		tap(within(form, "带教认真负责"), "10分");
		tap(within(form, "注重临床思维培养"), "8分");
		tap(within(form, "总体印象"), "优秀");
		// Both comment boxes are looked up before the switch to the department part, so the second
		// box is written to after the switch without a new search.
		List<View> comments = all(form.getWindow().getDecorView(), R.id.appraised_write_fragment_oveimpr);
		((EditText) comments.get(0)).setText("讲解耐心");
		form.findViewById(R.id.radio_vote).performClick();
		tap(within(form, "入科教育安排合理"), "8分");
		((EditText) comments.get(1)).setText("安排有序");
		// The title-bar button only asks for confirmation; the dialog's submit button sends the
		// appraisal.
		form.findViewById(R.id.titlebar_assistant_opt1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		Activity again = open(open(signIn(1004), R.id.wc_opt_more), R.id.activity_appraise_teacher);
		rowOf(again, "内科").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		// Once an appraisal is done, the evaluate button starts nothing, so follow finds no
		// activity and returns null.
		assertEquals(null, AppHost.follow(again));
	}

	@Test
	public void managerSeesTheAppraisalOfATeacherAndADepartment() throws Exception {
		// User 1000 opens the same list as a manager, and a row is found by its trainee label
		// rather than by department.
		Activity list = open(open(signIn(1000), R.id.wc_opt_more), R.id.activity_appraise_teacher);
		rowOf(list, "培训人员：陈杰").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		Activity detail = AppHost.follow(list);
		assertTrue(detail instanceof ManagerDetailActivity);
		List<String> texts = texts(detail);
		// Both halves of the appraisal must show: the department part's grade, comment, item and
		// score, and the teacher part's.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("良好", "带教安排有序", "入科教育安排合理", "8分")));
		assertTrue(texts.containsAll(Arrays.asList("优秀", "讲解耐心细致", "带教认真负责", "10分", "注重临床思维培养")));
	}

	@Test
	public void traineeWritesTheSummaryOfARotation() throws Exception {
		Activity list = open(open(signIn(1004), R.id.wc_opt_more), R.id.activity_dep_identify);
		assertTrue(list instanceof AfterIdentificationActivity);
		// A rotation already summed up shows as filled in its row.
		assertEquals("已填写", ((TextView) rowOf(list, "内科").findViewById(R.id.after_fill)).getText().toString());
		tapItem(list, "儿科");
		Activity details = AppHost.follow(list);
		assertTrue(texts(details).containsAll(Arrays.asList("大病例", "病例信息统计")));
		Activity summary = edit(details);
		assertTrue(summary instanceof PersonalSummaryActivity);
		((EditText) summary.findViewById(R.id.content_comment)).setText("掌握了儿科常见病的诊治");
		tap(summary, "完成");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The summary screen was started for a result, so its result is handed back to the details
		// screen, which reloads and then shows the new text.
		back(details, summary);
		await(details, "掌握了儿科常见病的诊治");
	}

	@Test
	public void teacherEvaluatesATraineesRotation() throws Exception {
		// User 1003 gets the administrator's version of the identification list.
		Activity list = open(open(signIn(1003), R.id.wc_opt_more), R.id.activity_dep_identify);
		assertTrue(list instanceof AdminIdentificationActivity);
		((EditText) list.findViewById(R.id.admin_titlebar_title)).setText("陈杰");
		tap(list, "搜索");
		assertFalse(texts(list).contains("李娜"));
		tapItem(list, "陈杰");
		Activity details = AppHost.follow(list);
		Activity form = edit(details);
		assertTrue(form instanceof TeachingEvaluationActivity);
		((EditText) form.findViewById(R.id.edit_theory)).setText("80");
		((EditText) form.findViewById(R.id.edit_skill)).setText("90");
		((EditText) form.findViewById(R.id.edit_daily)).setText("85");
		((EditText) form.findViewById(R.id.teaching_comment)).setText("操作规范");
		tap(form, "完成");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		back(details, form);
		await(details, "操作规范");
		assertTrue(texts(details).containsAll(Arrays.asList("综合成绩:85", "理论成绩:80", "操作规范")));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void scoreSheetCountsOneChoicePerItemAndWantsEveryItem() throws Exception {
		// Uses its own user, so the sheet is still open to score.
		Activity list = open(signIn(1005), R.id.wc_opt_score_vote);
		tapItem(list, "内科教学查房评分");
		Activity sheet = AppHost.follow(list);
		tap(within(sheet, "教学准备充分"), "好");
		// A second choice on the same item replaces the first, so only the 差 choice is counted: 2
		// points.
		tap(within(sheet, "教学准备充分"), "差");
		assertTrue(texts(sheet).contains("总分：2分"));
		tap(sheet, "提交");
		// Submitting with any item unchosen is refused and the sheet stays open.
		assertEquals("您还有未选的评分,请全部选完在提交", ShadowToast.getTextOfLatestToast());
		assertTrue(!sheet.isFinishing());
	}

	@Test
	public void gridVoteTakesAtMostItsNumberOfPicks() throws Exception {
		Activity list = open(signIn(1005), R.id.wc_opt_score_vote);
		list.findViewById(R.id.radio_vote).performClick();
		tapItem(list, "年度优秀带教老师评选");
		Activity vote = AppHost.follow(list);
		tap(vote, "王芳");
		tap(vote, "张伟");
		tap(vote, "刘洋");
		// The third pick is over the vote's limit and is refused.
		assertEquals("您的票权已选完", ShadowToast.getTextOfLatestToast());
		// Taps a picked name again and then the refused name, before submitting.
		tap(vote, "张伟");
		tap(vote, "刘洋");
		tap(vote, "提交");
		awaitToast("提交完成");

		Activity again = open(signIn(1005), R.id.wc_opt_score_vote);
		assertEquals("已投票", ((TextView) rowOf(again, "年度优秀带教老师评选").findViewById(R.id.vote_status)).getText().toString());
	}

	@Test
	public void endedQuestionnaireCannotBeAnswered() throws Exception {
		Activity home = surveys(1004);
		// An ended questionnaire still opens after the toast, but read-only.
		tapItem(home, "食堂服务调查");
		assertEquals("该问卷已过期!", ShadowToast.getTextOfLatestToast());
		Activity survey = AppHost.follow(home);
		await(survey, "问卷已过期");
		assertTrue(!survey.findViewById(R.id.survey_submit).isEnabled());
	}

	@Test
	public void answersOfAQuestionnaireLeftUnsubmittedAreNotSentLater() throws Exception {
		Activity home = surveys(1005);
		Activity left = questionnaire(home);
		tick(left, "B . 满意");
		// The back key asks whether to leave; the positive button finishes the screen with its
		// tick unsent.
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(10);
		assertTrue(left.isFinishing());

		Activity survey = questionnaire(home);
		tick(survey, "A . 临床技能");
		tap(survey, "提交问卷");
		awaitNext(survey);
		// Reads what the stub server received; the last entry of surveyAnswers is this submission,
		// and it must hold the one answer given now, not the tick from the screen that was left.
		JsonArray sent = AccountJobsTest.field("data", JsonObject.class).getAsJsonArray("surveyAnswers");
		assertEquals(1, sent.get(sent.size() - 1).getAsJsonObject().getAsJsonObject("answers").size());
	}

	@Test
	public void appraisalWantsEveryItemAndForgetsACancelledOne() throws Exception {
		Activity list = open(open(signIn(1004), R.id.wc_opt_more), R.id.activity_appraise_teacher);
		rowOf(list, "儿科").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		Activity form = AppHost.follow(list);
		tap(within(form, "带教认真负责"), "10分");
		tap(within(form, "注重临床思维培养"), "10分");
		// Going back asks first, and the cancel button leaves the form and drops its answers.
		tap(form, "返回");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertTrue(form.isFinishing());

		// The reopened form starts empty, so with only the department item answered the teacher
		// items are still missing and the submit is refused.
		rowOf(list, "儿科").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		form = AppHost.follow(list);
		form.findViewById(R.id.radio_vote).performClick();
		tap(within(form, "入科教育安排合理"), "10分");
		form.findViewById(R.id.titlebar_assistant_opt1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		assertEquals("您还有科室信息未评价，请评价完再提交", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void refusedSubmitKeepsTheFormAndItsAnswers() throws Exception {
		Activity list = open(open(signIn(1004), R.id.wc_opt_more), R.id.activity_appraise_teacher);
		rowOf(list, "外科").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		// Both forms are opened for the same row before either is sent, so the server sees two
		// appraisals of one department.
		Activity first = AppHost.follow(list);
		rowOf(list, "外科").findViewById(R.id.teach_item_appraised_evaluate).performClick();
		Activity second = AppHost.follow(list);
		for (Activity form : Arrays.asList(first, second)) {
			// The first form gets 10 on each item and the second 8, so the two submissions differ.
			String score = form == first ? "10分" : "8分";
			tap(within(form, "带教认真负责"), score);
			tap(within(form, "注重临床思维培养"), score);
			form.findViewById(R.id.radio_vote).performClick();
			tap(within(form, "入科教育安排合理"), score);
			form.findViewById(R.id.titlebar_assistant_opt1).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		}
		assertTrue(first.isFinishing());
		// The server takes only the first; the second gets a refusal toast and stays open with its
		// answers.
		assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(!second.isFinishing());

		// The same race with two ballots of one vote, for user 1003.
		Activity votes = open(signIn(1003), R.id.wc_opt_score_vote);
		votes.findViewById(R.id.radio_vote).performClick();
		List<Activity> ballots = new ArrayList<Activity>();
		for (int i = 0; i < 2; i++) {
			tapItem(votes, "年度优秀带教老师评选");
			ballots.add(AppHost.follow(votes));
		}
		for (Activity ballot : ballots) {
			tap(ballot, "王芳");
			tap(ballot, "提交");
			// The first ballot must complete and the second must fail.
			awaitToast(ballot == ballots.get(0) ? "提交完成" : "提交失败");
		}
		assertTrue(ballots.get(0).isFinishing());
		assertTrue(!ballots.get(1).isFinishing());
	}

	@Test
	public void identificationListKeepsToTheChosenDepartment() throws Exception {
		Activity list = open(open(signIn(1004), R.id.wc_opt_more), R.id.activity_dep_identify);
		// The department button opens a popup window, which is reached through the application's
		// shadow as the latest popup.
		tap(list, "科室");
		ListView departments = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.chlevel_popwind_lv_level);
		// Lets the popup's list fill before a row is searched in it.
		AppHost.idle(10);
		View surgery = find(departments, "外科");
		departments.performItemClick(surgery, departments.getPositionForView(surgery), 0);
		AppHost.idle(10);
		// The button takes the chosen department's name, and the list keeps just that department's
		// single row.
		assertEquals("外科", ((TextView) list.findViewById(R.id.after_det_btn)).getText().toString());
		List<View> rows = all(list.getWindow().getDecorView(), R.id.after_det_name);
		assertEquals(1, rows.size());
		assertEquals("外科", ((TextView) rows.get(0)).getText().toString());
	}

	// ---- the user's part ----

	/** Taps 编辑 on the identification details and goes to the form it opens. */
	static Activity edit(Activity details) throws Exception {
		tap(details, "编辑");
		return AppHost.follow(details);
	}

	/** Signs in as the user and opens the questionnaires, waiting until their list shows. */
	static Activity surveys(long userId) throws Exception {
		// Waits for the status text of an ended questionnaire, which only shows once the list has
		// loaded.
		Activity home = open(signIn(userId), R.id.wc_opt_survey);
		await(home, "已结束");
		return home;
	}

	/** Opens the open questionnaire from the survey home and waits for its questions. */
	static Activity questionnaire(Activity home) throws Exception {
		tapItem(home, "住院医师规范化培训满意度调查");
		Activity survey = AppHost.follow(home);
		await(survey, "提交问卷");
		return survey;
	}

	/** Returns from a finished form to the screen that opened it for a result, as the system does. */
	static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppHost.idle(10);
	}

	/** Signs in as the user of that id (none for 0) as the app keeps it, and goes from the start to the tabs' work circle. */
	static WorkCircleActivity signIn(long id) throws Exception {
		// Only a positive id writes a user entity, and it holds just the id; otherwise the stored
		// entity is left as it is.
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		if (id > 0) {
			context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":" + id + "}").commit();
		}
		// The index screen is launched with no intent, and the three seconds of idle let its
		// delayed start run before the tabs screen is followed.
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		// The work circle is the tab the tabs screen shows first.
		return (WorkCircleActivity) ((Tab_MainActivity) AppHost.follow(index)).getCurrentActivity();
	}

	/** Taps a button of the screen and goes to the screen it opens. */
	static Activity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		Activity next = AppHost.follow(from);
		// Lets the new screen's first requests and posts run before it is used.
		AppHost.idle(100);
		return next;
	}

	static List<String> texts(Activity activity) {
		// Pending main-thread work runs first, so the texts reflect the latest replies.
		AppHost.idle(10);
		return AppHost.visibleTexts(activity);
	}

	/** Taps the text where it shows: the nearest part of the screen around it that takes taps. */
	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	static void tap(View root, String text) {
		// A text that is not found fails the assertion with the text as its message.
		View view = find(root, text);
		assertNotNull(text, view);
		// Text labels are often not clickable themselves, so the search climbs to the first
		// clickable ancestor, such as a row or a button layout.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idle(300);
	}

	/** The part of the screen that holds the text with what belongs to it, such as a question with its options. */
	static View within(Activity activity, String text) {
		// The parent of the matching text view is taken as the group.
		return (View) find(activity.getWindow().getDecorView(), text).getParent();
	}

	/** Ticks the radio button or check box of the option row that shows the text. */
	static void tick(Activity activity, String text) {
		// The option text and its button share the row two levels up, and the first button under
		// that row is clicked.
		ViewGroup row = (ViewGroup) find(activity.getWindow().getDecorView(), text).getParent().getParent();
		find(row, CompoundButton.class).performClick();
	}

	/** The list row that shows the text. */
	static View rowOf(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		// Climbs until the direct child of the ListView, which is what the list counts as a row.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Taps the list row that shows the text. */
	static void tapItem(Activity activity, String text) {
		View view = rowOf(activity, text);
		ListView list = (ListView) view.getParent();
		int position = list.getPositionForView(view);
		// Passes the row's real position and id, as a real tap would.
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		AppHost.idle(10);
	}

	static View find(View root, String text) {
		// Only an exact, shown match counts, so copies on hidden pages or in hidden views are
		// skipped.
		return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown());
	}

	/** The views of that id, top to bottom. */
	static List<View> all(View root, int id) {
		// The tree is walked in pre-order, so the views come back in layout order, as seen top to
		// bottom.
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(all(((ViewGroup) root).getChildAt(i), id));
		}
		return found;
	}

	/** Waits until the screen has opened another (after a reply in the background) and goes there. */
	static Activity awaitNext(Activity activity) throws Exception {
		// Up to 100 rounds of a 20 ms sleep plus idle, about two seconds in all; the sleep lets
		// background threads finish and the idle runs what they post.
		for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			AppHost.idle(20);
		}
		return AppHost.follow(activity);
	}

	static void awaitToast(String text) throws InterruptedException {
		// Ends with an assertion, so a timeout reports the expected text against the latest toast.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			AppHost.idle(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits, as a person does, until the screen shows the text (the reply of a request in the background). */
	static void await(Activity activity, String text) throws InterruptedException {
		// The same bounded poll, failing with the screen's texts in the message.
		for (int i = 0; i < 100 && !AppHost.visibleTexts(activity).contains(text); i++) {
			Thread.sleep(20);
			AppHost.idle(20);
		}
		assertTrue(text + " in " + AppHost.visibleTexts(activity), AppHost.visibleTexts(activity).contains(text));
	}

	static View find(View root, Class<?> cls) {
		return find(root, view -> cls.isInstance(view));
	}

	/** The first view, depth first, that matches. */
	static View find(View root, Predicate<View> match) {
		// The root is tested before its children and each child subtree is searched fully before
		// the next, so the first match depth-first wins; null means no match.
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
