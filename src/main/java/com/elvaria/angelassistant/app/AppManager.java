/*
 * Process-wide singleton that records activities in push order, so the most recent one can be
 * fetched and any or all of them finished.
 */
package com.elvaria.angelassistant.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的 Activity 栈
 */
public class AppManager {

	private static AppManager instance = null;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 最后加入的 Activity, 栈空时为 null
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 移出栈并结束
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Stack.remove drops only the first equal entry; finish is skipped when the activity
			// is already finishing.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		// Each pass removes the top entry, so the loop ends even when the stack holds duplicates.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}
}
