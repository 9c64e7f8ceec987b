/*
 * Order confirmation screen. It loads the cart's dishes from the local database and shows each
 * line with its subtotal, plus the total count and price. The user picks a delivery address and
 * remarks, then posts the order to the meal server. Shared state lives in static fields on
 * Constants: the cart, the logged-in user, the restaurant and the selected address, which onResume
 * reads again on every return. A successful order resets the dishes and cart totals in the
 * database and broadcasts UpdateShopCart.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.database.dao.ShoppingCartDao;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.elvaria.angelassistant.utils.Utils;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单：购物车中的菜品、收货地址、备注，提交后清空购物车
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the remarks editor. Its result is accepted only together with result code
	 * 1001.
	 */
	private static final int REQUEST_REMARKS = 1000;

	private TextView tvName, tvPhone, tvAddress, tvRemarks;
	private ShoppingCart shopCart = null;
	private List<FoodDetail> lsFoodDetails = new ArrayList<FoodDetail>();
	private FoodDetailDao foodDetailDao = null;
	private String remarks = "";
	/**
	 * Estimated delivery time in epoch milliseconds. It stays 0 when the restaurant has no
	 * delivery limit, and is sent with the order either way.
	 */
	private long sendTime = 0;

	/**
	 * Shared by all instances of this screen. Its failure hook returns null for every failed
	 * request.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable paramThrowable, String paramString) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		((TextView) findViewById(R.id.common_titlebar_title)).setText("确认订单");
		tvName = (TextView) findViewById(R.id.order_name);
		tvPhone = (TextView) findViewById(R.id.order_phone);
		tvAddress = (TextView) findViewById(R.id.order_adress);
		tvRemarks = (TextView) findViewById(R.id.order_remarks);
		findViewById(R.id.order_set_address).setOnClickListener(this);
		findViewById(R.id.order_set_remarks).setOnClickListener(this);
		findViewById(R.id.now_order).setOnClickListener(this);

		// 未传购物车时（登录后返回）使用当前购物车
		shopCart = (ShoppingCart) getIntent().getSerializableExtra("ShopCart");
		if (shopCart == null) {
			shopCart = Constants.shopCart;
		}
		// 未登录时先去登录, 登录成功后回到确认订单
		if (Constants.userentity == null || Constants.userentity.id == null) {
			// Parking the cart in Constants.shopCart means a later launch without the ShopCart
			// extra falls back to it. finish and return skip the DAO and list setup below.
			Constants.shopCart = shopCart;
			Constants.logintto = Constants.TO_CONFIRMORDER;
			startActivity(new Intent(this, LoginBindingActivity.class));
			finish();
			return;
		}
		foodDetailDao = new FoodDetailDao(this);
		// A cart without a local _id has no saved dishes. The list then stays empty and submission
		// is refused.
		if (shopCart != null && shopCart.get_id() != null) {
			List<FoodDetail> foods = foodDetailDao.queryFood(shopCart.get_id());
			if (foods != null) {
				lsFoodDetails.addAll(foods);
			}
		}
		onShowFoods();
		// 预计送达时间: 现在加上餐厅的配送时限(分钟)
		if (Constants.canguan != null && !TextUtils.isEmpty(Constants.canguan.getCgLimitSenetime())) {
			// The limit is in minutes: a value of 30 adds 30 × 60000 = 1,800,000 ms to the current
			// time, which is then formatted as HH:mm.
			sendTime = System.currentTimeMillis() + Long.parseLong(Constants.canguan.getCgLimitSenetime()) * 60000;
			((TextView) findViewById(R.id.order_delivery_time)).setText(new SimpleDateFormat("HH:mm").format(new Date(sendTime)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在地址列表中选中的地址
		LiteUsualAddress address = Constants.liteua;
		// This also runs on return from the address list, so a newly chosen address shows at once.
		// When no address is set, name and phone keep their current text.
		if (address != null) {
			tvName.setText(address.getShName());
			tvPhone.setText(address.getShPhone());
			tvAddress.setText(address.getShAddress());
		} else {
			tvAddress.setText("请选择收货地址");
		}
	}

	/**
	 * Builds one two-line row per dish: the name with its quantity, and the unit price times the
	 * quantity. Example: a price of 12.5 with count 2 shows ×2 and ￥25.0, adding 2 to the count
	 * total and 25.0 to the price total.
	 */
	private void onShowFoods() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		int totalCount = 0;
		double totalPrice = 0;
		for (FoodDetail food : lsFoodDetails) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", food.getFdName() + "  ×" + food.count);
			row.put("price", "￥" + formatPrice(food.getFdMoney() * food.count));
			rows.add(row);
			totalCount += food.count;
			totalPrice += food.getFdMoney() * food.count;
		}
		((ListView) findViewById(R.id.listview)).setAdapter(new SimpleAdapter(this, rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "price" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		((TextView) findViewById(R.id.order_totalcount)).setText("共" + totalCount + "份");
		((TextView) findViewById(R.id.order_totalprice)).setText("￥" + formatPrice(totalPrice));
	}

	/**
	 * Always one decimal place, so 25 shows as 25.0.
	 */
	private String formatPrice(double price) {
		return new DecimalFormat("0.0").format(price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_set_address:
			Intent intent = new Intent(this, MyAdressActivity.class);
			intent.putExtra("choosead", true);
			startActivity(intent);
			break;
		case R.id.order_set_remarks:
			Intent remarksIntent = new Intent(this, EditRemarksActivity.class);
			remarksIntent.putExtra("type", "remarks");
			startActivityForResult(remarksIntent, REQUEST_REMARKS);
			break;
		case R.id.now_order:
			onSubmitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Remarks are taken only for this request code, with result code 1001 and non-null data.
		if (requestCode == REQUEST_REMARKS && resultCode == 1001 && data != null) {
			remarks = data.getStringExtra("etString");
			tvRemarks.setText(remarks);
		}
	}

	/**
	 * 提交订单，金额按服务器的单位（角）发送
	 */
	private void onSubmitOrder() {
		LiteUsualAddress address = Constants.liteua;
		// Both checks run before any network call: an empty dish list first, then a missing
		// address.
		if (lsFoodDetails.size() <= 0) {
			showToast("购物车中还没有商品");
			return;
		}
		if (address == null) {
			showToast("请选择收货地址");
			return;
		}
		List<Map<String, Object>> foodList = new ArrayList<Map<String, Object>>();
		long totalMoney = 0;
		int totalCount = 0;
		for (FoodDetail food : lsFoodDetails) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("fdId", food.getFdId());
			item.put("fdNum", food.count);
			// Unit prices are multiplied by 10 and rounded to whole units, so 12.5 becomes 125.
			// With count 2 this adds 250 to totalMoney, which is built from the same rounded
			// values sent as fdMoney.
			item.put("fdMoney", Math.round(food.getFdMoney() * 10));
			foodList.add(item);
			totalMoney += Math.round(food.getFdMoney() * 10) * food.count;
			totalCount += food.count;
		}
		String url = "http://meal.example//interfaces/food/dingDan/save.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		// The restaurant id comes from the first dish only.
		paramMap.put("cgId", lsFoodDetails.get(0).getCgId());
		paramMap.put("fpUserName", address.getShName());
		paramMap.put("fpUserPhone", address.getShPhone());
		paramMap.put("fpUserAddress", address.getShAddress());
		paramMap.put("fpDescription", remarks);
		paramMap.put("fpSendTime", sendTime);
		paramMap.put("fpTotalMoney", totalMoney);
		paramMap.put("fpTotalCount", totalCount);
		paramMap.put("foodList", foodList);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		// A result that is empty or the string "false" is a failure, and the server's error text
		// is shown. A missing result key makes getString throw JSONException, which shows the
		// retry message.
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String result = response.getString("result");
					if (TextUtils.isEmpty(result) || result.equals("false")) {
						showToast("下单失败 " + response.optString("error", ""));
					} else {
						onClearShopCart();
						showToast("下单成功");
						finish();
					}
				} catch (JSONException e) {
					showToast("下单失败, 请重试!");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				showToast("网络异常, 下单失败!");
			}
		});
	}

	/**
	 * 清空购物车，并通知点餐页面刷新
	 */
	private void onClearShopCart() {
		// Sets each dish's count to zero, detaches it from the cart and saves it. It then resets
		// the cart totals, saves the cart and broadcasts the UpdateShopCart action.
		for (FoodDetail food : lsFoodDetails) {
			food.count = 0;
			food.setShopCart(null);
			foodDetailDao.update(food, false);
		}
		shopCart.setTotalCount(0);
		shopCart.setTotalPrice(0.0);
		new ShoppingCartDao(this).update(shopCart);
		Intent intent = new Intent();
		intent.setAction("UpdateShopCart");
		sendBroadcast(intent);
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
