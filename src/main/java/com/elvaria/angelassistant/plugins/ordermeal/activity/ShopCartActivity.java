/*
 * Shows up to two saved shopping carts as sections of a pinned-header list, with a combined item
 * count and price, and opens ConfirmOrderActivity for one of them. One cart is for the current
 * meal period and the other has shopCartType 123. The carts come from the "ShopCart" intent extra
 * or, failing that, from ShoppingCartDao queries by shopCartType. Each cart's food rows are read
 * through FoodDetailDao into the parallel lists that feed ShopCartAdapter. An "UpdateShopCart"
 * broadcast clears those lists, rebuilds them from the database and redraws the totals.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.ShopCartAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ShopCartActivity extends BaseActivity implements View.OnClickListener {

	
	private PinnedHeaderListView pShopCartListView = null;
	private ShopCartAdapter shopCartAdapter = null;
	private ShoppingCartDao shoppingCartDao = null;
	private FoodDetailDao foodDetailDao = null;
	/**
	 * lsFoods and arrayTypeNames run in parallel: index i of each is one list section, its food
	 * rows and its header name. Both loaders add to the two lists together, and only when the cart
	 * has at least one food row.
	 */
	private List<List<FoodDetail>> lsFoods = new ArrayList<List<FoodDetail>>();
	private List<String> arrayTypeNames = new ArrayList<String>();

	private ShoppingCart shopCart = null;

	/**
	 * Holds the cart whose shopCartType is 123, kept apart from the meal-period cart in shopCart.
	 */
	private ShoppingCart seimShopCart = null;

	private TextView titleTv = null;

	private View defaultLayout = null;

	private TextView tvShopCartTotalCount = null;

	private TextView tvShopCartTotalPrice = null;

	private Button btnShopCartSubmit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shoppingcart);

		// Broadcasts with this action arrive in handleReceiver.
		registerReceiver(new String[]{"UpdateShopCart"});
		shoppingCartDao = new ShoppingCartDao(this);
		foodDetailDao = new FoodDetailDao(this);
		// Views are bound first because onInitializedData ends in onRefreshAdapter and
		// onSetShopCartValues, which use defaultLayout and the total views.
		onInitializedView();
		onInitializedData();
	}

	private void onInitializedData() {
		Intent intent = getIntent();
		if (intent != null) {
			shopCart = (ShoppingCart) intent.getSerializableExtra("ShopCart");
			if (null != shopCart && shopCart.getShopCartType() > 0) {
				// A type-123 extra moves into seimShopCart and shopCart is cleared, so the totals
				// and the submit button see only that cart; a later reload keeps shopCart null
				// because onReloadCart(null) returns null.
				if(shopCart.getShopCartType() == 123){
					seimShopCart = shopCart ;
					onLoadShopCartSeim();
					shopCart = null;
				}else{
					onLoadShopCartFood();
				}
				onRefreshAdapter();
				onSetShopCartValues();
			} else {

				// With no usable extra, the meal cart for the current time window is loaded if one
				// is stored, and the type-123 cart is then looked up in every case, so both carts
				// can appear together.
				int cartType = getShopcartType();
				HashMap<String, Object> fieldValues = null;
				List<ShoppingCart> lsCarts = null;
				// A cart type of 0 means no time window matched, so no meal cart is queried.
				if (0 != cartType) {
					fieldValues = new HashMap<String, Object>();
					fieldValues.put("shopCartType", cartType);
					lsCarts = shoppingCartDao.query(fieldValues);
					if (null != lsCarts && lsCarts.size() > 0) {
						shopCart = lsCarts.get(0);
						if (shopCart != null && shopCart.getShopCartType() > 0) {
							onLoadShopCartFood();
							onSetShopCartValues();
						}
					}
				}

				fieldValues = new HashMap<String, Object>();
				fieldValues.put("shopCartType", 123);
				lsCarts = shoppingCartDao.query(fieldValues);
				if (null != lsCarts && lsCarts.size() > 0) {
					seimShopCart = lsCarts.get(0);
					if (seimShopCart != null && seimShopCart.getShopCartType() > 0) {
						onLoadShopCartSeim();
					}
				}
				onRefreshAdapter();
				onSetShopCartValues();
			}
		} else {
			// Reached only when getIntent() returns null; the empty-cart layout is shown.
			defaultLayout.setVisibility(View.VISIBLE);
		}
	}

	private void onInitializedView() {
		titleTv = (TextView) findViewById(R.id.common_titlebar_title);
		titleTv.setText(getResources().getString(R.string.my_shop_cart));
		pShopCartListView = (PinnedHeaderListView) findViewById(R.id.lunch_listview);

		tvShopCartTotalCount = (TextView) findViewById(R.id.goods_count);
		tvShopCartTotalPrice = (TextView) findViewById(R.id.goods_price);

		btnShopCartSubmit = (Button) findViewById(R.id.qurey_palce_order);
		btnShopCartSubmit.setOnClickListener(this);
		defaultLayout = findViewById(R.id.no_choose_layout);
		defaultLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取购物车商品
	 */
	private void onLoadShopCartFood() {
		if (null != shopCart && shopCart.get_id() != null) {
			List<FoodDetail> lsFoodDetails = foodDetailDao.queryFood(shopCart.get_id());
			if (lsFoodDetails != null && lsFoodDetails.size() > 0) {
				lsFoods.add(lsFoodDetails);
				arrayTypeNames.add(shopCart.getCartName());
			}
		}
	}
	
	private void onLoadShopCartSeim(){
		if (null != seimShopCart && seimShopCart.get_id() != null) {
			List<FoodDetail> lsFoodDetails = foodDetailDao.queryFood(seimShopCart.get_id());
			if (lsFoodDetails != null && lsFoodDetails.size() > 0) {
				lsFoods.add(lsFoodDetails);
				arrayTypeNames.add(seimShopCart.getCartName());
			}
		}
	}

	/**
	 * Rebuilds the list from scratch: the old sections are cleared, both carts are re-read so
	 * their totals are current, and their food rows are reloaded in the order meal cart then
	 * type-123 cart.
	 */
	protected void onLoadDataFromDatabase() {
		lsFoods.clear();
		arrayTypeNames.clear();
		shopCart = onReloadCart(shopCart);
		seimShopCart = onReloadCart(seimShopCart);
		onLoadShopCartFood();
		onLoadShopCartSeim();
		onRefreshAdapter();
	}

	/**
	 * Re-reads a cart by its shopCartType and returns the first stored match; a null cart or an
	 * empty query result gives null.
	 */
	private ShoppingCart onReloadCart(ShoppingCart cart) {
		if (null == cart) {
			return null;
		}
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("shopCartType", cart.getShopCartType());
		List<ShoppingCart> lsCarts = shoppingCartDao.query(fieldValues);
		return (null != lsCarts && lsCarts.size() > 0) ? lsCarts.get(0) : null;
	}
	
	/**
	 * Returns 1, 2 or 3 for the first of the breakfast, lunch and dinner windows that contains the
	 * current time, checked in that order. It returns 0 when no restaurant is loaded in
	 * Constants.canguan, when it has no cgId, or when no window matches.
	 */
	private int getShopcartType(){
		int cartType = 0; 
		// 判断当前时间属于那个时间段
		if (null != Constants.canguan && null != Constants.canguan.getCgId()) {
			if (Constants.nowTimeIsInDateArr(Constants.canguan
					.getCgBreakfastTime())) {
				cartType = 1;
			} else if (Constants.nowTimeIsInDateArr(Constants.canguan
					.getCgLunchTime())) {
				cartType = 2;
			} else if (Constants.nowTimeIsInDateArr(Constants.canguan
					.getCgDinnerTime())) {
				cartType = 3;
			}
		}
		return cartType ;
	}

	/**
	 * The adapter is created and attached only once; later calls just hand it the new sections and
	 * both carts. When there are no sections, the empty layout is shown instead.
	 */
	private void onRefreshAdapter() {
		if (lsFoods != null && lsFoods.size() > 0) {
			defaultLayout.setVisibility(View.GONE);
			if (shopCartAdapter == null) {
				shopCartAdapter = new ShopCartAdapter(this, shopCart ,seimShopCart);
				shopCartAdapter.setDataSet(arrayTypeNames, lsFoods ,shopCart ,seimShopCart);
				pShopCartListView.setAdapter(shopCartAdapter);
			} else {
				shopCartAdapter.setDataSet(arrayTypeNames, lsFoods ,shopCart ,seimShopCart);
			}
		}else{
			defaultLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Counts only carts with a positive total count. For example, a meal cart of 2 items at 12.5
	 * and a type-123 cart of 1 item at 3.0 give "3 份" and a price built from 15.5. When both carts
	 * count nothing, the labels are blanked and the empty layout is shown.
	 */
	protected void onSetShopCartValues() {
		
		int shop_counts = 0;
		double totalPrice = 0 ;
		if(null != shopCart && shopCart.getTotalCount() > 0){
			shop_counts = shopCart.getTotalCount();
			totalPrice = shopCart.getTotalPrice() ;
		}
		if(null != seimShopCart && seimShopCart.getTotalCount() > 0){
			shop_counts += seimShopCart.getTotalCount() ;
			totalPrice += seimShopCart.getTotalPrice();
		}
		if (shop_counts <=0 && totalPrice <= 0) {
			tvShopCartTotalCount.setText("");
			tvShopCartTotalPrice.setText("");
			defaultLayout.setVisibility(View.VISIBLE);
		} else {
			defaultLayout.setVisibility(View.GONE);

			String fromatPrice = null;
			DecimalFormat df = new DecimalFormat("#.0");
			// "#.0" drops the leading zero below 1: 0.5 formats as ".5" and gets "0" prepended to
			// read "0.5", while 12.34 formats as "12.3" and is used as is.
			if (df.format(totalPrice).startsWith(".")) {
				fromatPrice = new String(getString(
						R.string.str_shopcart_totalprice,
						"0" + df.format(totalPrice)));
			} else {
				fromatPrice = new String(getString(
						R.string.str_shopcart_totalprice, "" + df
								.format(totalPrice)));
			}
			tvShopCartTotalPrice.setText("" + fromatPrice);
			tvShopCartTotalCount.setText(shop_counts + " 份");
			onRefreshAdapter();
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qurey_palce_order:
			// The meal cart wins whenever it is typed and non-empty, and the type-123 cart is sent
			// only otherwise. Either way at most one cart is passed on.
			if (null != shopCart && shopCart.getShopCartType() > 0 && shopCart.getTotalCount() > 0) {
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("ShopCart", shopCart);
				startActivity(intent);
				break;
			}
			if (null != seimShopCart && seimShopCart.getShopCartType() > 0 && seimShopCart.getTotalCount() > 0) {
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("ShopCart", seimShopCart);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes here, and the key is still handed to the superclass.
			onTitlebarBackKey(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleReceiver(Context context, Intent intent) {
		if ("UpdateShopCart".equals(intent.getAction())) {
			// The carts are reloaded before the totals are set, because onSetShopCartValues reads
			// the totals from the re-read cart objects.
			onLoadDataFromDatabase();
			onSetShopCartValues();
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shopCartAdapter = null;
		pShopCartListView = null;
		shopCart = null;
		foodDetailDao = null;
		shoppingCartDao = null;
	}
}
