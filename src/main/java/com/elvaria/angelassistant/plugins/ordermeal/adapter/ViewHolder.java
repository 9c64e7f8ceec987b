/*
 * Holds one list row's image, name, price, count and add/subtract views so that the row's children
 * are looked up once and then reused.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 界面缓存类
 */
public class ViewHolder {
	public int position;
	public int section;
	public ImageView ivGoodsImage = null;
	public ImageView btnAddCount = null;
	public ImageView btnSubCount = null;
	public TextView tvGoodsCount = null;
	public TextView tvGoodsName = null;
	public TextView tvGoodsPrice = null;
	/**
	 * Expects a row inflated from a layout containing all six ids; the subtract button and count
	 * start hidden, leaving it to the binding code to show them.
	 */
	public void onFindViewByConvertView(View convertView) {
		ivGoodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
		btnAddCount = (ImageView) convertView.findViewById(R.id.add_goods);
		btnSubCount = (ImageView) convertView.findViewById(R.id.delete_goods);
		tvGoodsCount = (TextView) convertView.findViewById(R.id.goods_count);
		tvGoodsName = (TextView) convertView.findViewById(R.id.goods_name);
		tvGoodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
		btnSubCount.setVisibility(View.INVISIBLE);
		tvGoodsCount.setVisibility(View.INVISIBLE);
	}
}
