/*
 * Shows department names in a list widget. setDataSet swaps in a non-empty list, and getCount
 * reports its size, which is zero before any data arrives. getView inflates a new row or reuses an
 * old one, then writes the name of the department at that position.
 */
package com.elvaria.angelassistant.plugins.rotate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.rotate.bean.DepartmentInfoEntity;

import java.util.List;

public class DepartmentRotateAdapter extends BaseAdapter {

	Context context;
	private List<DepartmentInfoEntity> list = null;
	
	public DepartmentRotateAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 更换数据集，空列表或null时保留原数据
	 * 
	 * @param lsDepartments
	 */
	public void setDataSet(List<DepartmentInfoEntity> lsDepartments) {
		// Null or empty input leaves the previous list in place, and no change notification is
		// sent from here.
		if(lsDepartments!=null && lsDepartments.size()>0) {
			this.list = lsDepartments;
		}
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.department_list_item, null);
			name = (TextView)convertView.findViewById(R.id.rotate_dep_item_name);
			// The name TextView itself is stored as the tag, so a recycled row skips the
			// findViewById lookup.
			convertView.setTag(name);
		} else {
			name = (TextView)convertView.getTag();
		}
		name.setText(list.get(position).getDepName());
		return convertView;
	}

}
