package com.elvaria.angelassistant.plugins.exam;

import android.text.TextUtils;

public class ExamHelper {

	/**
	 * Maps a question-type label to 0 to 3, or -1 for any other label; the label must not be null.
	 */
	public static int getQuestionType(String string) {
		int type = -1;
		if (string.equals("单选题")) {
			type = 0;
		} else if (string.equals("多选题")) {
			type = 1;
		} else if (string.equals("填空题")) {
			type = 2;
		} else if (string.equals("问答题")) {
			type = 3;
		}
		return type;
	}

	public static String getText(String string) {
		return (TextUtils.isEmpty(string)) ? "" : string;
	}

}
