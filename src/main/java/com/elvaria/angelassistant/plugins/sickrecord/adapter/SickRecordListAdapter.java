/*
 * Binds a list of DiseaseInfoDetailEntity records to list rows, showing number, review status,
 * names, date and diagnoses for each one. getView reuses row views through a ViewHolder kept in
 * the view tag, so every bind must reset each piece of state it touches. The detail button opens
 * SickKindDetailActivity with the row's entity and the adapter's sickname. The checkbox keeps its
 * selection in the shared Constants.scrossMap, keyed by row position, and reports each change
 * through an in-package "CHECKED" broadcast.
 */
package com.elvaria.angelassistant.plugins.sickrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.sickrecord.SickKindDetailActivity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseInfoDetailEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.ScrossEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 
 * 类说明： 
 *  病历列表
 */
public class SickRecordListAdapter extends BaseAdapter {

	/**
	 * Records behind the rows, possibly null, in which case getCount reports zero; sickname is
	 * handed unchanged to the detail screen.
	 */
	Context context;
	List<DiseaseInfoDetailEntity> list;
	String sickname;
	public SickRecordListAdapter(Context context,
			List<DiseaseInfoDetailEntity> list,String sickname) {
		this.context = context;
		this.list = list;
		this.sickname = sickname;
	}

	/**
	 * Takes a new list and name and redraws only when the list is non-empty; a null or empty list
	 * leaves the old records, the old name and the display untouched.
	 */
	public void setData(List<DiseaseInfoDetailEntity> list,String sickname) {
		if(list != null && list.size()>0){
			this.list = list;
			this.sickname = sickname;

			notifyDataSetChanged();			
		}

	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Child views are inflated and looked up only when no recycled row is offered; otherwise
		// the holder saved in the tag supplies them, so the lookups run once per row view.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sick_record_list_item, null);
			viewHolder.recordNO = (TextView) convertView.findViewById(R.id.sick_record_list_num);
			viewHolder.recordStatus = (TextView) convertView.findViewById(R.id.sick_record_list_status);
			viewHolder.sickName = (TextView) convertView.findViewById(R.id.sick_record_list_sickname);
			viewHolder.kind = (TextView) convertView.findViewById(R.id.sick_record_list_kind);
			viewHolder.time= (TextView) convertView.findViewById(R.id.sick_record_list_time);
			viewHolder.sicker = (TextView) convertView.findViewById(R.id.sick_record_list_sicker);
			viewHolder.teacherName = (TextView) convertView.findViewById(R.id.sick_record_list_teachername);
			viewHolder.eastDiagnosed = (TextView) convertView.findViewById(R.id.sick_record_list_east_diagnosed);
			viewHolder.westDiagnosed = (TextView) convertView.findViewById(R.id.sick_record_list_west_diagnosed);
			viewHolder.detail = (Button) convertView.findViewById(R.id.sick_record_list_detail);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.sick_record_list_checkbox);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.recordNO.setText("NO."+list.get(position).getNO());
		// Status codes map to labels: -1 rejected, 0 waiting to be reported, 1 approved, 2 not yet
		// reviewed. For a user type other than 4, only status 2 shows the checkbox; for type 4 it
		// is always hidden. A status outside -1..2 sets no label, and for user types other than 4
		// it also leaves the checkbox's visibility unchanged, so a recycled row keeps what it
		// showed before.
		if(Constants.depRotate.getUserType()!=4){
			if(list.get(position).getStatus()==-1){
				viewHolder.recordStatus.setText("被驳回");
				viewHolder.checkBox.setVisibility(View .GONE);
			}else if(list.get(position).getStatus()==0){
				viewHolder.recordStatus.setText("待上报");
				viewHolder.checkBox.setVisibility(View .GONE);
			}else if(list.get(position).getStatus()==1){
				viewHolder.recordStatus.setText("已通过");
				viewHolder.checkBox.setVisibility(View .GONE);
			}else if(list.get(position).getStatus()==2){
				viewHolder.recordStatus.setText("未审核");
				viewHolder.checkBox.setVisibility(View .VISIBLE);
			}
		}else{
			viewHolder.checkBox.setVisibility(View .GONE);
			if(list.get(position).getStatus()==-1){
				viewHolder.recordStatus.setText("被驳回");
			}else if(list.get(position).getStatus()==0){
				viewHolder.recordStatus.setText("待上报");
			}else if(list.get(position).getStatus()==1){
				viewHolder.recordStatus.setText("已通过");
			}else if(list.get(position).getStatus()==2){
				viewHolder.recordStatus.setText("未审核");
			}
		}

		// getDate is read as epoch milliseconds and printed as year-month-day in the device's
		// default time zone; a new formatter is built on every bind.
		long date = list.get(position).getDate();
		Date d = new Date(date);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		viewHolder.sickName.setText(list.get(position).getDeName());
		viewHolder.kind.setText(list.get(position).getDeType());
		viewHolder.time.setText(formatter.format(d));
		viewHolder.sicker.setText("病人姓名："+list.get(position).getName());
		viewHolder.teacherName.setText("带教老师："+list.get(position).getTeacher());
		viewHolder.eastDiagnosed.setText("中医诊断:"+list.get(position).getZyZD());
		viewHolder.westDiagnosed.setText("西医诊断:"+list.get(position).getXyZD());
		// The listener is set again on every bind so that a click uses this row's position, not
		// the position the recycled view was first built for.
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SickKindDetailActivity.class);
				intent.putExtra("DiseaseInfoDetailEntity", list.get(position));
				intent.putExtra("sickname", sickname);
				context.startActivity(intent);
			}
		});
		// The old listener is detached before setChecked; otherwise restoring the state of a
		// recycled row would fire the previous listener, sending a broadcast and editing scrossMap
		// for the wrong position.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		// Checked state is read from scrossMap by position, so it survives scrolling, but it
		// follows positions rather than record ids.
		viewHolder.checkBox.setChecked(Constants.scrossMap.get(position) != null);
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sends status 1, then stores under this position a ScrossEntity holding
				// only the record id; unchecking sends status 0, then removes the entry.
				if(isChecked){
					onSendUpdateBrodacast(1,list.get(position));
					ScrossEntity sc =new ScrossEntity();
					sc.setRecId(list.get(position).getRecId());
					Constants.scrossMap.put(position, sc);
				}else{
					onSendUpdateBrodacast(0,list.get(position));
					Constants.scrossMap.remove(position);
				}
			}
		});


		return convertView;
	}
	
	/**
	 * Holds a row's child views so a recycled row needs no findViewById calls.
	 */
	class ViewHolder {
		TextView recordNO,recordStatus,sickName,kind,time,sicker;
		TextView teacherName,eastDiagnosed,westDiagnosed;
		Button detail;
		CheckBox checkBox;
	}

	/**
	 * Sends an implicit broadcast with action CHECKED, limited to this app's package, carrying the
	 * status (1 checked, 0 unchecked) and the whole entity as extras.
	 */
	protected void onSendUpdateBrodacast(int status,DiseaseInfoDetailEntity entity) {
		Intent intent = new Intent();
		intent.setAction("CHECKED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("status", status);
		intent.putExtra("DiseaseInfoDetailEntity",entity);
		context.sendBroadcast(intent);
	}


}
