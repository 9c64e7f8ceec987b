/*
 * Sorts sessions newest first, so a larger getSessionTime comes earlier: times 200 and 100 give
 * -1. It returns -1 whenever either session is null.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;

import java.util.Comparator;

public class SessionTimeComparator implements Comparator<LiteSession>
{

	public int compare(LiteSession object1, LiteSession object2)
	{
		int result = -1;
		if(object1 == null || object2 == null)
		{
			return result;
		}
		long dateSub = object2.getSessionTime() - object1.getSessionTime();
		if (dateSub > 0)
		{
			result = 1;
		} else if (dateSub == 0)
		{
			result = 0;
		}
		return result;
	}

}
