package com.elvaria.angelassistant.plugins.teacherappraised.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.AppraisedDetailEntity;

import java.util.List;

/**
 * 考核结果：每个考核项一行，显示考核项及得分
 */
public class AppraiseDetailAdapter extends BaseAdapter {

	private Context context = null;
	private List<AppraisedDetailEntity> list = null;

	public AppraiseDetailAdapter(Context context, List<AppraisedDetailEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appraised_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.question = (TextView) convertView.findViewById(R.id.appraised_detail_item_question);
			viewHolder.content = (TextView) convertView.findViewById(R.id.appraised_detail_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppraisedDetailEntity entity = list.get(position);
		viewHolder.question.setText(entity.getAppraisedQuestion() == null ? "" : entity.getAppraisedQuestion());
		viewHolder.content.setText(entity.getAppraisedContent() + "分");
		return convertView;
	}

	class ViewHolder {
		TextView question;
		TextView content;
	}
}
