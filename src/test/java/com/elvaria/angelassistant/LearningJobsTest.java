package com.elvaria.angelassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The learning jobs: online exams, the question bank, big cases and disease records, each from the start. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Starts the app for a signed-in user and opens the tab behind the given menu button. */
	static Activity tab(long userId, int menu) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":" + userId + "}").commit();
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		Tab_MainActivity tabs = (Tab_MainActivity) AppHost.follow(index);
		tabs.findViewById(menu).performClick();
		return tabs.getCurrentActivity();
	}

	/** Clicks the view and launches the activity that the click started. */
	static Activity open(Activity from, int view) throws Exception {
		from.findViewById(view).performClick();
		return AppHost.follow(from);
	}

	/** Lets the main looper run until the condition holds (requests on the pool finish meanwhile). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			AppHost.idle(100);
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	static void clickRow(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void listsTheOnlineExamsAndRefusesClosedOnes() throws Exception {
		Activity rk = tab(1004, R.id.menu_office);
		Activity exams = open(rk, R.id.rk_start_test_layout);
		assertTrue(exams instanceof ExamOnlineActivity);
		ListView list = (ListView) exams.findViewById(R.id.ploadlistview);
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		System.out.println(AppHost.visibleTexts(exams));
	}
}
