/*
 * Static date helpers for the calendar. They convert between Calendar's zero-based months and the
 * one-based months used by CustomDate, using the default time zone and locale.
 */
package com.elvaria.angelassistant.activity.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历用的日期工具(月份从1开始)
 */
public class DateUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月的天数
	 */
	public static int getMonthDays(int year, int month) {
		// Builds the 1st of the month and asks for its actual length, which accounts for leap
		// years: month 2 gives 28 or 29.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月1号是星期几(星期日为0)
	 */
	public static int getWeekDayOfFirstDay(int year, int month) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives the column 0..6
		// used by CalendarCard.
		return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static boolean isToday(CustomDate date) {
		return date.year == getYear() && date.month == getMonth() && date.day == getCurrentMonthDay();
	}
}
