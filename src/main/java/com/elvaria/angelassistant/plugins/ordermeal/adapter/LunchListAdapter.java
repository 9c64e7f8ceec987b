/*
 * Backs a pinned-header list of lunch foods grouped by type: section s uses arrayTypeNames[s] as
 * its header and arrayFoodDetails[s] as its rows. Each row's add and remove buttons change that
 * FoodDetail's count and the ShoppingCart totals, save both through their DAOs, and broadcast
 * UpdateShopCart so listening screens redraw their cart bar. Adding is allowed only inside the
 * sale window checked by Constants.isInSaleTime(2). An add also flies a small image from the
 * button toward the cart layout, on an overlay added to the window's decor view. setDataSet
 * replaces the names, foods and cart together and refreshes the list.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.plugins.ordermeal.activity.LunchListActivity;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.elvaria.angelassistant.utils.ImageLoader;

import java.text.DecimalFormat;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 功能：午餐列表适配器
 */
public class LunchListAdapter extends SectionedBaseAdapter {
	/**
	 * Holds the last row position touched by add or remove. The position is counted within its
	 * section, not across the whole list.
	 */
	private int currentPosition = 0;
	private String[] arrayTypeNames = null;
	private FoodDetail[][] arrayFoodDetails = null;
	/**
	 * Scratch reference to the row being bound. Each click listener gets its own FoodDetail, so a
	 * later bind does not change which item a button updates.
	 */
	private FoodDetail foodDetail = new FoodDetail();
	private FoodDetailDao foodDetailDao = null;
	private ShoppingCartDao shoppingCartDao = null;
	private DecimalFormat decimalFormat = null;
	protected ShoppingCart shopCart = null;
	protected ImageLoader loader = null;
	protected FrameLayout cartlayout = null;
	private LayoutInflater inflater = null;
	private Context context;

	/**
	 * The context must be an Activity because createAnimLayout casts it to reach the window. The
	 * DAOs and image loader are created once per adapter, and the loader's cache is cleared at
	 * construction.
	 */
	public LunchListAdapter(LunchListActivity lunchListActivity, ShoppingCart shopCart, FrameLayout cartlayout) {
		this.context = lunchListActivity;
		this.shopCart = shopCart;
		this.cartlayout = cartlayout;
		decimalFormat = new DecimalFormat("#.0");
		foodDetailDao = new FoodDetailDao(context);
		shoppingCartDao = new ShoppingCartDao(context);
		loader = new ImageLoader(context);
		loader.onRemoveAllCache();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int section, int position) {
		// Guards against missing data and a section past the array, but position must lie within
		// that section's array.
		return arrayFoodDetails != null && arrayFoodDetails.length > section && arrayFoodDetails[section] != null ? arrayFoodDetails[section][position]
				: null;
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		// The section count comes from the names array, so setDataSet must have been given a
		// non-null names array before the list asks. Sections beyond the food array report 0 rows.
		return arrayTypeNames.length;
	}

	@Override
	public int getCountForSection(int section) {
		return arrayFoodDetails != null && arrayFoodDetails.length > section && arrayFoodDetails[section] != null ? arrayFoodDetails[section].length : 0;
	}

	public void setDataSet(String[] arrayTypeNames, FoodDetail[][] arrayFoodDetails, ShoppingCart shopCart) {
		this.arrayTypeNames = arrayTypeNames;
		this.arrayFoodDetails = arrayFoodDetails;
		this.shopCart = shopCart;
		notifyDataSetChanged();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			holder = new HeadViewHolder();
			convertView = inflater.inflate(R.layout.lunch_list_header, null);
			holder.tvHeadName = (TextView) convertView.findViewById(R.id.textItem);
			holder.tvHeadName.setText("");
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
			// The text is cleared on both create and reuse, so a recycled header does not keep an
			// older name when the new section has none.
			holder.tvHeadName.setText("");
		}
		if (arrayTypeNames != null && arrayTypeNames.length > section && arrayTypeNames[section] != null) {
			String sectionName = arrayTypeNames[section];
			if (TextUtils.isEmpty(sectionName)) {
				holder.tvHeadName.setText("");
			}
			holder.tvHeadName.setText("" + sectionName);
		}
		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View layout = null;
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = mInflater.inflate(R.layout.list_foods_item,
					null);

