package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;

import java.util.List;

/**
 * 超市左侧的商品类型列表
 */
public class FoodFtypeAdapter extends BaseAdapter {

	private Context context = null;
	private List<FoodFtype> lsFtypes = null;

	public FoodFtypeAdapter(Context context, List<FoodFtype> lsFtypes) {
		this.context = context;
		this.lsFtypes = lsFtypes;
	}

	@Override
	public int getCount() {
		return lsFtypes == null ? 0 : lsFtypes.size();
	}

	@Override
	public Object getItem(int position) {
		return lsFtypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_supermarket_type, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.left_list_item);
		name.setText(lsFtypes.get(position).getFtName());
		return convertView;
	}
}
