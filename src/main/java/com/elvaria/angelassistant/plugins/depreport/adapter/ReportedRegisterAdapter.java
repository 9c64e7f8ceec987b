/*
 * Binds a list of ReportRegisterEntity rows to report_listview_item views, showing name,
 * department, start date, end date and report date. setDataSet replaces the list as a whole and
 * triggers a redraw. getView reuses rows through a ViewHolder stored in each row view's tag, so a
 * view is looked up once per row view rather than once per bind.
 */
package com.elvaria.angelassistant.plugins.depreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.depreport.bean.ReportRegisterEntity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReportedRegisterAdapter extends BaseAdapter {
	Context context;
	
	private	List<ReportRegisterEntity> reportRegisterEntities = null;
	
	public ReportedRegisterAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Stores the caller's list reference, not a copy, so later changes the caller makes to that
	 * list appear on the next redraw.
	 */
	public void setDataSet(List<ReportRegisterEntity> reportRegisterEntities) {
		this.reportRegisterEntities = reportRegisterEntities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// setDataSet must have been given a non-null list before the adapter is attached to a
		// ListView.
		return reportRegisterEntities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder viewHolder = null;
		// Inflates and looks up views only when no recycled view is offered; a recycled view
		// already carries its ViewHolder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_listview_item, null);
			/*实例化自定义Adapter中的ViewHolder对象*/
			viewHolder.personName = (TextView) convertView.findViewById(R.id.reported_person_name);
			viewHolder.personDep = (TextView) convertView.findViewById(R.id.reported_person_department);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.reported_person_start_time);
			viewHolder.endTime = (TextView) convertView.findViewById(R.id.reported_person_end_time);
			viewHolder.reportTime = (TextView) convertView.findViewById(R.id.reported_person_report);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (reportRegisterEntities != null && reportRegisterEntities.size() > 0) {
			
			/*给各个动态的TextView中填充数据*/
			
			viewHolder.personName.setText(""+reportRegisterEntities.get(position).getUserName());
			viewHolder.personDep.setText(""+reportRegisterEntities.get(position).getDepName());
		
			// The entity times are millisecond epoch values. The format keeps only year, month and
			// day in the default time zone; for example, 86400000 prints as 1970-01-02 under UTC.
			Date date = new Date(reportRegisterEntities.get(position).getStartTime());
			Date date1 = new Date(reportRegisterEntities.get(position).getEndTime());
			Date date_report = new Date(reportRegisterEntities.get(position).getReportTime());

			SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");

			String str_date = format_date.format(date);
			String str_time = format_date.format(date1);
			String report_time = format_date.format(date_report);
			
			viewHolder.startTime.setText("开始时间:"+str_date);
			viewHolder.endTime.setText("结束时间:"+str_time);
			
			// A report time of zero or less means no report yet, so the field is blanked. The
			// blank is needed because a recycled row still holds the previous row's text.
			if ((reportRegisterEntities.get(position).getReportTime())>0) {
				viewHolder.reportTime.setText(""+report_time);	
			} else {
				viewHolder.reportTime.setText("");	
			}	
			
			
		}

		return convertView;

	}

	class ViewHolder {
		TextView personName;
		TextView personDep;
		TextView startTime;
		TextView endTime;
		TextView reportTime;
	}

}
