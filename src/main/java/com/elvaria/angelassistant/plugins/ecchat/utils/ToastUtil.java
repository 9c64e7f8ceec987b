/*
 * Shows short toasts from any thread by posting to a handler on the main looper. The resource-id
 * variant resolves the string on the calling thread first.
 */
package com.elvaria.angelassistant.plugins.ecchat.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvaria.angelassistant.app.AppContext;

/**
 * 在主线程显示短提示, 可从任意线程调用
 */
public class ToastUtil {
	/**
	 * Bound to the main looper once, so every posted toast runs on the UI thread whatever thread
	 * calls it.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showMessage(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.appContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showMessage(int resId) {
		showMessage(AppContext.appContext.getString(resId));
	}
}
