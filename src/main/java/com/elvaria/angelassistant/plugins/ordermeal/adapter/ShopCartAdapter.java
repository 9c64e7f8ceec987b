/*
 * Binds a pinned-header list of shopping-cart sections, with one header per cart name and one row
 * per dish, and lets the user add or remove servings from each row. Add and remove clicks change
 * the dish's count and the running price and item totals of one of two carts. The cart is chosen
 * by the dish's cart type. Both the cart and the dish are then saved through the DAOs, and the
 * "UpdateShopCart" action is broadcast. Both lists start null, so nothing shows until setDataSet
 * has run.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;

import java.text.DecimalFormat;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ShopCartAdapter extends SectionedBaseAdapter {
	private Context context = null;
	// 标识列表子项点击的位置
	private int currentPosition = 0;
	// 分卡的名称
	private List<String> shopCartNames = null;
	// 菜品信息列表
	private List<List<FoodDetail>> lsFoods = null;
	// 菜品信息实体
	private FoodDetail foodDetail = new FoodDetail();
	// 菜品数据存取
	private FoodDetailDao foodDetailDao = null;
	// 购物车数据存取
	private ShoppingCartDao shoppingCartDao = null;

	/**
	 * Formats prices with one decimal and no forced integer digit: 12 gives "12.0" and 0.5 gives
	 * ".5", which is why getItemView prefixes a "0" for prices below 1.
	 */
	private DecimalFormat decimalFormat = null;
	// 饭卡购物车
	protected ShoppingCart shopCart = null;
	// 管家服务购物车
	private ShoppingCart seimShopCart = null;

	public ShopCartAdapter(Context context, ShoppingCart shoppingCart,
			ShoppingCart seimShoCart) {
		super();
		this.context = context;
		this.shopCart = shoppingCart;
		this.seimShopCart = seimShoCart;
		decimalFormat = new DecimalFormat("#.0");
		// Both DAO fields are still null here, so each check passes and every adapter builds its
		// own pair of DAOs.
		if (foodDetailDao == null)
			this.foodDetailDao = new FoodDetailDao(context);
		if (shoppingCartDao == null)
			this.shoppingCartDao = new ShoppingCartDao(context);
	}

	public Object getItem(int section, int position) {
		// Returns null instead of throwing when the section or position lies outside the loaded
		// lists, or before setDataSet has run.
		return (lsFoods != null && lsFoods.size() > section
				&& lsFoods.get(section) != null && lsFoods.get(section).size() > position) ? lsFoods
				.get(section).get(position) : null;
	}

	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		// Sections follow the name list, so a header exists for each cart name even when its dish
		// list is missing; getCountForSection then reports 0 rows for it.
		return shopCartNames != null ? shopCartNames.size() : 0;
	}

	@Override
	public int getCountForSection(int section) {
		return (lsFoods != null && lsFoods.size() > section
				&& lsFoods.get(section) != null) ? lsFoods.get(section).size()
				: 0;

	}

	/**
	 * The lists are kept by reference, so edits the click handlers make, such as removing a cart
	 * name, act on the caller's lists; notifyDataSetChanged makes the view rebind every header and
	 * row.
	 */
	public void setDataSet(List<String> lsNames,
			List<List<FoodDetail>> foodDetails, ShoppingCart cart,
			ShoppingCart cart1) {
		this.shopCart = cart;
		this.seimShopCart = cart1;
		this.shopCartNames = lsNames;
		this.lsFoods = foodDetails;
		notifyDataSetChanged();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeadViewHolder holder = null;
		if (convertView == null) {
			holder = new HeadViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lunch_list_header, null);
			holder.tvCartName = (TextView) convertView
					.findViewById(R.id.textItem);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
			// A recycled header is cleared first so a blank name never shows the previous
			// section's text.
			holder.tvCartName.setText("");
		}

		if (shopCartNames != null
				&& (shopCartNames == null || shopCartNames.size() > 0)) {
			String cartName = shopCartNames.get(section);
			if (!TextUtils.isEmpty(cartName)) {
				holder.tvCartName.setVisibility(View.VISIBLE);
				holder.tvCartName.setText("" + cartName);
			} else {
				holder.tvCartName.setText("");
			}
		} else {
			holder.tvCartName.setText("");
		}
		return convertView;
	}

	class HeadViewHolder {
		private TextView tvCartName = null;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 得到一个LayoutInflater实例
			LayoutInflater factory = LayoutInflater.from(parent.getContext());
			// 把xml文件转换成View对象
			convertView = factory.inflate(
					R.layout.list_shopping_cart_item, null);
			holder = new ViewHolder();
			holder.onFindViewByConvertView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The count widgets of a recycled row are reset here; they are shown again below only
			// when the dish's count is above zero.
			holder.tvGoodsCount.setText("");
			holder.btnSubCount.setVisibility(View.INVISIBLE);
			holder.tvGoodsCount.setVisibility(View.INVISIBLE);
		}
		// The holder records its section and position so the click handlers can find the section's
		// dish list and report the clicked position.
		holder.position = position;
		holder.section = section;

		if (lsFoods != null && lsFoods.size() > section
				&& lsFoods.get(section) != null
				&& lsFoods.get(section).size() > 0) {
			// The adapter-wide foodDetail field is overwritten on every bind, but each listener
			// keeps its own reference, so a click acts on the dish that was bound when its
			// listener was created.
			foodDetail = lsFoods.get(section).get(position);
			foodDetail = lsFoods.get(section).get(position);
			long foodCount = foodDetail.count;
			if (foodCount <= 0) {
				holder.btnSubCount.setVisibility(View.INVISIBLE);
				holder.tvGoodsCount.setVisibility(View.INVISIBLE);
			} else {
				holder.tvGoodsCount.setText("" + foodCount);
				holder.btnSubCount.setVisibility(View.VISIBLE);
				holder.tvGoodsCount.setVisibility(View.VISIBLE);
			}
			holder.tvGoodsName.setText(foodDetail.getFdName());
			// 商品价格处理(小于1元时补上前导的0)
			if (foodDetail.getFdMoney() < 1)
				holder.tvGoodsPrice.setText("￥0"
						+ decimalFormat.format(foodDetail.getFdMoney())
						+ " 元/份");
			else
				holder.tvGoodsPrice.setText("￥"
						+ decimalFormat.format(foodDetail.getFdMoney())
						+ " 元/份");
			// New listeners replace the old ones on every bind, so a recycled row's buttons never
			// act on a dish the row showed earlier.
			holder.btnAddCount.setOnClickListener(new AddClick(holder,
					foodDetail));
			holder.btnSubCount.setOnClickListener(new SubClick(holder,
					foodDetail));
		}
		return convertView;
	}

	private class AddClick implements View.OnClickListener {
		private ViewHolder holder = null;
		private FoodDetail foodDetail = null;

		public AddClick(ViewHolder holder, FoodDetail foodDetail) {
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {
			// Sale time is checked against the dish's own cart type; outside it nothing changes
			// and only a toast is shown.
			int shopct = foodDetail.getShopCartType();
			if (Constants.isInSaleTime(shopct)) {
				foodDetail.count += 1;
				holder.tvGoodsCount.setText("" + foodDetail.count);
				if (foodDetail.count > 0) {
					holder.btnSubCount.setVisibility(View.VISIBLE);
					holder.tvGoodsCount.setVisibility(View.VISIBLE);
				}
				// A type-123 dish goes to the second cart when one exists; every other dish, or a
				// 123 dish with no second cart, goes to the main cart. Example: price 12.5 and a
				// cart at 25.0 with 2 items gives 37.5 and 3 items. With no cart at all, only the
				// dish count and its row are saved.
				if (shopct == 123 && seimShopCart != null) {
					seimShopCart.setTotalPrice(seimShopCart.getTotalPrice()
							+ foodDetail.getFdMoney());
					seimShopCart.setTotalCount(seimShopCart.getTotalCount() + 1);
					foodDetail.setShopCart(seimShopCart);
					shoppingCartDao.update(seimShopCart);
				} else {
					if (shopCart != null) {
						shopCart.setTotalPrice(shopCart.getTotalPrice()
								+ foodDetail.getFdMoney());
						shopCart.setTotalCount(shopCart.getTotalCount() + 1);
						foodDetail.setShopCart(shopCart);
						shoppingCartDao.update(shopCart);
					}
				}
				// The dish is saved after its cart, and the broadcast lets other screens reload
				// the cart totals.
				foodDetailDao.update(foodDetail, false);
				setCurrentPosition(holder.position);
				onSendUpdateBrodacast();
			} else {
				Toast.makeText(context, "对不起，这个时间不能预订午餐", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public class SubClick implements View.OnClickListener {
		private ViewHolder holder = null;
		private FoodDetail foodDetail = null;

		public SubClick(ViewHolder holder, FoodDetail foodDetail) {
			this.holder = holder;
			this.foodDetail = foodDetail;
		}

		@Override
		public void onClick(View v) {

			// Removing has no sale-time check. Type 123 with a null seimShopCart falls through to
			// the else branch. If shopCart is also null, only the dish count changes.
			int shopCartType = foodDetail.getShopCartType();
			// 管家服务
			if (shopCartType == 123
					&& seimShopCart != null) {
				// Example: count 1, price 12.5 and a cart at 12.5 with 1 item gives count 0, price
				// 0.0 and 0 items; the count widgets are hidden and the dish is unlinked from the
				// cart.
				foodDetail.count -= 1;
				holder.tvGoodsCount.setText("" + foodDetail.count);
				seimShopCart
						.setTotalPrice(seimShopCart.getTotalPrice()
								- foodDetail
										.getFdMoney());
				seimShopCart.setTotalCount(seimShopCart.getTotalCount() - 1);
				if (foodDetail.count <= 0) {
					foodDetail.count = 0;
					holder.btnSubCount.setVisibility(View.INVISIBLE);
					holder.tvGoodsCount.setVisibility(View.INVISIBLE);
					// 管家服务的移除
					foodDetail.setShopCart(null);
				} else {
					foodDetail.setShopCart(seimShopCart);
				}

				// Once no items remain, the price is set to exactly 0.0, whatever remainder the
				// repeated double subtractions left.
				if (seimShopCart.getTotalCount() == 0)
					seimShopCart.setTotalPrice(0.0);
				// Only the cart name is dropped here; the section's list in lsFoods is left as is,
				// and the headers change only on the next rebind.
				if (lsFoods.get(holder.section).size() <= 0) {
					shopCartNames.remove(seimShopCart.getCartName());
				}
				// 更新管家服务中购物车数据
				shoppingCartDao.update(seimShopCart);
			} else {
				foodDetail.count -= 1;
				holder.tvGoodsCount.setText("" + foodDetail.count);
				if (shopCart != null) {
					shopCart.setTotalPrice(shopCart.getTotalPrice()
							- foodDetail.getFdMoney());
					shopCart.setTotalCount(shopCart.getTotalCount() - 1);
				}
				if (foodDetail.count <= 0) {
					foodDetail.count = 0;
					holder.btnSubCount.setVisibility(View.INVISIBLE);
					holder.tvGoodsCount.setVisibility(View.INVISIBLE);
					// 菜品的购物车清空
					foodDetail.setShopCart(null);
				} else if (shopCart != null) {
					foodDetail.setShopCart(shopCart);
				}
				// 更新总的价格
				if (shopCart != null && shopCart.getTotalCount() == 0)
					shopCart.setTotalPrice(0.0);
				// 当前分卡下没有菜品时移除该分卡
				if (shopCart != null && lsFoods.get(holder.section).size() <= 0)
					shopCartNames.remove(shopCart.getCartName());
				// 更新购物车数据
				if (shopCart != null)
					shoppingCartDao.update(shopCart);
			}
			// 更新当前操作菜品的信息
			foodDetailDao.update(foodDetail, false);
			// Both branches end as AddClick does: the clicked position is recorded and the update
			// broadcast goes out.
			setCurrentPosition(holder.position);
			onSendUpdateBrodacast();
		}
	}

	/**
	 * Sends an implicit broadcast that carries only the "UpdateShopCart" action and no extras, so
	 * receivers must reload the cart data themselves.
	 */
	private void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		intent.setAction("UpdateShopCart");
		context.sendBroadcast(intent);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Set only by the click handlers and read back through getCurrentPosition.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public ShoppingCart getShopCart() {
		return shopCart;
	}

	public void setShopCart(ShoppingCart shopCart) {
		this.shopCart = shopCart;
	}
}
