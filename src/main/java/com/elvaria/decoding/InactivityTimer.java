/*
 * Finishes the activity once five minutes pass without a call to onActivity.
 */
package com.elvaria.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码界面一段时间无操作后自动关闭
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300,000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	/**
	 * Tied to the looper of the thread that builds the timer, so it must be built on a looper
	 * thread such as the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing first leaves only one pending finish, so each call restarts the full delay.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishRunnable);
	}
}
