/*
 * Base for the meal-ordering screens: it keeps one ShoppingCart per shopCartType, keeps its
 * summary bar in step with the database, and fetches restaurant and food data from the server.
 * onRequestCompleted asks for the restaurant with cgId 1 when none is stored. Once that restaurant
 * is stored and placed in Constants.canguan, the subclass's onSendMealRequest runs. Food responses
 * are saved under the current shopCartType and then followed by onLoadDataFromDatabase and
 * onSetShopCartValues. The summary methods use cartlayout, btnShopCartBalance,
 * btnShopCartTotalPrice and tvShopCartTotalCount without null checks, so subclasses assign those
 * views before calling them.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodCanGuanDao;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.listener.OnAsyncComplateListener;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodCanguan;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SuperMealActivity extends BaseNetActivity implements
		PullLoadListView.IXListViewListener, OnAsyncComplateListener {

	// 选中的购物车类型
	protected int shopCartType = 0;

	// 当前的购物车
	protected ShoppingCart shopCart = null;

	// UI标题
	protected TextView tvUItitle = null;

	protected PullLoadListView mealPLoodListView = null;

	protected FoodDetailDao foodDetailDao = null;

	// 当前餐馆的所有食物
	protected List<FoodDetail> lsFoodDetails = null;

	protected ShoppingCartDao shoppingCartDao = null;

	/**
	 * Request codes go to post and come back in onNetworkSuccess, where any code other than
	 * CODE_CANGUAN is handled as a food response.
	 */
	public static final int CODE_CANGUAN = 1000;

	public static final int CODE_FdTtpe = 1001;

	private FoodCanGuanDao canGuanDao = null;

	protected FrameLayout cartlayout = null;

	protected Button btnShopCartBalance = null;

	protected TextView tvShopCartTotalCount = null;

	protected Button btnShopCartTotalPrice = null;

	protected View defaultView = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		foodDetailDao = null;
		lsFoodDetails = null;
		shoppingCartDao = null;
		mealPLoodListView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAOs exist only after this runs, so subclasses call super.onCreate before touching
		// them.
		lsFoodDetails = new ArrayList<FoodDetail>();
		foodDetailDao = new FoodDetailDao(this);
		shoppingCartDao = new ShoppingCartDao(this);
		canGuanDao = new FoodCanGuanDao(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected void onInitial() {

	}

	protected abstract void onLoadDataFromDatabase();

	/**
	 * Finds the stored cart for shopCartType. A found cart gets its display name set on the object
	 * and is emptied through onResetShopCart when outside sale time. When none is stored, an empty
	 * named cart is inserted. The shopCart field is not changed here.
	 */
	protected void onInitialShopCart() {
		List<ShoppingCart> lsCarts = shoppingCartDao.query("shopCartType",
				shopCartType);
		if (null != lsCarts && lsCarts.size() > 0) {
			ShoppingCart cart = lsCarts.get(0);
			if (cart != null) {
				cart.setCartName(getCartName(shopCartType));
				if(! Constants.isInSaleTime(shopCartType)){
					onResetShopCart(cart);
				}
			}
		} else {
			ShoppingCart cart = new ShoppingCart();
			cart.setTotalCount(0);
			cart.setTotalPrice(0.00);
			cart.setCreateTime(System.currentTimeMillis());
			cart.setShopCartType(shopCartType);
			 cart.setCartName(getCartName(shopCartType));
			shoppingCartDao.insert(cart);
		}
	}

	/**
	 * Unknown types get a null name.
	 */
	private String getCartName(int shopCartType) {
		String cartName = null;
		switch (shopCartType) {
		case 1:
			cartName = "营养早餐";
			break;
		case 2:
			cartName = "丰盛午餐";
			break;
		case 3:
			cartName = "健康晚餐";
			break;
		case 123:
			cartName = "半成品";
			break;
		default:
			break;
		}
		return cartName;
	}

	/**
	 * The bar shows only for a cart with a positive type that has a positive count or price.
	 * Otherwise the bar is hidden, the price button shows the empty-cart text and the balance
	 * button is disabled and greyed.
	 */
	protected void onSetShopCartValues() {
		if (null != shopCart && shopCart.getShopCartType() > 0) {

			int shop_counts = shopCart.getTotalCount();
			double totalPrice = shopCart.getTotalPrice();

			if (shop_counts <= 0 && totalPrice <= 0) {
				cartlayout.setVisibility(View.INVISIBLE);
				btnShopCartTotalPrice.setText(getString(R.string.str_shopcart_null));
				btnShopCartBalance.setEnabled(false);
				btnShopCartBalance.setBackgroundResource(R.color.col_btn_unenabled);
			} else {
				btnShopCartBalance.setEnabled(true);
				btnShopCartBalance.setBackgroundResource(R.color.col_common_title_background);
				cartlayout.setVisibility(View.VISIBLE);

				String fromatPrice = null;
				DecimalFormat df = new DecimalFormat("#.0");
				// Same leading-zero repair as in ShopCartActivity: 0.5 formats as ".5" and becomes
				// "0.5".
				if (df.format(totalPrice).startsWith(".")) {
					fromatPrice = new String(getString(
							R.string.str_shopcart_totalprice,
							"0" + df.format(totalPrice)));
				} else {
					fromatPrice = new String(getString(
							R.string.str_shopcart_totalprice, "" + df
									.format(totalPrice)));
				}
				btnShopCartTotalPrice.setText(fromatPrice);
				tvShopCartTotalCount.setText("" + shop_counts);
			}
		} else {
			cartlayout.setVisibility(View.INVISIBLE);
			btnShopCartTotalPrice.setText(getString(R.string.str_shopcart_null));
			btnShopCartBalance.setEnabled(false);
			btnShopCartBalance.setBackgroundResource(R.color.col_btn_unenabled);
		}
	}

	/**
	 * Deletes each food row of the cart, zeroes its count and price, restamps its creation time,
	 * saves it and broadcasts "UpdateShopCart". When the cart has no food rows, nothing is saved
	 * or broadcast. The query result also replaces the lsFoodDetails field.
	 */
	protected void onResetShopCart(ShoppingCart cart) {
		lsFoodDetails = foodDetailDao.queryFood(cart.get_id());
		if (lsFoodDetails != null && lsFoodDetails.size() > 0) {
			for (FoodDetail foodDetail : lsFoodDetails) {
				foodDetailDao.delete(foodDetail.get_id());
			}
			cart.setTotalCount(0);
			cart.setTotalPrice(0.00);
			cart.setCreateTime(System.currentTimeMillis());
			shoppingCartDao.update(cart);
			Intent intent = new Intent();
			intent.setAction("UpdateShopCart");
			sendBroadcast(intent);
		}
	}

	/**
	 * ShopCartActivity opens only for a typed cart with a positive count inside its sale time;
	 * every other case shows a toast.
	 */
	public void onShopCartBalance(View view) {
		if (null != shopCart && shopCart.getShopCartType() > 0) {
			if (shopCart.getTotalCount() <= 0) {
				showToast(getString(R.string.no_choose_shop));
			} else {
				if(Constants.isInSaleTime(shopCart.getShopCartType())){
					Intent intent = new Intent(this, ShopCartActivity.class);
					intent.putExtra("ShopCart", shopCart);
					startActivity(intent);
				}else{
					showToast("对不起,这个时间不能预订商品");
				}
				
			}
		} else {
			showToast(getString(R.string.no_choose_shop));
		}
	}

	protected abstract void onSendMealRequest();

	/**
	 * Re-reads from the database before redrawing, so the bar shows the saved totals.
	 */
	@Override
	public void onRequestSuccess() {
		onLoadDataFromDatabase();
		onSetShopCartValues();
	}

	@Override
	public void onRequestFailure(Throwable reason, String result) {

	}

	@Override
	public void handleReceiver(Context context, Intent intent) {
		if ("UpdateShopCart".equals(intent.getAction())) {
			onLoadDataFromDatabase();
			onSetShopCartValues();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * The response must carry both "error" and "result" keys. A missing key or bad JSON throws,
	 * the exception is printed, and nothing is shown to the user.
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		try {
			JSONObject joall = new JSONObject(jsonData);
			String requestErrorInfo = joall.getString("error");
			String requestResult = joall.getString("result");

			if (requestCode == CODE_CANGUAN) {
				// 处理餐馆信息
				onProcessCanGuanRequestResult(requestErrorInfo, requestResult);
			} else {
				// 处理食物列表
				onProcessFoodRequestResult(requestErrorInfo, requestResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		// Failure only reveals defaultView, and only when a subclass has set it.
		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	public void onSendCanGuanRequest() {
		String requestUrl = "https://api.example/interfaces/food/canGuan/item.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Constants.userentity is dereferenced directly, so a user must be loaded before this
		// request.
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("cgId", 1);
		post(CODE_CANGUAN, requestUrl, getEnclosureParams(paramMap));
	}

	/**
	 * A result of "false" or an empty result shows a toast with any error text. Otherwise the
	 * result is parsed with Gson into one FoodCanguan, stored, and onRequestCompleted reads it
	 * back from the database.
	 */
	private void onProcessCanGuanRequestResult(String requestErrorInfo,
			String requestResult) {
		// 不成功
		if (requestResult.equals("false")) {
			showToast("请求失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			// 成功
			if (!TextUtils.isEmpty(requestResult)) {
				Type listType = new TypeToken<FoodCanguan>() {
				}.getType();
				Gson gson = new Gson();
				FoodCanguan canguan = gson.fromJson(requestResult, listType);
				if (null != canguan) {
					canGuanDao.insert(canguan);
					onRequestCompleted();
				}
			} else {
				showToast("请求失败 "
						+ (requestErrorInfo == null ? "" : requestErrorInfo));
			}
		}
	}

	// 完成餐馆请求
	@Override
	public void onRequestCompleted() {
		// A stored restaurant with cgId 1 becomes the shared Constants.canguan and leads to the
		// meal request; with none stored, the restaurant is requested instead.
		List<FoodCanguan> lsCanguans = canGuanDao.query("cgId", 1);
		if (null != lsCanguans && lsCanguans.size() > 0) {
			Constants.canguan = lsCanguans.get(0);

			onSendMealRequest();
		} else {
			onSendCanGuanRequest();
		}
	}

	/**
	 * The result is a JSON array of food types, each flattened into its food list. A parse error
	 * part way keeps the foods collected before it.
	 */
	protected void onProcessFoodRequestResult(String requestErrorInfo,
			String requestResult) {
		// 不成功
		if (requestResult.equals("false")) {
			showToast("请求失败 "
					+ (requestErrorInfo == null ? "" : requestErrorInfo));
		} else {
			// 成功
			if (!TextUtils.isEmpty(requestResult)) {
				List<FoodDetail> lsFoodDetails = new ArrayList<FoodDetail>();
				try {
					JSONArray jo = new JSONArray(requestResult);
					for (int i = 0; i < jo.length(); i++) {
						JSONObject js = jo.getJSONObject(i);
						FoodFtype re = new FoodFtype();
						re.JSONToClass(js);
						lsFoodDetails.addAll(re.getFoodList());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != lsFoodDetails && lsFoodDetails.size() > 0) {
					for (FoodDetail detail : lsFoodDetails) {
						//服务端传过来的价格是*10的
						Long ftId = detail.getFtId();
						// 类型 35 的食物不保存
						if(ftId.longValue() == 35L){
							continue;
						}else{
							// For example, a received 125 is stored as 12.5. Each food is tagged
							// with the screen's shopCartType before it is saved.
							detail.setFdMoney(detail.getFdMoney() / 10.00);
							detail.setShopCartType(shopCartType);
							foodDetailDao.update(detail, true);
						}
					}
					// 再去获取所有相关的
					onRequestSuccess();
				}
			} else {
				showToast("请求失败 "
						+ (requestErrorInfo == null ? "" : requestErrorInfo));
			}
		}
	}

}
