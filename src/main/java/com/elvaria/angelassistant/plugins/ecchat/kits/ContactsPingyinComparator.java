/*
 * Orders contacts by the converted form of their names, putting null contacts and contacts with
 * empty names last. Names whose converted form equals "#" sort after all others and tie with each
 * other. All other names compare by String.compareTo on their converted strings. For example,
 * names converting to "b" and "#" give -1, so the "b" contact comes first.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.text.TextUtils;

import com.elvaria.angelassistant.plugins.ecchat.bean.CharacterParser;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;

import java.util.Comparator;

public class ContactsPingyinComparator implements Comparator<LiteContacts>
{
	CharacterParser parser = new CharacterParser();

	public int compare(LiteContacts frontContacts, LiteContacts afterContacts)
	{
		if (frontContacts == null || afterContacts == null)
		{
			return frontContacts == afterContacts ? 0 : (frontContacts == null ? 1 : -1);
		}
		String frontName = frontContacts.getName();
		String afterName = afterContacts.getName();
		if (TextUtils.isEmpty(frontName) || TextUtils.isEmpty(afterName))
		{
			return TextUtils.isEmpty(frontName) == TextUtils.isEmpty(afterName) ? 0 : (TextUtils.isEmpty(frontName) ? 1 : -1);
		}
		if (parser.onStringChangePingyin(afterName).equals("#"))
		{
			return parser.onStringChangePingyin(frontName).equals("#") ? 0 : -1;
		} else if (parser.onStringChangePingyin(frontName).equals("#"))
		{
			return 1;
		} else
		{
			return parser.onStringChangePingyin(frontName).compareTo(parser.onStringChangePingyin(afterName));
		}
	}

}
