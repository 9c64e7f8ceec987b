/*
 * Lists departments as rows of dep_list_item, each showing one name. The DepartmentInfoEntity list
 * is used whenever it is non-empty, and the ReportRegisterEntity list otherwise. setData replaces
 * both lists and redraws.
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
import com.elvaria.angelassistant.plugins.rotate.bean.DepartmentInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class MDepListAdapter extends BaseAdapter {
	List<DepartmentInfoEntity> list=new ArrayList<DepartmentInfoEntity>();
    private List<ReportRegisterEntity> lsDepLists=new ArrayList<ReportRegisterEntity>();
    Context context;
   public MDepListAdapter(Context context,List<DepartmentInfoEntity> list,List<ReportRegisterEntity> lsDepLists){
	   this.context=context;
	   this.list=list;
	   this.lsDepLists=lsDepLists;
   }

	@Override
	public int getCount() {
		// With 3 department entities the count is 3, whatever the second list holds. With none and
		// 5 report entries, the count is 5.
		return list.size()>0?list.size():lsDepLists.size();
	}

	@Override
	public Object getItem(int position) {
		// A null element in a non-empty first list falls back to the second list at the same
		// index.
		return list.size()>0&&list.get(position)!=null?list.get(position):lsDepLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Both lists are stored by reference. The first must not be null, since getCount and getView
	 * call its size() every time.
	 */
	public void setData(List<DepartmentInfoEntity> list,List<ReportRegisterEntity> lsDepLists){
		this.list=list;
		this.lsDepLists=lsDepLists;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			 viewHolder=new ViewHolder();
			 convertView=LayoutInflater.from(context).inflate(R.layout.dep_list_item, null);
			 viewHolder.depName=(TextView) convertView.findViewById(R.id.depname);
			 convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Uses the same choice of list as getCount, so the row text matches the counted list.
		if(list.size()>0){
			viewHolder.depName.setText(list.get(position).getDepName());
		}else if(lsDepLists.size()>0){
			viewHolder.depName.setText(lsDepLists.get(position).getDepName());
		}
		
		return convertView;
	}
	class ViewHolder{
		TextView depName=null;
	}
}
