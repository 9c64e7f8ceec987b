/*
 * Lists the dishes of one order, each row showing the name, the line total (unit money times
 * quantity) and the quantity, with row views reused through a holder kept in the view tag.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdanfood;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	
	protected Context 							    		context					=	null;
	private List<FoodDingdanfood>					lsDingdanfoods	=	null;
	private DecimalFormat						   			decimalFormat			=	null;
	     
	public OrderDetailAdapter(Context context, List<FoodDingdanfood> lsDingdanfoods) {
		
		this.context   = context;
		this.lsDingdanfoods = lsDingdanfoods;
		// Built once and shared by every row; "#.0" always keeps one decimal place and rounds
		// half-even, e.g. 37.25 shows as "37.2".
		decimalFormat  = new DecimalFormat("#.0");
		
	}

	public int getCount() {
		 return this.lsDingdanfoods != null ? this.lsDingdanfoods.size() : 0;
	}

	public Object getItem(int position) {
		return lsDingdanfoods != null ? lsDingdanfoods.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		

		// Only a null convertView is inflated; a reused view is assumed to carry this adapter's
		// holder in its tag.
		if (convertView == null) {
			// The inflater comes from the parent's context, not the one passed to the constructor.
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.layout_listitem_orderdetail_item, null);

			holder = new ViewHolder();
			holder.onFindViewByConvertView(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FoodDingdanfood foodDetail = lsDingdanfoods
				.get(position);

		// Appending "" turns a null name into the text "null" instead of passing null to setText.
		holder.tvGoodsName.setText(foodDetail.getFdName()+"");

		// intValue on the quantity throws NullPointerException when it is null; e.g. money 12.5
		// and quantity 3 give 37.5, shown as "￥37.5 元".
		double food_price = foodDetail.getFdMoney()* foodDetail.getFdNum().intValue();
		// "#.0" drops the leading zero, so when the line total is below 1 a "0" is added, e.g. 0.5
		// × 1 shows as "￥0.5 元".
		if(decimalFormat.format(food_price).startsWith(".")){
			holder.tvGoodsPrice.setText("￥0"+decimalFormat.format(food_price)+" 元");	
		}else{
			holder.tvGoodsPrice.setText("￥"+decimalFormat.format(food_price)+" 元");
		}
		
		// The quantity is shown through string concatenation as is, without the price formatting.
		holder.tvGoodsCount.setText("数量: "+foodDetail.getFdNum());

		return convertView;
	}

	private class ViewHolder {
		TextView tvGoodsCount 		= null;
		TextView tvGoodsName		= null;
		TextView tvGoodsPrice 	= null;

		/**
		 * Looks up the three child views once per inflated row.
		 */
		private void onFindViewByConvertView(View convertView) {
			tvGoodsCount 	= (TextView) convertView.findViewById(R.id.goods_count);
			tvGoodsName		= (TextView) convertView.findViewById(R.id.goods_name);
			tvGoodsPrice 	= (TextView) convertView.findViewById(R.id.goods_price);
		}
	}
	
}
