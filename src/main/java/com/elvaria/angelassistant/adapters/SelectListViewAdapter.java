package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

import java.util.List;

/**
 * 选择对话框(医院、科室)的文字列表
 */
public class SelectListViewAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<String> names;

	public SelectListViewAdapter(Context context, List<String> names) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.dialog_list_name);
		name.setText(names.get(position));
		return convertView;
	}
}
