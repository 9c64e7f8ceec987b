/*
 * Schedules and cancels a repeating alarm that starts a service. Both sides build the same
 * PendingIntent from the class and action, so cancel matches the alarm that start set.
 */
package com.elvaria.angelassistant.plugins.ecchat.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用 AlarmManager 定时启动轮询服务
 */
public class PollingUtils {

	/**
	 * 每隔 seconds 秒以 action 启动一次服务 cls, 第一次在 seconds 秒后
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		// Multiplying by a long avoids int overflow. For example, 60 seconds gives 60000 ms, used
		// for both the first delay and the period.
		long interval = seconds * 1000L;
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so an alarm that comes due during sleep fires
		// at the next wake-up.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
				interval, getPendingIntent(context, cls, action));
	}

	/**
	 * 取消定时启动, 并停止正在运行的服务
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getPendingIntent(context, cls, action));
		context.stopService(new Intent(context, cls));
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// With request code 0 and FLAG_UPDATE_CURRENT, intents with the same class and action map
		// to one PendingIntent. Calling start again therefore replaces the schedule instead of
		// adding a second one.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
