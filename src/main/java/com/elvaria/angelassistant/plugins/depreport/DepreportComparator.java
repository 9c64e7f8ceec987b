package com.elvaria.angelassistant.plugins.depreport;

import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.util.Comparator;

/**
 * 自定义排序规则
 * 
 */
public class DepreportComparator implements Comparator<RotaryDept> {

	/**
	 * Sorts by depOrder ascending. Equal orders return 1, never 0, and a null on either side
	 * returns -1.
	 */
	@Override
	public int compare(RotaryDept frontContacts, RotaryDept aftercContacts) {
		if(frontContacts == null || aftercContacts == null)
			return -1;
		
		int order = frontContacts.getDepOrder();
		int afterOrder = aftercContacts.getDepOrder();
		
		int ret = (order >= afterOrder) ? 1 : -1;
		return ret;
	}

}
