/*
 * Renders a student's rotation schedule as list rows, one per RotaryDept. setDataSet installs the
 * list and triggers a redraw. getView then builds each row from the item at its position, showing
 * the date range, the department name and the training period, which is the Float value followed
 * by 周期, so 4.0f reads 4.0周期. A state label, text color and status icon are chosen from the
 * numeric rotation state. Rows are recycled through a ViewHolder kept in the view's tag, so
 * whatever one item writes stays visible unless the next item overwrites it.
 */
package com.elvaria.angelassistant.plugins.rotate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudentRotateAdapter extends BaseAdapter {

	/**
	 * Caches the five child views of one inflated row, so recycled rows avoid repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		private TextView tvRotateTime = null;
		private TextView tvRotateDepName = null;
		private ImageView ivRotateStatus = null;
		private TextView tvRotateTS = null;
		private TextView tvRotateState = null;
	}

	/**
	 * Stays null until setDataSet receives a non-null list; getCount and getItem treat null as
	 * empty.
	 */
	private List<RotaryDept> lsRotateEntities = null;
	private Context context = null;

	/**
	 * 传入的列表不会被使用，数据需通过 setDataSet 设置
	 */
	public StudentRotateAdapter(Context context,
			List<RotaryDept> lsRotateEntities) {
		this.context = context;
	}

	/**
	 * 更换数据集并刷新列表，null时不做处理
	 * 
	 * @param lsRotateEntities
	 */
	public void setDataSet(List<RotaryDept> lsRotateEntities) {
		// An empty list is accepted, unlike in the department adapter, and after the notification
		// it clears the visible rows.
		if (lsRotateEntities != null) {
			this.lsRotateEntities = lsRotateEntities;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.lsRotateEntities != null ? this.lsRotateEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.lsRotateEntities != null ? this.lsRotateEntities
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		//判断convertView是否为null
		if (convertView == null) {
			viewHolder = new ViewHolder();
			//获取实例
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_listitem_rotate_student, null);
			viewHolder.tvRotateTime = (TextView) convertView
					.findViewById(R.id.tvRotateTime);
			viewHolder.tvRotateDepName = (TextView) convertView
					.findViewById(R.id.tvRotateDepName);
			viewHolder.ivRotateStatus = (ImageView) convertView
					.findViewById(R.id.ivRotateStatus);
			viewHolder.tvRotateTS = (TextView) convertView
					.findViewById(R.id.tvRotatets);
			viewHolder.tvRotateState = (TextView) convertView
					.findViewById(R.id.tvRotateState);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous item's text, so the four text views are
			// blanked before this item fills them.
			viewHolder.tvRotateTime.setText("");
			viewHolder.tvRotateDepName.setText("");
			viewHolder.tvRotateTS.setText("");
			viewHolder.tvRotateState.setText("");
		}

		// 轮转时间
		long startTime = lsRotateEntities.get(position).getBeginTime();
		// Begin and end are treated as epoch milliseconds and formatted as dates only, in the
		// device's default time zone. They are joined by 至 into text of the form
		// yyyy-MM-dd至yyyy-MM-dd.
		long endTime = lsRotateEntities.get(position).getEndTime();
		Date date1 = new Date(startTime);
		Date date2 = new Date(endTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder strRotateTimeBuilder = new StringBuilder(sdf.format(date1));
		strRotateTimeBuilder.append("至");
		strRotateTimeBuilder.append(sdf.format(date2));
		String strRotateTime = strRotateTimeBuilder.toString();

		// 轮转科室名称
		String strDepName = lsRotateEntities.get(position).getDepName();

		// 设置轮转时间
		viewHolder.tvRotateTime
				.setText(TextUtils.isEmpty(strRotateTime) ? "" : strRotateTime);

		// 设置轮转科室名称
		viewHolder.tvRotateDepName
				.setText(TextUtils.isEmpty(strDepName) ? "" : strDepName);

		// 设置培训周期
		viewHolder.tvRotateTS.setText(lsRotateEntities.get(position).getTs()
				+ "周期");

		// 设置轮转状态以及颜色
		// 已轮转
		if (lsRotateEntities.get(position).getPodState() == 999) {
			// 999 marks one finished department. Its date and name turn black and the default icon
			// is shown. getPodState is read again in each branch until one matches.
			viewHolder.tvRotateState.setText("已轮转");
			viewHolder.tvRotateTime.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.tvRotateDepName.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.ivRotateStatus
					.setImageResource(R.drawable.rotate_status_9);
		}
		// 未开始
		else if (lsRotateEntities.get(position).getPodState() == 0) {
			viewHolder.tvRotateState.setText("未开始");
			viewHolder.tvRotateTime.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.tvRotateDepName.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.ivRotateStatus
					.setImageResource(R.drawable.rotate_status_9);
		}
		// 轮转中
		else if (lsRotateEntities.get(position).getPodState() == 99) {
			// Only the in-progress state 99 uses the red border color and the alternate icon.
			// Every other listed state shares black text and the default icon.
			viewHolder.tvRotateState.setText("轮转中");
			viewHolder.tvRotateTime.setTextColor(context.getResources()
					.getColor(R.color.border_red));
			viewHolder.tvRotateDepName.setTextColor(context.getResources()
					.getColor(R.color.border_red));
			viewHolder.ivRotateStatus
					.setImageResource(R.drawable.rotate_status_9_1);
		}
		// 已结束
		else if (lsRotateEntities.get(position).getPodState() == 9999) {
			// 9999 marks the end of the whole rotation, per the codes listed in RotaryDept.
			viewHolder.tvRotateState.setText("已结束");
			viewHolder.tvRotateTime.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.tvRotateDepName.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.ivRotateStatus
					.setImageResource(R.drawable.rotate_status_9);
		}
		// 已终止
		else if (lsRotateEntities.get(position).getPodState() == 10000) {
			viewHolder.tvRotateState.setText("已终止");
			viewHolder.tvRotateTime.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.tvRotateDepName.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.ivRotateStatus
					.setImageResource(R.drawable.rotate_status_9);
		}
		// 已暂停
		else if (lsRotateEntities.get(position).getPodState() == -1) {
			// -1, shown as paused, is absent from RotaryDept's list of state codes, yet it is
			// styled like the other inactive states.
			viewHolder.tvRotateState.setText("已暂停");
			viewHolder.tvRotateTime.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.tvRotateDepName.setTextColor(context.getResources()
					.getColor(R.color.black));
			viewHolder.ivRotateStatus
					.setImageResource(R.drawable.rotate_status_9);
		}
		// A state outside these six values leaves the status label empty, either cleared above or
		// freshly inflated.
		return convertView;
	}
}
