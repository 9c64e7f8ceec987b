/*
 * Keeps an EditText's weighted length within limit by trimming or rejecting typed or pasted
 * characters. The length is what DemoUtils.calculateCounts measures on the text left after the
 * replaced range is removed.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;

public class EditTextFilter implements InputFilter
{
	private int limit = 30;

	// Truncates the input so that the weighted length of the text stays within limit
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		float count = DemoUtils.calculateCounts(new SpannableStringBuilder(dest).delete(dstart, dend));
		int overplus = limit - Math.round(count);
		CharSequence tagText;
		if (overplus <= 0)
		{
			// A count of exactly limit - 0.5, such as 29.5, rounds to 30 and leaves overplus at 0,
			// yet one more non-Chinese character is still let through.
			if (Float.compare(count, limit - 0.5F) == 0 && source.length() > 0)
			{
				if (DemoUtils.characterChinese(source.charAt(0)))
				{
					tagText = "";
				} else
				{
					tagText = source.subSequence(0, 1);
				}
			} else
				tagText = "";
		} else if (overplus >= end - start)
		{
			// Returning null tells Android to accept the source unchanged.
			tagText = null;
		} else
		{
			// With overplus 3 and source "abcde" starting at 0, only "abc" is kept.
			int tepmCont = overplus + start;
			// do not split a surrogate pair
			if (Character.isHighSurrogate(source.charAt(tepmCont - 1)) && --tepmCont == start)
			{
				tagText = "";
			} else
			{
				tagText = source.subSequence(start, tepmCont);
			}
		}
		return tagText;
	}
}
