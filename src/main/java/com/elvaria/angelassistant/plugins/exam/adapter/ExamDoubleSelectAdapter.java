/*
 * Multiple-choice option list built on ExamDetailAdapter: rows come from the parent's getView, and
 * this class replaces the row click with a toggle. Each toggle flips one ExamSign and rebuilds the
 * answer from every checked option's letter, in list order. It then stores that answer in
 * Constants.examAnswers under the option's tmId, or removes the entry when nothing is checked,
 * sets the question's hasDone and redraws.
 */
package com.elvaria.angelassistant.plugins.exam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;
import com.elvaria.angelassistant.plugins.exam.bean.ExamSign;

/**
 * 多选题选项适配器：行的显示同单选题，点击切换选中，选中的字母按顺序拼成答案（如 "AC"）；可选多项，故不自动翻页
 */
public class ExamDoubleSelectAdapter extends ExamDetailAdapter {

	private ExamQuestion question = null;

	public ExamDoubleSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public void setQuestion(ExamQuestion question) {
		super.setQuestion(question);
		this.question = question;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A row with no ViewHolder tag gets no toggle listener.
		if (view.getTag() != null) {
			((ViewHolder) view.getTag()).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onToggle(position);
				}
			});
		}
		return view;
	}

	/**
	 * 切换选项，并把选中的字母写入答案
	 */
	private void onToggle(int position) {
		ExamSign item = (ExamSign) getItem(position);
		item.setChecked(!item.isChecked());
		String answer = "";
		for (int i = 0; i < getCount(); i++) {
			if (((ExamSign) getItem(i)).isChecked()) {
				// Appends in position order, so with options 0 and 2 checked the answer is
				// itemTarget[0] + itemTarget[2].
				answer += itemTarget[i];
			}
		}
		if (TextUtils.isEmpty(answer)) {
			Constants.examAnswers.remove(item.getTmId());
		} else {
			Constants.examAnswers.put(item.getTmId(), answer);
		}
		if (question != null) {
			question.setHasDone(TextUtils.isEmpty(answer) ? 0 : 1);
		}
		notifyDataSetChanged();
	}
}
