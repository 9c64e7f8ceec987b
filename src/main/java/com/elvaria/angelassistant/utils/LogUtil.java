/*
 * Static wrappers over android.util.Log. Each passes the message through String.valueOf, so a null
 * message is logged as "null".
 */
package com.elvaria.angelassistant.utils;

import android.util.Log;

/**
 * 日志; 消息可为 null
 */
public class LogUtil {
	private static final String TAG = "angelassistant";

	/**
	 * The one-argument forms use the app-wide tag.
	 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
