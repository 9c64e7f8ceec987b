package com.elvaria.angelassistant.plugins.rotate;

import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.util.Comparator;

public class RotateComparator implements Comparator<RotaryDept> {

	/**
	 * Sorts ascending by beginTime, and equal times return 0. A null department or null beginTime
	 * sorts before any department with a beginTime.
	 */
	@Override
	public int compare(RotaryDept frontDept, RotaryDept afterDept) {
		int result = -1;
		Long front = frontDept != null ? frontDept.getBeginTime() : null;
		Long after = afterDept != null ? afterDept.getBeginTime() : null;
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
