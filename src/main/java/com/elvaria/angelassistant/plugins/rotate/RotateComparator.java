package com.elvaria.angelassistant.plugins.rotate;

import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.util.Comparator;

public class RotateComparator implements Comparator<RotaryDept> {

	/**
	 * Sorts ascending by beginTime, and equal times return 1. A null department or null beginTime
	 * on either side returns -1.
	 */
	@Override
	public int compare(RotaryDept frontContacts, RotaryDept aftercContacts) {
		int result = -1;
		if (frontContacts != null && aftercContacts != null) {
			Long front = frontContacts.getBeginTime();
			Long after = aftercContacts.getBeginTime();
			if (front != null && after != null) {

				if (front >= after) {
					result = 1;
				}
			}

		}
		return result;
	}

}
