/*
 * Feeds an answer-card grid with one cell per LTSubjectSign. Each cell shows the question's
 * 1-based number and an icon picked from the record's done and error flags. setDataSet stores the
 * list and then calls the inherited no-argument setDataSet. getCount treats a null list as zero
 * cells.
 */
package com.elvaria.angelassistant.plugins.libtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.SuperAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectSign;

import java.util.List;

/**
 * 题库练习答题卡：每道题一格，未做、答对、答错分别显示
 */
public class LTAnswerCardAdapter extends SuperAdapter {

	private List<LTSubjectSign> lsSigns = null;

	public LTAnswerCardAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<LTSubjectSign> lsSigns) {
		this.lsSigns = lsSigns;
		setDataSet();
	}

	@Override
	public int getCount() {
		return lsSigns == null ? 0 : lsSigns.size();
	}

	@Override
	public Object getItem(int position) {
		return lsSigns.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_listitem_practise_asnwer_crad, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.answerCardIcon);
		TextView text = (TextView) convertView.findViewById(R.id.answerCardText);
		LTSubjectSign sign = lsSigns.get(position);
		text.setText(String.valueOf(position + 1));
		// Done is tested before error, so a record that is not done shows the undone icon even
		// when its error flag is set. Only done records split into wrong and right.
		if (!sign.isDone()) {
			icon.setImageResource(R.drawable.exam_card_06);
		} else if (sign.isError()) {
			icon.setImageResource(R.drawable.exam_more_select_false_50);
		} else {
			icon.setImageResource(R.drawable.exam_card_03);
		}
		return convertView;
	}
}
