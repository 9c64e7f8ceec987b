/*
 * Sorts departments for a list: null departments come first, then those with empty names. Next
 * come names whose key from parser.onStringChangePingyin is not "#", ordered by that key as a
 * string, and those whose key is "#" come last.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.text.TextUtils;

import com.elvaria.angelassistant.plugins.ecchat.bean.CharacterParser;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;

import java.util.Comparator;

public class DepartPingyinComparator implements Comparator<LiteDepartment>
{
	CharacterParser parser = new CharacterParser();

	public int compare(LiteDepartment frontDep, LiteDepartment afterDep)
	{
		if (frontDep == null || afterDep == null)
		{
			return frontDep == afterDep ? 0 : (frontDep == null ? -1 : 1);
		}
		String frontStr = frontDep.getDepartmentName();
		String afterStr = afterDep.getDepartmentName();
		if (TextUtils.isEmpty(frontStr) || TextUtils.isEmpty(afterStr))
		{
			return TextUtils.isEmpty(frontStr) ? (TextUtils.isEmpty(afterStr) ? 0 : -1) : 1;
		}
		// When only one side's key is "#", that department goes after the other, so with keys "b"
		// and "#" the "b" department sorts first.
		if (parser.onStringChangePingyin(afterStr).equals("#") && !parser.onStringChangePingyin(frontStr).equals("#"))
		{

			return -1;
		} else if (parser.onStringChangePingyin(frontStr).equals("#") && !parser.onStringChangePingyin(afterStr).equals("#"))
		{

			return 1;
		} else
		{
			return parser.onStringChangePingyin(frontStr).compareTo(parser.onStringChangePingyin(afterStr));
		}
	}

}
