package com.elvaria.angelassistant.plugins.rotate;

import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.util.Comparator;

public class RotateComparator implements Comparator<RotaryDept> {

	/**
	 * Sorts ascending by beginTime, and equal times return 0. A null department or null beginTime
	 * sorts before any department with a beginTime.
	 */
	@Override
	public int compare(RotaryDept frontContacts, RotaryDept aftercContacts) {
		int result = -1;
		Long front = frontContacts != null ? frontContacts.getBeginTime() : null;
		Long after = aftercContacts != null ? aftercContacts.getBeginTime() : null;
		if (front != null && after != null) {
			result = front.compareTo(after);
		} else if (front == null && after == null) {
			result = 0;
		} else if (front != null) {
			result = 1;
		}
		return result;
	}

}
