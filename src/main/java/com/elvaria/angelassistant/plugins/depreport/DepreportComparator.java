package com.elvaria.angelassistant.plugins.depreport;

import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.util.Comparator;

/**
 * 自定义排序规则
 * 
 */
public class DepreportComparator implements Comparator<RotaryDept> {

	/**
	 * Sorts by depOrder ascending. Equal orders return 0, and nulls sort before non-null
	 * elements.
	 */
	@Override
	public int compare(RotaryDept frontContacts, RotaryDept aftercContacts) {
		if(frontContacts == null || aftercContacts == null)
			return (frontContacts == null ? 0 : 1) - (aftercContacts == null ? 0 : 1);
		
		int order = frontContacts.getDepOrder();
		int afterOrder = aftercContacts.getDepOrder();
		
		return Integer.compare(order, afterOrder);
	}

}
