/*
 * Loads the signed-in user's meal orders from the server and lists them in the reverse of the
 * server's order. onCreate prepares the list view and an empty order collection, then
 * getMyOrderRequest posts the user id. The response handler parses each JSON order into
 * lsFoodDingdans and, whether parsing succeeds or the request fails, sends message 0 to handler.
 * handler then builds the adapter through onLoadDingdan and onRefreshAdapter.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.DingDanDao;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.MyOrderListAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdan;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取订单列表
*/

public class MyOrderListActivity extends BaseActivity {

	/**
	 * A single client is held statically and shared by every instance of this activity; its
	 * failure hook is overridden to return null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private ListView myListView;
	private MyOrderListAdapter molaAdapter;
	private List<FoodDingdan> lsFoodDingdans = null;
	private DingDanDao dingDanDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderlist);
		// 设置标题
		TextView title = (TextView) findViewById(R.id.common_titlebar_title);
		title.setText("我的订单");

		// 初始化OrderList
		myListView = (ListView) findViewById(R.id.order_list);
		dingDanDao = new DingDanDao(MyOrderListActivity.this);
		// Must exist before the request is sent, because the response handler appends parsed
		// orders to it.
		lsFoodDingdans = new ArrayList<FoodDingdan>();
		// 获取订单
		getMyOrderRequest();
	}

	/**
	 * 功能：订单列表
	 * */
	private void onRefreshAdapter() {
		// Reverses in place, so a server array [A, B, C] is displayed C, B, A; a new adapter
		// replaces any earlier one.
		Collections.reverse(lsFoodDingdans);
		molaAdapter = new MyOrderListAdapter(this, lsFoodDingdans);
		myListView.setAdapter(molaAdapter);
	}

	/**
	 * 功能：获得订单
	 * */
	private void getMyOrderRequest() {
		// 订单
		String url = "http://orders.example//interfaces/food/dingDan/myDingDan.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Appending an empty string sends the id as text.
		paramMap.put("userId", Constants.userentity.id + "");
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		// 解析数据
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						success(response);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						sendMsg(0);
					}

					// The finally block sends message 0 even when parseData throws, so the list
					// refresh is attempted after every successful response.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e2) {
							return;
						} finally {
							sendMsg(0);
						}
					}

					private void parseData(JSONObject response) {
						try {
							String requestErrorInfo = response
									.getString("error");
							String requestResult = response
									.getString("result");
							// A result equal to the literal string "false" means the server
							// rejected the request, and the toast shows the error text.
							if (requestResult.equals("false")) {
								showToast("请求失败 "
										+ (requestErrorInfo == null ? ""
												: requestErrorInfo));
							} else {
								if (TextUtils.isEmpty(requestResult)) {
									return;
								}
								JSONArray jarray;
								// Otherwise result holds JSON array text, and each element fills a
								// new FoodDingdan that is appended; a JSONException part way
								// through keeps the orders already added.
								jarray = new JSONArray(requestResult);
								for (int i = 0; i < jarray.length(); i++) {
									FoodDingdan foodDingdan = new FoodDingdan();
									JSONObject jo = jarray.getJSONObject(i);
									foodDingdan.JSONToClass(jo);
									lsFoodDingdans.add(foodDingdan);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 功能：加载订单
	 * */
	private void onLoadDingdan() {
		// The adapter is built only when at least one order was parsed, so a failed or empty
		// response leaves the list without one.
		if (lsFoodDingdans != null && lsFoodDingdans.size() > 0) {
			// 更新订单列表
			onRefreshAdapter();
		}
	}

	// 处理消息传递
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 加载订单
				onLoadDingdan();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The Handler was created with the activity on the main thread, so handleMessage and the
	 * adapter update run there, whichever thread delivered the response.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * 功能：响应标题栏上的返回事件
	 * */
	@Override
	public void onTitlebarBackKey(View v) {
		this.finish();
	}

	/**
	 * 功能：设置返回键事件
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; repeats from a held key fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
