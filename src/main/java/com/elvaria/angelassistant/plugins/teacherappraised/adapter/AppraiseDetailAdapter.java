/*
 * Adapter for appraisal results that hands the given list to the base adapter and creates one
 * ViewHolder per row. Each holder inflates the row layout once and keeps its two TextViews. It
 * then fills them with the item's question and with its score followed by 分.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;

import java.util.List;

/**
 * 考核结果：每个考核项一行，显示考核项及得分
 */
public class AppraiseDetailAdapter extends BaseHolderAdapter<AppraisedDetailEntity> {

	public AppraiseDetailAdapter(Context context, List<AppraisedDetailEntity> list) {
		super(context);
		setDataSet(list);
	}

	@Override
	protected ViewReusability<AppraisedDetailEntity> getViewHolder() {
		return new ViewHolder();
	}

	class ViewHolder implements ViewReusability<AppraisedDetailEntity> {
		TextView question;
		TextView content;

		@Override
		public View onIinitialledView(LayoutInflater inflater, AppraisedDetailEntity entity, int position) {
			// Inflated with a null parent, so no parent layout params are applied to the row's
			// root.
			View convertView = inflater.inflate(R.layout.appraised_detail_item, null);
			question = (TextView) convertView.findViewById(R.id.appraised_detail_item_question);
			content = (TextView) convertView.findViewById(R.id.appraised_detail_item_content);
			return convertView;
		}

		@Override
		public void onInstalledDate(AppraisedDetailEntity entity, int position) {
			// A null question is shown as empty text.
			question.setText(entity.getAppraisedQuestion() == null ? "" : entity.getAppraisedQuestion());
			// The int score is joined with the unit, e.g. 8 becomes "8分", and an unset score shows
			// as "0分".
			content.setText(entity.getAppraisedContent() + "分");
		}

		@Override
		public void onWipedData(int position) {
		}
	}
}
