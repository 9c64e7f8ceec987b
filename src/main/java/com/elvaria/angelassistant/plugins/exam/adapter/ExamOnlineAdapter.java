/*
 * Paper list adapter on BaseHolderAdapter: its ViewHolder inflates each row, keeps the three text
 * views and fills them from an ExamPaperList. Each row shows the name, the begin-to-end time
 * range, and a status worked out against the current clock. The status checks run in a fixed
 * order: not started, ended, attempts used up, and otherwise in progress.
 */
package com.elvaria.angelassistant.plugins.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 在线考试试卷列表：名称、考试时间及状态
 */
public class ExamOnlineAdapter extends BaseHolderAdapter<ExamPaperList> {

	/**
	 * One formatter shared by all rows; it uses the device's default time zone and locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ExamOnlineAdapter(Context context, List<ExamPaperList> lsPapers) {
		super(context);
		setDataSet(lsPapers);
	}

	@Override
	protected ViewReusability<ExamPaperList> getViewHolder() {
		return new ViewHolder();
	}

	class ViewHolder implements ViewReusability<ExamPaperList> {
		TextView title;
		TextView time;
		TextView state;

		@Override
		public View onIinitialledView(LayoutInflater inflater, ExamPaperList paper, int position) {
			View convertView = inflater.inflate(R.layout.exam_online_item, null);
			title = (TextView) convertView.findViewById(R.id.exam_online_item_title);
			time = (TextView) convertView.findViewById(R.id.exam_online_item_time);
			state = (TextView) convertView.findViewById(R.id.exam_online_item_state);
			return convertView;
		}

		@Override
		public void onInstalledDate(ExamPaperList paper, int position) {
			title.setText(paper.getPaperName());
			time.setText(format.format(new Date(paper.getPaperBegintime())) + " 至 "
					+ format.format(new Date(paper.getPaperEndtime())));
			long now = System.currentTimeMillis();
			// Order matters: a paper still inside its time window whose papernum has reached
			// paperMaxnum shows 已考过, while an ended paper shows 已结束 whatever its count. Example:
			// begin 9:00, end 11:00, now 10:00, 2 of 2 taken gives 已考过.
			if (paper.getPaperBegintime() > now) {
				state.setText("未开始");
			} else if (paper.getPaperEndtime() < now) {
				state.setText("已结束");
			} else if (paper.getPapernum() >= paper.getPaperMaxnum()) {
				state.setText("已考过");
			} else {
				state.setText("进行中");
			}
		}

		@Override
		public void onWipedData(int position) {
		}
	}
}
