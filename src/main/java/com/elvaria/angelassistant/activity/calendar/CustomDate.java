/*
 * Holds a calendar day as public, mutable year, month (1 to 12) and day fields. The no-argument
 * constructor takes today's date from DateUtil.
 */
package com.elvaria.angelassistant.activity.calendar;

import java.io.Serializable;

/**
 * 日历中的一天(月份从1开始)
 */
public class CustomDate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * CalendarCard changes these fields in place when sliding and capping the day.
	 */
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public CustomDate() {
		this(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay());
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
