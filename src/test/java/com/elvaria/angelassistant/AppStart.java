package com.elvaria.angelassistant;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.elvaria.angelassistant.activity.IndexActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches IndexActivity as the launcher does, with the backend stand-in
 * running, lets the splash go on to the next screen, and prints what that screen shows and
 * writes a screenshot of it to target/. Not one of the tests: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void firstRun() throws Exception {
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		Activity guide = AppHost.follow(index);
		show("first run: " + guide.getClass().getSimpleName(), guide, "start-guide.png");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		show("after the guide", AppHost.follow(guide), "start-first-run.png");
	}

	@Test
	public void signedIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		context.getSharedPreferences("com.elvaria.angelassistant", 0).edit()
				.putString("UserEntity", "{\"id\":" + System.getProperty("start.user", "1001") + "}").commit();
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		show("signed in", AppHost.follow(index), "start-signed-in.png");
	}

	private static void show(String title, Activity activity, String png) throws Exception {
		AppHost.idle(500);
		File file = new File("target", png);
		AppHost.screenshot(activity, file);
		System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ", screenshot " + file + ")");
		for (String text : AppHost.visibleTexts(activity)) {
			System.out.println("   " + text);
		}
	}
}
