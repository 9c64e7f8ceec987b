package com.elvaria.angelassistant.plugins.ecchat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息和会话时间的显示格式
 */
public class DateUtil {

	/** 列表用的简短格式: 当天 "HH:mm", 当年 "MM-dd HH:mm", 更早 "yyyy-MM-dd HH:mm" */
	public static final int STYLE_SHORT = 3;

	/**
	 * @param time 毫秒
	 * @param style STYLE_SHORT, 其它值为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDateString(long time, int style) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		if (style == STYLE_SHORT) {
			Calendar now = Calendar.getInstance();
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(time);
			if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
				pattern = "yyyy-MM-dd HH:mm";
			} else if (now.get(Calendar.DAY_OF_YEAR) != date.get(Calendar.DAY_OF_YEAR)) {
				pattern = "MM-dd HH:mm";
			} else {
				pattern = "HH:mm";
			}
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
