/*
 * Binds a flat list of dishes, each with its name, price, image and serving count, and lets the
 * user add or remove servings of a single cart. An add click is accepted only within the cart
 * type's sale time. It then flies a small ball image from the button toward the cart view on a new
 * overlay in the activity's window, and raises the dish count and the cart's totals. A remove
 * click lowers them again. Each change saves the dish and the cart through the DAOs and broadcasts
 * "UpdateShopCart"; shopCart must be set before any click, and the context must be an Activity.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.elvaria.angelassistant.utils.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SuperMealAdapter extends BaseAdapter {
	// 界面跳转的环境变量
	protected Context context = null;
	// 商品信息列表
	protected List<FoodDetail> lsFoodDetails = null;
	// 购物车信息
	protected ShoppingCart shopCart = null;
	// 菜品数据存取
	protected FoodDetailDao foodDetailDao = null;
	// 购物车数据存取
	protected ShoppingCartDao shoppingCartDao = null;
	// 图片处理类
	protected ImageLoader loader = null;
	// 购物车UI
	protected FrameLayout cartlayout = null;
	/**
	 * The ball and the overlay that holds it are replaced on every accepted add click; these
	 * fields keep only the latest pair.
	 */
	private ImageView ball;
	private ViewGroup anim_mask_layout;

	public SuperMealAdapter(Context context, FrameLayout cartlayout,
			ShoppingCart shopCart) {
		super();
		this.context = context;
		this.cartlayout = cartlayout;
		this.shopCart = shopCart;
		foodDetailDao = new FoodDetailDao(context);
		shoppingCartDao = new ShoppingCartDao(context);
		loader = new ImageLoader(context);
		// The image loader's cache is cleared once, when the adapter is built.
		loader.onRemoveAllCache();
	}

	public void setDataSet(final List<FoodDetail> lsFoodDetails) {
		this.lsFoodDetails = lsFoodDetails;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lsFoodDetails != null ? lsFoodDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does no index check; it relies on callers staying below getCount.
		return lsFoodDetails != null ? lsFoodDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_foods_item, null);
			holder.onFindViewByConvertView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		// The list is read without a null check, which holds because getCount returns 0 for a null
		// list and no row is then bound.
		FoodDetail foodDetail = lsFoodDetails.get(position);
		holder.btnAddCount.setOnClickListener(new OnAddShopCartListener(holder,
				foodDetail));
		holder.btnSubCount.setOnClickListener(new OnRemoveShopCartListener(
				holder, foodDetail));
		holder.tvGoodsName.setText("" + foodDetail.getFdName());
		// 商品价格处理(小于1元时补上前导的0)
		if (foodDetail.getFdMoney() < 1)
			holder.tvGoodsPrice.setText("￥0"
					+ getFormatStringFromDouble(foodDetail.getFdMoney())
					+ " 元/份");
		else
			holder.tvGoodsPrice.setText("￥"
					+ getFormatStringFromDouble(foodDetail.getFdMoney())
					+ " 元/份");
		holder.tvGoodsCount.setText("" + foodDetail.count);
		String img = foodDetail.getFdImg();
		if (!TextUtils.isEmpty(img)) {
			// The stored image name is appended to a fixed server prefix; an empty name shows the
			// default goods image and loads nothing.
			String imgUrl = "http://meal-server.example/" + img;
			loader.onLoadImage(imgUrl, holder.ivGoodsImage,
					R.drawable.goods_image,
					new ImageLoader.OnImageLoaderListener() {

						@Override
						public void onLoadFailure(ImageView imageView) {
						}

						@Override
						public void onLoadComplete(ImageView imageView,
								Bitmap bitmap) {
							// Only a successful load sets the bitmap; the failure callback leaves
							// the view as it is.
							imageView.setImageBitmap(bitmap);
						}
					});
		} else {
			holder.ivGoodsImage.setImageResource(R.drawable.goods_image);
		}
		// Count widgets appear only for a positive count, so a dish that is not in the cart shows
		// just the add button.
		long foodCount = foodDetail.count;
		if (foodCount <= 0) {
			holder.btnSubCount.setVisibility(View.INVISIBLE);
			holder.tvGoodsCount.setVisibility(View.INVISIBLE);
		} else {
			holder.tvGoodsCount.setText("" + foodCount);
			holder.btnSubCount.setVisibility(View.VISIBLE);
			holder.tvGoodsCount.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class OnAddShopCartListener implements View.OnClickListener {

		protected ViewHolder holder;
		protected FoodDetail foodDetail;

		public OnAddShopCartListener(ViewHolder holder, FoodDetail foodDetail) {
			super();
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {
			onSelectShopCart(v);
		}

		protected void onSelectShopCart(View v) {
			// 判断商品是否在预订时间内
			int shopct = shopCart.getShopCartType();
			if (Constants.isInSaleTime(shopct)) {
				// 创建小球
				int[] startLocation = new int[2];
				v.getLocationInWindow(startLocation);// 获取点击增加按钮在窗口中的偏移量
				ball = new ImageView(context);// 动画用的小球
				ball.setImageResource(R.drawable.ic_new_msg);// 设置小球的图片
				setAnim(ball, startLocation);
				// The ball's flight starts first, but it does not delay the save; the counts
				// change on the same click.
				onAddFoodToShopcart();
			} else {
				showToast("对不起,这个时间不能预订商品");
			}
		}

		protected void onAddFoodToShopcart() {
			// Example: price 8.0 and count 2, with a cart at 30.0 and 5 items, gives count 3, 38.0
			// and 6 items; the dish is then linked to the cart and both rows are saved before the
			// broadcast.
			foodDetail.count += 1;
			holder.tvGoodsCount.setText("" + foodDetail.count);
			shopCart.setTotalPrice(shopCart.getTotalPrice()
					+ foodDetail.getFdMoney());
			shopCart.setTotalCount(shopCart.getTotalCount() + 1);
			if (foodDetail.count > 0) {
				holder.btnSubCount.setVisibility(View.VISIBLE);
				holder.tvGoodsCount.setVisibility(View.VISIBLE);
			}
			foodDetail.setShopCart(shopCart);
			foodDetailDao.update(foodDetail, false);
			shoppingCartDao.update(shopCart);
			onSendUpdateBrodacast();
		}
	}

	public class OnRemoveShopCartListener implements View.OnClickListener {

		protected ViewHolder holder = null;
		protected FoodDetail foodDetail = null;

		protected OnRemoveShopCartListener(ViewHolder holder, FoodDetail detail) {
			this.holder = holder;
			this.foodDetail = detail;
		}

		@Override
		public void onClick(View view) {
			// A plain click only lowers the counts and saves; the dish stays in the list even at
			// count zero.
			onRemove();
			onUpdate();
		}

		private void onRemove() {
			// The count is clamped to 0 only after the subtraction. Example: count 1, price 8.0
			// and a cart at 8.0 with 1 item gives count 0 and 0 items, hides the count widgets and
			// unlinks the dish.
			foodDetail.count -= 1;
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

			// The price is forced to exactly 0.0 once no items remain, whatever remainder the
			// double subtractions left.
			if (shopCart.getTotalCount() == 0)
				shopCart.setTotalPrice(0.0);
		}

		/**
		 * Also drops the dish from the backing list once its count reaches zero; it calls no
		 * notifyDataSetChanged, so the view changes only when something else notifies it.
		 */
		protected void onRemoveShopCart() {
			onRemove();
			if (foodDetail.count <= 0) {
				lsFoodDetails.remove(foodDetail);
			}
			onUpdate();
		}

		protected void onUpdate() {
			foodDetailDao.update(foodDetail, false);
			shoppingCartDao.update(shopCart);
			onSendUpdateBrodacast();
		}
	}

	/**
	 * @Description: 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// The cast requires an Activity context. Each call adds a new full-screen transparent
		// LinearLayout on top of the window's decor view.
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins place the ball at the tapped button's window position inside the full-screen
		// overlay, so the translations below start where the user tapped.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * @Description: 在动画层中播放小球飞向购物车的动画
	 * @param v
	 * @param startLocation
	 */
	private void setAnim(final View v, int[] startLocation) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				startLocation);// onclick所获取的点击坐标

		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		cartlayout.getLocationInWindow(endLocation);// 购物车布局的位置

		// 计算位移
		int endX = 0 - startLocation[0] + 80;// 动画位移的X坐标
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, so steady horizontal motion
		// combined with accelerating vertical motion traces a curved drop; the 800 ms duration set
		// on the set applies to both children.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The ball is hidden when its flight ends, so it does not stay visible at the
				// cart.
				v.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public ShoppingCart getShopCart() {
		return shopCart;
	}

	public void setShopCart(ShoppingCart shopCart) {
		this.shopCart = shopCart;
	}

	protected void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		intent.setAction("UpdateShopCart");
		context.sendBroadcast(intent);
	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	protected String getFormatStringFromDouble(Double totalPrice) {
		// Builds a new "#.0" formatter on each call: 0.5 gives ".5", hence the "0" prefix in
		// getView for prices below 1, and 12 gives "12.0".
		return new DecimalFormat("#.0").format(totalPrice);
	}

	/**
	 * Clears the cart, the DAOs and the context. Binding and clicks need all of these, so call it
	 * only when the list is no longer shown.
	 */
	public void onDestory() {
		shopCart = null;
		shoppingCartDao = null;
		foodDetailDao = null;
		context = null;
	}
}
