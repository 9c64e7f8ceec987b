/*
 * Sorts group members for display: null members and members with empty display names go last.
 * Names whose key from parser.onStringChangePingyin is "#" come after all others. Among the rest,
 * members with role 1 lead, and the remaining ties are settled by comparing the keys as strings.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.text.TextUtils;

import com.elvaria.angelassistant.plugins.ecchat.bean.CharacterParser;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;

import java.util.Comparator;

public class MemberPingyinComparator implements Comparator<LiteGroupMember>
{
	CharacterParser parser = new CharacterParser();

	public int compare(LiteGroupMember frontContacts, LiteGroupMember aftercContacts)
	{
		if (frontContacts == null || aftercContacts == null)
		{
			return frontContacts == aftercContacts ? 0 : (frontContacts == null ? 1 : -1);
		}
		String frontName = frontContacts.getDisplayName();
		String afterName = aftercContacts.getDisplayName();
		if (TextUtils.isEmpty(afterName) || TextUtils.isEmpty(frontName))
		{
			return TextUtils.isEmpty(frontName) == TextUtils.isEmpty(afterName) ? 0 : (TextUtils.isEmpty(frontName) ? 1 : -1);
		}
		if (parser.onStringChangePingyin(afterName).equals("#") && !parser.onStringChangePingyin(frontName).equals("#"))
		{
			return -1;
		} else if (parser.onStringChangePingyin(frontName).equals("#") && !parser.onStringChangePingyin(afterName).equals("#"))
		{
			return 1;
		} else
		{
			// Role is checked only once neither key or both keys are "#", so a role 1 member with
			// a "#" key still sorts after a role 2 member with any other key.
			if (frontContacts.getRole() == 1 && aftercContacts.getRole() != 1)
			{
				return -1;
			}
			if (aftercContacts.getRole() == 1 && frontContacts.getRole() != 1)
			{
				return 1;
			}
			return parser.onStringChangePingyin(frontName).compareTo(parser.onStringChangePingyin(afterName));
		}
	}

}
