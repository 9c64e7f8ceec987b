/*
 * Converts text one character at a time and then checks only the first output character to choose
 * between the built string and "#".
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母: 一级汉字按 GB2312 编码区间查出声母, 英文字母转大写, 其它字符原样保留.
 * 结果不以字母开头时返回 "#".
 */
public class CharacterParser {

	/** GB2312 一级汉字中各拼音首字母的起始编码, 最后一个是一级汉字的结束 */
	private static final int[] BOUNDARIES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297,
			47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
			52698, 52980, 53689, 54481, 55290 };
	/**
	 * 23 letters matched with the first 23 boundaries; I, U and V are absent because no pinyin
	 * syllable starts with them.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public String onStringChangePingyin(String text) {
		StringBuilder builder = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				builder.append(getFirstLetter(text.charAt(i)));
			}
		}
		// Only the first output character decides: "abc" gives "ABC", while "3D", an empty string
		// or null give "#".
		if (builder.length() == 0 || builder.charAt(0) < 'A' || builder.charAt(0) > 'Z') {
			return "#";
		}
		return builder.toString();
	}

	private char getFirstLetter(char ch) {
		if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
			return Character.toUpperCase(ch);
		}
		// Other ASCII characters, such as digits and spaces, pass through unchanged.
		if (ch < 0x80) {
			return ch;
		}
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length == 2) {
				// Combines the two bytes into one unsigned value, high byte first.
				int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
				for (int i = 0; i < LETTERS.length(); i++) {
					// Half-open ranges: codes below the first boundary or at or above the last
					// match no letter.
					if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Unmatched characters, and any character that does not encode to two GB2312 bytes, are
		// returned as they are.
		return ch;
	}
}