			holder = new ViewHolder();
			holder.onFindViewByConvertView(layout);
			layout.setTag(holder);
		} else {
			// A recycled row is reset to the zero-count state before binding, so a count and
			// remove button from a previous item do not carry over.
			layout = (LinearLayout) convertView;
			holder = (ViewHolder) layout.getTag();
			// 恢复默认
			holder.tvGoodsCount.setText("");
			holder.btnSubCount.setVisibility(View.INVISIBLE);
			holder.tvGoodsCount.setVisibility(View.INVISIBLE);
		}
		// This position is within the section; a later click stores it as currentPosition.
		holder.position = position;
		if (arrayFoodDetails != null && arrayFoodDetails.length > section && arrayFoodDetails[section] != null
				&& arrayFoodDetails[section].length > 0) {
			foodDetail = arrayFoodDetails[section][position];
			long count = arrayFoodDetails[section][position].count;
			// The count and the remove button are shown only when the count is positive.
			if (count <= 0) {
				holder.btnSubCount.setVisibility(View.INVISIBLE);
				holder.tvGoodsCount.setVisibility(View.INVISIBLE);
			} else {
				// 购物车数量
				holder.tvGoodsCount.setText("" + count);
				holder.btnSubCount.setVisibility(View.VISIBLE);
				holder.tvGoodsCount.setVisibility(View.VISIBLE);
			}
			holder.tvGoodsName.setText(foodDetail.getFdName());
			// Same "#.0" pattern as the cart bar: 0.5 formats as ".5" and is shown as "￥0.5 元/份",
			// while 12.0 shows as "￥12.0 元/份".
			if (foodDetail.getFdMoney() < 1) {
				holder.tvGoodsPrice.setText("￥0" + decimalFormat.format(foodDetail.getFdMoney()) + " 元/份");
			} else {
				holder.tvGoodsPrice.setText("￥" + decimalFormat.format(foodDetail.getFdMoney()) + " 元/份");
			}
			// 事件
			holder.btnAddCount.setOnClickListener(new AddClick(holder, foodDetail));
			holder.btnSubCount.setOnClickListener(new SubClick(holder, foodDetail));
			String path = foodDetail.getFdImg();
			// An empty image path shows the bundled placeholder. Otherwise the path is appended to
			// the server base address and loaded with the same placeholder.
			if (!TextUtils.isEmpty(path)) {
				String imageUrl = "http://shop.example/" + path;
				loader.onLoadImage(imageUrl, holder.ivGoodsImage, R.drawable.goods_image, new ImageLoader.OnImageLoaderListener() {
					@Override
					public void onLoadFailure(ImageView imageView) {
					}

					@Override
					public void onLoadComplete(ImageView imageView, Bitmap result) {
						imageView.setImageBitmap(result);
					}
				});
			} else {
				holder.ivGoodsImage.setImageResource(R.drawable.goods_image);
			}
		}
		return layout;
	}

	class HeadViewHolder {
		private TextView tvHeadName = null;
	}

	/**
	 * 功能：购物车数量增加
	 * 
	 * @category 购物车数量增加
	 */
	private class AddClick implements View.OnClickListener {
		private ViewHolder holder = null;
		private FoodDetail foodDetail = null;

		public AddClick(ViewHolder holder, FoodDetail foodDetail) {
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {
			// Outside the sale window only a toast appears; nothing is counted, saved or
			// broadcast.
			if (Constants.isInSaleTime(2)) {
				int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
				v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
				ball = new ImageView(context);
				ball.setImageResource(R.drawable.ic_new_msg);
				setAnim(ball, start_location);
				// Count and both totals move together. One add raises this food's count by 1, the
				// cart count by 1, and the cart price by fdMoney, so 12.0 plus a 3.5 food gives
				// 15.5.
				foodDetail.count++;
				holder.tvGoodsCount.setText("" + foodDetail.count);
				shopCart.setTotalPrice(shopCart.getTotalPrice()
						+ foodDetail.getFdMoney());
				shopCart.setTotalCount(shopCart.getTotalCount() + 1);
				if (foodDetail.count > 0) {
					holder.btnSubCount.setVisibility(View.VISIBLE);
					holder.tvGoodsCount.setVisibility(View.VISIBLE);
				}
				// The food is linked to the cart before both are saved, and the broadcast goes out
				// only after both saves.
				foodDetail.setShopCart(shopCart);
				foodDetailDao.update(foodDetail, false);
				shoppingCartDao.update(shopCart);
				setCurrentPosition(holder.position);
				onSendUpdateBrodacast();
			} else {
				Toast.makeText(context, "对不起，这个时间不能预订午餐", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * 发送更新广播
	 */
	private void onSendUpdateBrodacast() {
		// The action must match the one that screens register for, as SupermarketActivity does
		// with UpdateShopCart.
		Intent intent = new Intent();
		// 设置Action属性
		intent.setAction("UpdateShopCart");
		// 发送广播消息
		context.sendBroadcast(intent);
	}

	/**
	 * 功能：购物车数量减少
	 * 
	 * @category 购物车数量减少
	 */
	public class SubClick implements View.OnClickListener {
		private ViewHolder holder = null;
		private FoodDetail foodDetail = null;

		public SubClick(ViewHolder holder, FoodDetail foodDetail) {
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {
			// The remove button is visible only while the count is above 0, so a click normally
			// starts from at least 1. A count that reaches 0 is clamped, hides the count views,
			// and unlinks the food from the cart.
			foodDetail.count--;
			holder.tvGoodsCount.setText("" + foodDetail.count);
			shopCart.setTotalPrice(shopCart.getTotalPrice()
					- foodDetail.getFdMoney());
			shopCart.setTotalCount(shopCart.getTotalCount() - 1);
			if (foodDetail.count <= 0) {
				foodDetail.count = 0;
				holder.btnSubCount.setVisibility(View.INVISIBLE);
				holder.tvGoodsCount.setVisibility(View.INVISIBLE);
				foodDetail.setShopCart(null);
			} else {
				foodDetail.setShopCart(shopCart);
			}
			// With no items left, the price is set to exactly 0. Repeated double additions and
			// subtractions that do not cancel exactly therefore cannot leave a small positive
			// total that keeps the cart bar visible.
			if (shopCart.getTotalCount() == 0) {
				shopCart.setTotalPrice(0);
			}
			// 修改美食数量
			foodDetailDao.update(foodDetail, false);
			shoppingCartDao.update(shopCart);
			setCurrentPosition(holder.position);
			onSendUpdateBrodacast();
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public ShoppingCart getShopCart() {
		return shopCart;
	}

	public void setShopCart(ShoppingCart shopCart) {
		this.shopCart = shopCart;
	}

	private ViewGroup anim_mask_layout;// 动画层
	private ImageView ball;

	// 创建动画层
	private ViewGroup createAnimLayout() {
		// Adds a transparent LinearLayout that fills the decor view. setAnim calls this on every
		// add click, so each click adds one more overlay.
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	// 将ball添加到动画层
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		// The view is placed at the given window coordinates through its margins, measured from
		// the overlay's top-left corner.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	// 这就是添加到购物车的动画
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,start_location);
		int[] end_location = new int[2];// 这是用来存储移动的目的地的坐标
		cartlayout.getLocationInWindow(end_location); // 购物车的坐标
		// 计算位移
		int endX = 0 - start_location[0] + 80;// 动画位移的X坐标
		int endY = end_location[1]-start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		// Linear motion on X combined with accelerating motion on Y gives a curved, falling path.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);
		// The set does not keep its end state, and the listener hides the ball when the animation
		// ends, so the ball does not stay over the cart.
		set.setFillAfter(false);
		// 添加不同方向的动画
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The 800 ms duration applies to both translations in the set.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			// 动画的重复
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}
}
