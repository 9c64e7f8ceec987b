/*
 * Static helpers for the exam screens: they map a question-type label to a numeric code, turn null
 * or empty text into an empty string, and build a TextWatcher that saves typed answers. The
 * watcher writes every edit, trimmed, into both the caller's map and the shared
 * Constants.examAnswers, keyed by the question's order.
 */
package com.elvaria.angelassistant.plugins.exam;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;

import java.util.Map;

public class ExamHelper {

	public static int getQuestionType(String string) {
		// Only the four fixed labels map to 0 to 3; any other label leaves the default of -1.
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

	/**
	 * 填空、简答的输入随改随存：写入页面的缓存和提交用的答案
	 */
	public static TextWatcher answerWatcher(final ExamQuestion question, final Map<Integer, String> store) {
		return new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The trimmed text is what gets stored, so whitespace-only input is saved as ""
				// and sets hasDone back to 0.
				store.put(question.getQuestionOrder(), s.toString().trim());
				Constants.examAnswers.put(question.getQuestionOrder(), s.toString().trim());
				question.setHasDone(s.toString().trim().length() > 0 ? 1 : 0);
			}
		};
	}
}
