/*
 * Lists food items in rows with add and subtract buttons, and keeps each item's count in step with
 * one shared shopping cart held in Constants.shopCart. getView binds each reused row through a
 * ViewHolder and attaches fresh AddClick and SubClick listeners for that row's item. Each click
 * changes the item's count and the cart's totals in memory, writes the item and the cart through
 * the two DAOs, and then sends an "UpdateShopCart" broadcast so receivers elsewhere can refresh.
 * setdata swaps the whole list and redraws.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupermarketAdapter extends BaseAdapter {
	private List<FoodDetail> lsFoodDetails=new ArrayList<FoodDetail>();
	private Map<Integer, View> viewMap= new HashMap<Integer,View>();
	private FoodDetailDao foodDetailDao=null;
	private ShoppingCartDao shoppingCartDao=null;
	Context context;
	private DecimalFormat decimalFormat=null;

	/**
	 * Caches one row's views so findViewById runs only when a row is first inflated; the subtract
	 * button and count start hidden, and getView shows them only for a positive count.
	 */
	private class ViewHolder{
		int position;
		ImageView btnAddCount = null;
		ImageView btnSubCount = null;
		TextView tvGoodsCount = null;
		TextView tvGoodsName = null;
		TextView tvGoodsPrice = null;
		private void onFindViewByConvertView(View convertView) {
			btnAddCount = (ImageView) convertView.findViewById(R.id.add_goods);
			btnSubCount = (ImageView) convertView.findViewById(R.id.delete_goods);
			tvGoodsCount = (TextView) convertView.findViewById(R.id.goods_count);
			tvGoodsName = (TextView) convertView.findViewById(R.id.goods_name);
			tvGoodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
			btnSubCount.setVisibility(View.INVISIBLE);
			tvGoodsCount.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Starts with an empty list until setdata is called; the DAO fields are still null here, so
	 * both null checks always create new DAOs bound to the given context.
	 */
	public SupermarketAdapter(Context context) {
		decimalFormat = new DecimalFormat("#.0");
		this.context=context;
		if(foodDetailDao==null){
			foodDetailDao=new FoodDetailDao(context);
		}
		if(shoppingCartDao==null){
			shoppingCartDao=new ShoppingCartDao(context);
		}
	}

	public SupermarketAdapter(Context context, List<FoodDetail> lsFoodDetails) {
		super();
		decimalFormat = new DecimalFormat("#.0");
		this.context=context;
		this.lsFoodDetails = lsFoodDetails;
		if(foodDetailDao==null){
			foodDetailDao=new FoodDetailDao(context);
		}
		if(shoppingCartDao==null){
			shoppingCartDao=new ShoppingCartDao(context);
		}
	}

	@Override
	public int getCount() {
		return lsFoodDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return lsFoodDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_listitem_supermarket_foods, null);
			holder = new ViewHolder();

			holder.onFindViewByConvertView(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous item's text and visibility, so it is cleared
			// before being bound to the new position.
			holder = (ViewHolder) convertView.getTag();
			holder.tvGoodsCount.setText("");
			holder.tvGoodsName.setText("");
			holder.tvGoodsPrice.setText("");
			holder.btnSubCount.setVisibility(View.INVISIBLE);
			holder.tvGoodsCount.setVisibility(View.INVISIBLE);
		}
		final FoodDetail foodDetail=lsFoodDetails.get(position);
		// Listeners are replaced on every bind, so a click always acts on the item now at this
		// position and not on the one the row showed before.
		holder.btnAddCount.setOnClickListener(new AddClick(holder, foodDetail));
		holder.btnSubCount.setOnClickListener(new SubClick(holder, foodDetail));
		holder.tvGoodsName.setText(""+foodDetail.getFdName());
		// "#.0" drops the leading zero below 1, so it is prefixed by hand
		if(foodDetail.getFdMoney()<1){
			// For example 0.5 formats as ".5" and shows as "￥0.5 元/份", while 12 formats as "12.0".
			holder.tvGoodsPrice.setText("￥0"+ decimalFormat.format(foodDetail.getFdMoney())+" 元/份");
		}else {
			holder.tvGoodsPrice.setText("￥"+ decimalFormat.format(foodDetail.getFdMoney())+" 元/份");
		}
		holder.tvGoodsCount.setText(""+foodDetail.count);
		long count=foodDetail.count;
		// A count of zero or less hides the subtract control, so the item can't be lowered from
		// the list below zero.
		if(count<=0){
			holder.btnSubCount.setVisibility(View.INVISIBLE);
			holder.tvGoodsCount.setVisibility(View.INVISIBLE);
		}else{
			holder.tvGoodsCount.setText(""+count);
			holder.btnSubCount.setVisibility(View.VISIBLE);
			holder.tvGoodsCount.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	/**
	 * Keeps the caller's list reference rather than a copy, so getCount and getView read whatever
	 * that list holds at redraw time.
	 */
	public void setdata(List<FoodDetail> foodDetails) {
		this.lsFoodDetails=foodDetails;
		notifyDataSetChanged();
	}
	
	/**
	 * The intent carries only an action and no extras, so the new totals reach receivers only
	 * through Constants.shopCart and the database.
	 */
	private void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		intent.setAction("UpdateShopCart");
		context.sendBroadcast(intent);
	}
	
	private class AddClick implements View.OnClickListener {
		private ViewHolder holder = null;
		private FoodDetail foodDetail=null;

		public AddClick(ViewHolder holder, FoodDetail foodDetail) {
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {
			// Order matters: count and cart totals change in memory first, the item is linked to
			// the cart, both are written through the DAOs, and the broadcast goes last so
			// receivers see the saved state. E.g. a cart of 2 items and 10.0 plus an item priced
			// 3.5 becomes 3 items and 13.5.
			foodDetail.count++;
			holder.tvGoodsCount.setText(""+foodDetail.count);
			Constants.shopCart.setTotalPrice(Constants.shopCart.getTotalPrice()+foodDetail.getFdMoney());
			Constants.shopCart.setTotalCount(Constants.shopCart.getTotalCount()+1);
			if(foodDetail.count>0){
				holder.btnSubCount.setVisibility(View.VISIBLE);
				holder.tvGoodsCount.setVisibility(View.VISIBLE);
			}
			foodDetail.setShopCart(Constants.shopCart);
			foodDetailDao.update(foodDetail,false);
			shoppingCartDao.update(Constants.shopCart);
			SupermarketAdapter.this.onSendUpdateBrodacast();
		}
	}

	public class SubClick implements View.OnClickListener {
		private ViewHolder holder = null;
		private FoodDetail foodDetail=null;

		public SubClick(ViewHolder holder,FoodDetail foodDetail) {
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {
			foodDetail.count--;
			holder.tvGoodsCount.setText(""+foodDetail.count);
			Constants.shopCart.setTotalPrice(Constants.shopCart.getTotalPrice()-foodDetail.getFdMoney());
			Constants.shopCart.setTotalCount(Constants.shopCart.getTotalCount()-1);
			// A count that reaches zero is clamped there, hides the row's controls and unlinks the
			// item from the cart.
			if(foodDetail.count<=0){
				foodDetail.count=0;
				holder.btnSubCount.setVisibility(View.INVISIBLE);
				holder.tvGoodsCount.setVisibility(View.INVISIBLE);
				foodDetail.setShopCart(null);
			}else{
				foodDetail.setShopCart(Constants.shopCart);
			}
			// An emptied cart gets its total price set to exactly 0, so no remainder from repeated
			// additions and subtractions stays behind.
			if(Constants.shopCart.getTotalCount()==0){
				Constants.shopCart.setTotalPrice(0);
			}
			foodDetailDao.update(foodDetail,false);
			shoppingCartDao.update(Constants.shopCart);
			SupermarketAdapter.this.onSendUpdateBrodacast();
		}
	}
}
