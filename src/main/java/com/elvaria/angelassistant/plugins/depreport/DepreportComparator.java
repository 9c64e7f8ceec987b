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
	public int compare(RotaryDept frontDept, RotaryDept afterDept) {
		if(frontDept == null || afterDept == null)
			return (frontDept == null ? 0 : 1) - (afterDept == null ? 0 : 1);
		
		int order = frontDept.getDepOrder();
		int afterOrder = afterDept.getDepOrder();
		
		return Integer.compare(order, afterOrder);
	}

}
