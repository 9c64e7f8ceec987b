/*
 * Lists people as rows of person_list_item, each showing one user name. The TeacherRotateEntity
 * list is used whenever it is non-empty, and the ReportRegisterEntity list only when it is empty.
 * setData replaces both lists and redraws.
 */
package com.elvaria.angelassistant.plugins.sickrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.depreport.bean.ReportRegisterEntity;
import com.elvaria.angelassistant.plugins.rotate.bean.TeacherRotateEntity;

import java.util.ArrayList;
import java.util.List;

public class MPersonListAdapter extends BaseAdapter {
	 Context context;
	 private List<TeacherRotateEntity> list=new ArrayList<TeacherRotateEntity>();
	 private List<ReportRegisterEntity> lsReportRegisterEntities=new ArrayList<ReportRegisterEntity>();
     public MPersonListAdapter(Context context,List<TeacherRotateEntity> list,List<ReportRegisterEntity> lsReportRegisterEntities){
    	 this.context=context;
    	 this.list=list;
    	 this.lsReportRegisterEntities=lsReportRegisterEntities;
     }
	@Override
	public int getCount() {
		// With 2 teacher entries the count is 2, even if the report list has 10. With no teacher
		// entries and 10 report entries, the count is 10.
		return list.size()>0?list.size():lsReportRegisterEntities.size();
	}
	@Override
	public Object getItem(int position) {
		// A null element in a non-empty list falls back to the second list at the same index.
		return list.size()>0&&list.get(position)!=null?list.get(position):lsReportRegisterEntities.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Both lists are kept by reference. The first must not be null, because getCount and getView
	 * call its size() on every pass.
	 */
	public void setData(List<TeacherRotateEntity> list,List<ReportRegisterEntity> lsReportRegisterEntities){
		this.list=list;
		this.lsReportRegisterEntities=lsReportRegisterEntities;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses the ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated.
		if(convertView==null){
			 viewHolder=new ViewHolder();
			 convertView=LayoutInflater.from(context).inflate(R.layout.person_list_item, null);
			 viewHolder.personName=(TextView) convertView.findViewById(R.id.personname);
			 convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Picks its list the same way as getCount, so each position indexes the list that was
		// counted.
		if(list.size()>0){
			viewHolder.personName.setText(list.get(position).getUserName());
		}else if(lsReportRegisterEntities.size()>0){
			viewHolder.personName.setText(lsReportRegisterEntities.get(position).getUserName());
		}
		
		return convertView;
	}
	class ViewHolder{
		TextView personName=null;
	}
	
}
