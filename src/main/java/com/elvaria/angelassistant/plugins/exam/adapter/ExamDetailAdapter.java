/*
 * Shows the options of one question as rows labelled A to G and highlights the checked one. A tap
 * on a row makes that option the only checked one, records its letter in Constants.examAnswers,
 * marks the question done, redraws and broadcasts "PRACTICE_DETAIL". setDataSet gives the rows to
 * display, and setQuestion gives the question whose options the tap handler changes. Without a
 * question, a tap only redraws and broadcasts.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * 详情适配器
 */
public class ExamDetailAdapter extends BaseAdapter {

	private Context context = null;
	private List<ExamSign> lsItems = null;
	private List<ViewHolder> lsViewHolders = new ArrayList<ViewHolder>();
	private ExamQuestion question = null;
	/**
	 * Labels are looked up by position, so only positions 0 to 6 have one.
	 */
	String itemTarget[] = { "A", "B", "C", "D", "E", "F", "G" };

	public ExamDetailAdapter(Context _context) {
		context = _context;
	}

	public void setDataSet(List<ExamSign> _lsItems) {
		if (_lsItems != null) {
			lsItems = _lsItems;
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
		return lsItems == null ? null : lsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View result = null;
		ExamSign itemContent = (ExamSign) getItem(position);
		// An option with empty content gets a blank placeholder View with no tag; if it is
		// recycled, the instanceof check fails and a fresh row is inflated.
		if (!TextUtils.isEmpty(itemContent.getContent())) {
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.frag_exam_item, null);
				viewHolder.examLogo = (TextView) convertView
						.findViewById(R.id.frag_exam_item_logo);
				viewHolder.examContent = (TextView) convertView
						.findViewById(R.id.frag_exam_item_content);
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.frag_exam_item_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Style is set from the option's checked flag on every bind, because a recycled row
			// still carries the previous row's style.
			if (itemContent.isChecked()) {
				viewHolder.onSetCheckedStatus();
			} else {
				viewHolder.onSetUncheckedStatus();
			}
			viewHolder.examLogo.setText(itemTarget[position] + "");
			viewHolder.examContent.setText(ExamHelper.getText(itemContent
					.getContent()));

			lsViewHolders.add(viewHolder);
			// A new listener is bound each time, so a recycled row responds for its current
			// position.
			viewHolder.layout.setOnClickListener(new RadioClickListener(
					viewHolder, position));
			result = convertView;
		} else {
			result = new View(context);
		}
		return result;
	}

	class RadioClickListener implements android.view.View.OnClickListener {

		private ViewHolder viewHolder = null;
		private int position = 0;

		public RadioClickListener(ViewHolder _viewHolder, int _position) {
			viewHolder = _viewHolder;
			position = _position;
		}

		@Override
		public void onClick(View v) {
			if (question != null) {
				question.setHasDone(1);
				// The tap handler walks question.getExamSigns(), not lsItems, while the highlight
				// comes from lsItems, so both must hold the same ExamSign objects for a tap to
				// show.
				for (int i = 0; i < question.getExamSigns().size(); i++) {
					ExamSign item = question.getExamSigns().get(i);

					if (i == position) {
						// Tapping B (position 1) checks it, stores "B" under its tmId and unchecks
						// the rest; tapping an already checked option leaves the answer map
						// untouched.
						if (!item.isChecked()) {
							item.setChecked(true);
							Constants.examAnswers.put(item.getTmId(),
									itemTarget[position]);
						}
					} else {
						item.setChecked(false);
					}

					if (question.getHasDone() == 0) {
						question.setHasDone(1);
					}

				}
			}
			notifyDataSetChanged();
			// The broadcast is sent after every tap, even when no question is set.
			onSendUpdateBrodacast();
		}

	}

	class ViewHolder {

		TextView examLogo;
		TextView examContent;
		RelativeLayout layout;

		private void onSetCheckedStatus() {
			examLogo.setBackgroundResource(R.drawable.exam_more_select_47);
			examLogo.setTextColor(context.getResources().getColor(R.color.white));
			examContent.setTextColor(context.getResources().getColor(
					R.color.col_green_hint));
		}

		private void onSetUncheckedStatus() {
			examLogo.setBackgroundResource(R.drawable.exam_more_select_37);
			examLogo.setTextColor(context.getResources().getColor(
					R.color.exam_card_dialog_item));
			examContent.setTextColor(context.getResources().getColor(
					R.color.exam_card_dialog_item));
		}

	}

	public void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		// Receivers must register for this action string to hear about answer changes.
		intent.setAction("PRACTICE_DETAIL");
		context.sendBroadcast(intent);
	}

	public interface OnPagerSkipListener {
		void onSkipPage();
	}

}
