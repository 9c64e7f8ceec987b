/*
 * Shows product types as a list of names through BaseHolderAdapter, setting the constructor's list
 * right away. The anonymous holder inflates the row layout, keeps its name TextView in a field and
 * writes the type name when data is bound. onWipedData does nothing.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;

import java.util.List;

/**
 * 超市左侧的商品类型列表
 */
public class FoodFtypeAdapter extends BaseHolderAdapter<FoodFtype> {

	public FoodFtypeAdapter(Context context, List<FoodFtype> lsFtypes) {
		super(context);
		setDataSet(lsFtypes);
	}

	@Override
	protected ViewReusability<FoodFtype> getViewHolder() {
		// Returns a new holder on each call, because the name field belongs to a single inflated
		// row.
		return new ViewReusability<FoodFtype>() {
			TextView name;

			@Override
			public View onIinitialledView(LayoutInflater inflater, FoodFtype ftype, int position) {
				View convertView = inflater.inflate(R.layout.item_supermarket_type, null);
				name = (TextView) convertView.findViewById(R.id.left_list_item);
				return convertView;
			}

			@Override
			public void onInstalledDate(FoodFtype ftype, int position) {
				name.setText(ftype.getFtName());
			}

			@Override
			public void onWipedData(int position) {
			}
		};
	}
}
