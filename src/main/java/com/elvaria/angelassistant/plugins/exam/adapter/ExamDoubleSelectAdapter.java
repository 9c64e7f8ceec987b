package com.elvaria.angelassistant.plugins.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;
import com.elvaria.angelassistant.plugins.exam.bean.ExamSign;

import java.util.List;

/**
 * 多选题选项适配器：点击切换选中，选中的字母按顺序拼成答案（如 "AC"）
 */
public class ExamDoubleSelectAdapter extends BaseAdapter {

	private Context context = null;
	private List<ExamSign> lsItems = null;
	private ExamQuestion question = null;
	String itemTarget[] = { "A", "B", "C", "D", "E", "F", "G" };

	public ExamDoubleSelectAdapter(Context context) {
		this.context = context;
	}

	public void setDataSet(List<ExamSign> lsItems) {
		if (lsItems != null) {
			this.lsItems = lsItems;
			notifyDataSetChanged();
		}
	}

	public void setQuestion(ExamQuestion question) {
		this.question = question;
	}

	@Override
	public int getCount() {
		return lsItems == null ? 0 : lsItems.size();
	}

	@Override
	public Object getItem(int position) {
		return lsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_exam_item, null);
			viewHolder.examLogo = (TextView) convertView.findViewById(R.id.frag_exam_item_logo);
			viewHolder.examContent = (TextView) convertView.findViewById(R.id.frag_exam_item_content);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.frag_exam_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExamSign item = lsItems.get(position);
		if (item.isChecked()) {
			viewHolder.examLogo.setBackgroundResource(R.drawable.exam_more_select_right_47);
			viewHolder.examLogo.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.examContent.setTextColor(context.getResources().getColor(R.color.col_green_hint));
		} else {
			viewHolder.examLogo.setBackgroundResource(R.drawable.exam_more_select_37);
			viewHolder.examLogo.setTextColor(context.getResources().getColor(R.color.exam_card_dialog_item));
			viewHolder.examContent.setTextColor(context.getResources().getColor(R.color.exam_card_dialog_item));
		}
		viewHolder.examLogo.setText(itemTarget[position]);
		viewHolder.examContent.setText(ExamHelper.getText(item.getContent()));
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onToggle(position);
			}
		});
		return convertView;
	}

	/**
	 * 切换选项，并把选中的字母写入答案
	 */
	private void onToggle(int position) {
		ExamSign item = lsItems.get(position);
		item.setChecked(!item.isChecked());
		String answer = "";
		for (int i = 0; i < lsItems.size(); i++) {
			if (lsItems.get(i).isChecked()) {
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
		Intent intent = new Intent();
		intent.setAction("PRACTICE_DETAIL");
		context.sendBroadcast(intent);
	}

	class ViewHolder {
		TextView examLogo;
		TextView examContent;
		RelativeLayout layout;
	}
}
