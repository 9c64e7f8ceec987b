package com.elvaria.angelassistant.plugins.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 在线考试试卷列表：名称、考试时间及状态
 */
public class ExamOnlineAdapter extends BaseAdapter {

	private Context context = null;
	private List<ExamPaperList> lsPapers = null;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ExamOnlineAdapter(Context context, List<ExamPaperList> lsPapers) {
		this.context = context;
		this.lsPapers = lsPapers;
	}

	@Override
	public int getCount() {
		return lsPapers == null ? 0 : lsPapers.size();
	}

	@Override
	public Object getItem(int position) {
		return lsPapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exam_online_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.exam_online_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.exam_online_item_time);
			viewHolder.state = (TextView) convertView.findViewById(R.id.exam_online_item_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExamPaperList paper = lsPapers.get(position);
		viewHolder.title.setText(paper.getPaperName());
		viewHolder.time.setText(format.format(new Date(paper.getPaperBegintime())) + " 至 "
				+ format.format(new Date(paper.getPaperEndtime())));
		long now = System.currentTimeMillis();
		if (paper.getPaperBegintime() > now) {
			viewHolder.state.setText("未开始");
		} else if (paper.getPaperEndtime() < now) {
			viewHolder.state.setText("已结束");
		} else if (paper.getPapernum() >= paper.getPaperMaxnum()) {
			viewHolder.state.setText("已考过");
		} else {
			viewHolder.state.setText("进行中");
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView state;
	}
}
