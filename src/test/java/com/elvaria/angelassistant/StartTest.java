/*
 * Drives the app's start through IndexActivity under Robolectric and checks which activity it
 * hands over to. Both tests share the backend that AppHost.startServer starts once for the class.
 * After each launch the test idles 3000 ms, then AppHost.follow reads the activity that was
 * started next. On a first run that activity is GuideActivity, and paging to its last page leads
 * to Tab_MainActivity. A second launch, or preferences that already mark the guide as seen and
 * hold a user, go straight to the tabs.
 */
package com.elvaria.angelassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.elvaria.angelassistant.activity.GuideActivity;
import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.activity.WorkCircleActivity;
import com.elvaria.angelassistant.constant.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the splash, the guide on a first run, the five tabs afterwards and for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void firstRunShowsTheGuideThenTheTabs() throws Exception {
		Activity index = AppHost.launch(IndexActivity.class, null);
		// The 3000 ms of idle time lets the splash's delayed work run before follow looks for the
		// activity it started.
		AppHost.idle(3000);
		Activity guide = AppHost.follow(index);
		assertTrue(guide instanceof GuideActivity);

		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// Jumping to the last page, without smooth scrolling, is the only step taken; no button is
		// clicked, so the page change alone must open the tabs.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Activity tabs = AppHost.follow(guide);
		assertTrue(tabs instanceof Tab_MainActivity);
		// The first tab's activity is started through the LocalActivityManager shadow, which
		// records it as the current activity.
		assertTrue(((Tab_MainActivity) tabs).getCurrentActivity() instanceof WorkCircleActivity);
		assertTrue(AppHost.visibleTexts(tabs).contains("工作圈"));

		// The guide has now been passed, so this second launch must skip it.
		Activity again = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		assertTrue(AppHost.follow(again) instanceof Tab_MainActivity);
	}

	@Test
	public void signedInUserGetsTheTabsAndAFreshProfile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The key is spelled as the app reads it, and false marks the guide as already seen.
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		// The stored user carries only id 1001, so the loginName asserted below must come from the
		// profile fetched during launch, before any idling.
		context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":1001}").commit();

		Activity index = AppHost.launch(IndexActivity.class, null);
		assertEquals("zhangwei", Constants.userentity.loginName);
		AppHost.idle(3000);
		assertTrue(AppHost.follow(index) instanceof Tab_MainActivity);
	}
}
