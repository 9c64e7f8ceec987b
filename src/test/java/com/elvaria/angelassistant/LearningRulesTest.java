/*
 * Robolectric tests that drive the app's learning screens through helpers from LearningJobsTest
 * and AppHost, against the backend that AppHost starts once for the class. They check five things:
 * exam answers left unsubmitted are dropped, question pictures are rewritten before they are
 * shown, a practice explanation stays open across page moves, clearing wrong answers touches only
 * the signed-in user, and case lists and review buttons differ by user. Several checks wait with
 * await, because the screens fill in from background requests.
 */
package com.elvaria.angelassistant;

import static com.elvaria.angelassistant.AppHost.await;
import static com.elvaria.angelassistant.AppHost.open;
import static com.elvaria.angelassistant.LearningJobsTest.choose;
import static com.elvaria.angelassistant.LearningJobsTest.clickRow;
import static com.elvaria.angelassistant.LearningJobsTest.confirm;
import static com.elvaria.angelassistant.LearningJobsTest.download;
import static com.elvaria.angelassistant.LearningJobsTest.exams;
import static com.elvaria.angelassistant.LearningJobsTest.firstExam;
import static com.elvaria.angelassistant.LearningJobsTest.leave;
import static com.elvaria.angelassistant.LearningJobsTest.page;
import static com.elvaria.angelassistant.LearningJobsTest.practise;
import static com.elvaria.angelassistant.LearningJobsTest.rows;
import static com.elvaria.angelassistant.LearningJobsTest.statusList;
import static com.elvaria.angelassistant.LearningJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elvaria.angelassistant.plugins.exam.ExamOnlineDetailActivity;
import com.elvaria.angelassistant.plugins.libtest.db.dao.LTSubjectSignDao;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the learning jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the whole class; every test below needs it to answer the app's
		// requests.
		AppHost.startServer();
	}

	@Test
	public void answersOfAnExamLeftUnsubmittedDoNotCarryIntoTheNextAttempt() throws Exception {
		// Both attempts open their exam from this same list, so the second attempt is the same row
		// as the first.
		ListView list = exams(1005);
		ExamOnlineDetailActivity left = firstExam(list);
		// One answer is chosen on the first page and the activity is finished without submitting,
		// so nothing should be saved from it.
		choose(page(left.myViewPager, 0), 0);
		left.finish();

		ExamOnlineDetailActivity exam = firstExam(list);
		// The submit control is on the page at index 4, so the exam needs at least five pages;
		// nothing is chosen in this attempt, and the expected score of 0 shows that the earlier
		// choice did not carry over.
		page(exam.myViewPager, 4).findViewById(R.id.frag_exam_answer_submit_layout).performClick();
		confirm();
		assertEquals("提交成功,您的分数为0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyPictureOfAQuestionComesFromTheServerScaledToTheScreen() throws Exception {
		ExamOnlineDetailActivity exam = firstExam(exams(1004));
		WebView question = (WebView) page(exam.myViewPager, 1).findViewById(R.id.webView);
		// Reads the HTML that the question's WebView last received through loadDataWithBaseURL;
		// the checks require that no image source still starts with the relative "/upload/" path
		// and that the text 1200 does not appear.
		String shown = shadowOf(question).getLastLoadDataWithBaseURL().data;
		assertFalse(shown, shown.contains("\"/upload/"));
		assertFalse(shown, shown.contains("1200"));
	}

	@Test
	public void anExplanationOpenedStaysOpenWhenThePageComesBack() throws Exception {
		// The questions are downloaded for user 1000 before practice is opened for the same user.
		download(1000);
		ViewPager pager = practise(1000);
		// The view of page 0 is kept before the move, so the final check reads this same view and
		// not whatever the pager shows later.
		View first = page(pager, 0);
		((Activity) pager.getContext()).findViewById(R.id.openSubAnalyzePanel).performClick();
		// The explain toggle belongs to the activity, found through the pager's context; the pager
		// then moves to page 1 and back to page 0.
		page(pager, 1);
		page(pager, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.frag_practice_detail_explain_layout).getVisibility());
	}

	@Test
	public void clearingWrongAnswersLeavesOtherUsersMarks() throws Exception {
		// Both users mark question 0 as their own answer and leave; only user 1001 then clears
		// wrong answers.
		for (long user : new long[] { 1001, 1002 }) {
			download(user);
			ViewPager pager = practise(user);
			choose(page(pager, 0), 0);
			leave((Activity) pager.getContext());
		}
		// From user 1001's office tab through the question area to the wrong-answer list, whose
		// title bar assistant button clears them.
		Activity errors = open(open(tab(1001, R.id.menu_office), R.id.rk_questions_layout), R.id.more_error_layout);
		errors.findViewById(R.id.common_titlebar_assistant).performClick();
		// Clearing finishes asynchronously, so the test waits for its toast before reading the
		// database.
		await(() -> "已清除所有的错题!".equals(ShadowToast.getTextOfLatestToast()));
		// The same first key 101 is queried with each user's id: 1002's mark must still be an
		// error and 1001's must not.
		assertTrue(new LTSubjectSignDao(errors).query(101L, 1002L).isError());
		assertFalse(new LTSubjectSignDao(errors).query(101L, 1001L).isError());
	}

	@Test
	public void traineeSeesOwnUnsubmittedCasesWithoutTheReviewButtons() throws Exception {
		// User 1004 opens the case list from the news tab's more menu; the rows load
		// asynchronously, hence the wait for two.
		Activity cases = open(open(tab(1004, R.id.menu_news), R.id.wc_opt_more), R.id.activity_sick_check);
		ListView list = (ListView) cases.findViewById(R.id.ploadlistview);
		await(() -> rows(list) == 2);
		assertTrue(AppHost.visibleTexts(cases).containsAll(Arrays.asList("刘秀英", "未提交")));
		// The first row after the list's header views is opened; the detail must hide the pass
		// button for this user.
		clickRow(list, list.getHeaderViewsCount());
		Activity detail = AppHost.follow(cases);
		assertFalse(detail.findViewById(R.id.through_btn).isShown());
	}

	@Test
	public void managerPassesOnlyTheRowsLeftCheckedAndRejectsOneRecord() throws Exception {
		// User 1002 goes from the person list to that person's disease records and then to one
		// disease's record list.
		Activity manager = open(open(tab(1002, R.id.menu_news), R.id.wc_opt_more), R.id.activity_sick_skillrecord);
		clickRow((ListView) manager.findViewById(R.id.person_listview), 0);
		Activity records = AppHost.follow(manager);
		ListView diseases = (ListView) records.findViewById(R.id.base_listview);
		clickRow(diseases, diseases.getHeaderViewsCount());
		Activity list = AppHost.follow(records);
		// The list on page 2 of the record pager, the one called toReview here, starts with two
		// rows.
		ListView toReview = statusList((ViewPager) list.findViewById(R.id.viewPager), 2);
		assertEquals(2, rows(toReview));
		int first = toReview.getHeaderViewsCount();
		// The first row's checkbox is clicked twice, which leaves it as it was; only the second
		// row is clicked once. Agreeing then acts on one record, and page 2 later drops from 2
		// rows to 1.
		View row = toReview.getAdapter().getView(first, null, toReview);
		row.findViewById(R.id.sick_record_list_checkbox).performClick();
		row.findViewById(R.id.sick_record_list_checkbox).performClick();
		toReview.getAdapter().getView(first + 1, null, toReview).findViewById(R.id.sick_record_list_checkbox).performClick();
		// Lets the checkbox clicks settle before agree is pressed.
		AppHost.idle(100);
		list.findViewById(R.id.activity_sick_record_list_agree).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		// Opening the disease row again starts a new record list, so the counts below come from
		// the backend after the agree.
		clickRow(diseases, diseases.getHeaderViewsCount());
		list = AppHost.follow(records);
		toReview = statusList((ViewPager) list.findViewById(R.id.viewPager), 2);
		assertEquals(1, rows(toReview));
		// The one remaining row's detail is opened and rejected; the detail finishes itself
		// asynchronously after the request.
		toReview.getAdapter().getView(first, null, toReview).findViewById(R.id.sick_record_list_detail).performClick();
		Activity detail = AppHost.follow(list);
		assertTrue(AppHost.visibleTexts(detail).contains("急性阑尾炎"));
		detail.findViewById(R.id.activity_sick_kind_detail_reject).performClick();
		await(() -> detail.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		clickRow(diseases, diseases.getHeaderViewsCount());
		ViewPager pager = (ViewPager) AppHost.follow(records).findViewById(R.id.viewPager);
		// After the rejection page 2 is empty and page 4 holds one row, so the record moved from
		// one status page to another.
		assertEquals(0, rows(statusList(pager, 2)));
		assertEquals(1, rows(statusList(pager, 4)));
	}
}
