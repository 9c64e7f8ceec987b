/*
 * Sorts group members by ascending getRole value and returns only -1, 0 or 1 from the sign of the
 * difference; it returns -1 whenever either member is null.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;

import java.util.Comparator;

public class MemberRoleComparator implements Comparator<LiteGroupMember>
{

	public int compare(LiteGroupMember object1, LiteGroupMember object2)
	{
		int result = -1;
		if (object1 == null || object2 == null)
		{
			return result;
		}
		int sub = object1.getRole() - object2.getRole();
		if (sub > 0)
		{
			result = 1;
		}
		else if (sub == 0)
		{
			result = 0;
		}
		return result;
	}
}
