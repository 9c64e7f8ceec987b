/*
 * Shows one meal order, fetched by the id passed in the fpId extra, and lets the buyer cancel it,
 * call the seller or confirm delivery, depending on its status. onCreate binds the views in
 * initView, then OrderDetailRequest posts the user and order ids. Gson parses the response into
 * foodDingdan, and ShowData fills the text views, the dish list and the button states from it.
 * Button taps go to cancleOrder, which picks a cancel or finish endpoint from the current status.
 * On a "true" result it updates the labels and ddstats, so a later tap sends nothing.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.OrderDetailAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdan;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdanfood;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：按订单ID获得订单的详细
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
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
	/**
	 * Set from the loaded order in ShowData and moved to cancelled or finished after a successful
	 * cancleOrder; it decides which endpoint the buttons call.
	 */
	private int ddstats;// 订单状态
	private Long fpId;// 订单编号
	/**
	 * Filled only by ShowData; the remind button dials it.
	 */
	private String p_phone;// 卖家电话
	// 各个文本显示框
	private TextView order_totalprice;
	private TextView order_delivery_time;
	private TextView order_remarks;
	private TextView buyer_adress;
	private TextView payment_method;
	private TextView buyer_name;
	private TextView buyer_phone;
	private TextView order_number;
	private TextView order_state;
	private TextView payment_time;
	private Button coBtn;// 取消按钮
	private Button trBtn;// 电话提醒卖家
	private Button cgBtn;// 确认收货，完成
	private PullLoadListView pLoadListView = null;
	private List<FoodDingdanfood> lsDingdanfoods = null;
	private OrderDetailAdapter orderDetailAdapter = null;
	Intent intent = null;
	/**
	 * Starts as an empty order so ShowData has an object even if parsing fails; a successful parse
	 * replaces it with the Gson result.
	 */
	FoodDingdan foodDingdan = new FoodDingdan();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		intent = getIntent();
		// Defaults to 0 when the starting intent carries no fpId extra.
		fpId = intent.getLongExtra("fpId", 0);
		// Views must be bound before the request is made, because ShowData writes to them.
		initView();
		OrderDetailRequest();
	}

	/**
	 * 功能：填充订单数据
	 * */
	private void ShowData() {
		if (foodDingdan != null) {
			p_phone = foodDingdan.getCgPhone();
			String address = foodDingdan.getFpUserAddress();
			String username = foodDingdan.getFpUserName();
			String userphone = foodDingdan.getFpUserPhone();
			String orderremarks = foodDingdan.getFpDescription();
			// The total's integer part is divided by ten: 125 gives 12.5, and 5 gives 0.5.
			double totalPrice = foodDingdan.getFpTotalMoney().intValue() / 10.0;
			Integer totalCount = foodDingdan.getFpTotalCount();
			order_delivery_time.setText(foodDingdan.getFpCreateTimeString());// 下单时间
			buyer_adress.setText(address == null ? "" : address);// 地址
			buyer_name.setText(username == null ? "" : username);// 姓名
			buyer_phone.setText(userphone == null ? "" : userphone);// 电话
			DecimalFormat df = new DecimalFormat("#.0");
			// The "#.0" pattern drops the leading zero below 1, so 0.5 formats as ".5" and this
			// branch prefixes "0" to print "0.5"; 12.5 prints unchanged. The count is appended
			// only when present.
			if (totalPrice < 1) {
				order_totalprice.setText("总价: 0" + df.format(totalPrice)
						+ "元"
						+ (totalCount == null ? "" : ("数量:  " + totalCount + " 份")));// 总价
			} else {
				order_totalprice.setText("总价: " + df.format(totalPrice) + "元"
						+ (totalCount == null ? "" : ("数量:  " + totalCount + " 份")));// 总价
			}
			order_remarks.setText(orderremarks == null ? "" : orderremarks);// 备注信息
			order_number.setText("订单号：" + foodDingdan.getFpId());// 订单编号
			// Only pay type 1 gets a label; other values leave the view's text as it was.
			if (foodDingdan.getFpPayType() != null) {
				if (foodDingdan.getFpPayType() == 1) {
					payment_method.setText("现金支付");
				}
			}
			lsDingdanfoods = foodDingdan.getFoodList();// 获得菜品
			if (lsDingdanfoods != null && lsDingdanfoods.size() > 0) {
				// The adapter is created on the first load with dishes; later loads only notify
				// the existing adapter.
				if (orderDetailAdapter == null) {
					orderDetailAdapter = new OrderDetailAdapter(
							OrderDetailActivity.this, lsDingdanfoods);
					pLoadListView.setAdapter(orderDetailAdapter);
				} else {
					orderDetailAdapter.notifyDataSetChanged();
				}
				setListViewHeight(pLoadListView);
			}
			// Submitted orders allow cancel and remind, and orders being received or delivered
			// allow remind and confirm. Finished, cancelled and refused orders show only the third
			// button, used as a status label. Any other status leaves the buttons as the layout
			// set them.
			ddstats = foodDingdan.getFpStats();// 获得订单状态
			// 根据订单状态，设置按钮状态
			if (ddstats == FoodDingdan.STATS_SUBMIT) {// 订单状态 提交
				order_state.setText("等待卖家确认");
				coBtn.setVisibility(View.VISIBLE);
				trBtn.setVisibility(View.VISIBLE);
				cgBtn.setVisibility(View.GONE);
			} else if (ddstats == FoodDingdan.STATS_RECEIVE || ddstats == FoodDingdan.STATS_DISTRIBUTE) {// 订单状态制作和配送
				order_state.setText("制作配送中");
				coBtn.setVisibility(View.GONE);
				trBtn.setVisibility(View.VISIBLE);
				cgBtn.setVisibility(View.VISIBLE);
			} else if (ddstats == FoodDingdan.STATS_OVER) {// 订单状态完成
				order_state.setText("订单完成");
				coBtn.setVisibility(View.GONE);
				trBtn.setVisibility(View.GONE);
				cgBtn.setVisibility(View.VISIBLE);
				cgBtn.setText("已完成");
			} else if (ddstats == FoodDingdan.STATS_CANCLE) {// 订单取消
				order_state.setText("订单取消");
				coBtn.setVisibility(View.GONE);
				trBtn.setVisibility(View.GONE);
				cgBtn.setVisibility(View.VISIBLE);
				cgBtn.setText("已取消");
			} else if (ddstats == FoodDingdan.STATS_REFUSE) {// 商家拒绝
				order_state.setText("卖家拒绝");
				coBtn.setVisibility(View.GONE);
				trBtn.setVisibility(View.GONE);
				cgBtn.setVisibility(View.VISIBLE);
				cgBtn.setText("已完成");
			}
		}
	}

	/**
	 * 功能：初始化控件
	 * */
	private void initView() {
		// 设置标题栏标题
		TextView title = (TextView) findViewById(R.id.common_titlebar_title);
		title.setText("订单详情");
		buyer_adress = (TextView) findViewById(R.id.order_user_address);// 收货地址
		buyer_name = (TextView) findViewById(R.id.order_username);// 收货人姓名
		buyer_phone = (TextView) findViewById(R.id.order_userphone);// 收货人电话
		order_totalprice = (TextView) findViewById(R.id.order_totalprice);// 总价
		order_delivery_time = (TextView) findViewById(R.id.order_delivery_time);// 下单时间
		order_remarks = (TextView) findViewById(R.id.order_remarks);// 订单备注信息
		pLoadListView = (PullLoadListView) findViewById(R.id.orderdetail_pllistview);
		order_state = (TextView) findViewById(R.id.state);// 订单状态
		coBtn = (Button) findViewById(R.id.cancle_order);// 取消按钮
		coBtn.setOnClickListener(this);
		trBtn = (Button) findViewById(R.id.telephone_reminder);// 提醒卖家
		trBtn.setOnClickListener(this);
		cgBtn = (Button) findViewById(R.id.confirm_goods);// 确认收货
		cgBtn.setOnClickListener(this);
		order_number = (TextView) findViewById(R.id.order_number);// 订单编号
		payment_method = (TextView) findViewById(R.id.payment_method);// 支付方式
		payment_time = (TextView) findViewById(R.id.payment_time);// 支付时间
		pLoadListView.setEmptyView(findViewById(R.id.empty));
		// Pull-to-refresh and load-more are both off, so the list only displays the order's
		// dishes.
		pLoadListView.setPullRefreshEnable(false);
		pLoadListView.setPullLoadEnable(false);
		pLoadListView.setPressed(true);
	}

	/**
	 * 功能：按照订单ID获得订单的详细
	 * */
	private void OrderDetailRequest() {
		// 取某订单
		String url = "http://orders.example/interfaces/food/dingDan/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("fpId", fpId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						success(response);
					}

					@Override
					public void onFailure(Throwable error) {
						// A failed request only runs the base handler, so the views keep their
						// layout defaults.
						super.onFailure(error);
					}

					// ShowData runs in finally, so the views are filled after every successful
					// response; if parsing throws, foodDingdan keeps its previous value.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e2) {
							Log.i("", String.valueOf(e2.getMessage()));
							return;
						} finally {
							ShowData();
						}
					}

					private void parseData(JSONObject response) {
						try {
							// The value is discarded: the call only makes a missing error key
							// throw JSONException and skip the Gson step. If Gson yields null, the
							// getFpId call below throws, success catches it, and ShowData's null
							// check skips the update.
							response.getString("error");
							String requestResult = response
									.getString("result");
							Gson gson = new Gson();
							foodDingdan = gson.fromJson(requestResult,
									FoodDingdan.class);
							foodDingdan.getFpId();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 功能：取消或完成订单
	 * */
	public void cancleOrder(Long fpId, final int states) {
		// 操作某订单
		String url = "";
		// A submitted order is cancelled, and one being received or delivered is finished. Any
		// other status leaves url empty, and the method returns without a request, so taps on a
		// finished, cancelled or refused order do nothing.
		if (states == FoodDingdan.STATS_SUBMIT) {// 10 是待确认的订单
			url = "http://orders.example//interfaces/food/dingDan/cancleDingDan.action";
		} else if (states == FoodDingdan.STATS_RECEIVE || ddstats == FoodDingdan.STATS_DISTRIBUTE) {
			url = "http://orders.example//interfaces/food/dingDan/finishDingDan.action";
		}
		if (url.length() == 0) {
			return;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("fpId", fpId);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);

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
					}

					private void success(JSONObject response) {
						// Only the exact string "true" counts as success. Anything else, including
						// a missing key that optString turns into an empty string, shows the error
						// text and leaves the status and views unchanged.
						if (!"true".equals(response.optString("result"))) {
							showToast("请求失败 " + response.optString("error"));
							return;
						}
						try {
							parseData(response);
						} catch (Exception e2) {
							// 解析异常不影响界面更新
						} finally {
							// Moves ddstats to cancelled or finished, so a second tap finds no
							// endpoint in cancleOrder and sends nothing.
							if (states == FoodDingdan.STATS_SUBMIT) {
								order_state.setText("订单取消");
								coBtn.setText("已取消");
								trBtn.setVisibility(View.GONE);
								ddstats = FoodDingdan.STATS_CANCLE;// 订单取消
							} else if (states == FoodDingdan.STATS_RECEIVE || states == FoodDingdan.STATS_DISTRIBUTE) {
								order_state.setText("订单完成");
								cgBtn.setText("已完成");
								trBtn.setVisibility(View.GONE);
								ddstats = FoodDingdan.STATS_OVER;
							}
						}
					}

					// Both keys are read only to check that they exist; the values are unused, and
					// a missing key just prints the exception.
					private void parseData(JSONObject response) {
						try {
							response.getString("error");
							response.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 功能：响应标题栏上的返回事件
	 * */
	@Override
	public void onTitlebarBackKey(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_order:// 取消订单
			// Cancel and confirm both pass the current status; cancleOrder decides from it whether
			// to cancel or finish.
			cancleOrder(fpId, ddstats);
			break;
		case R.id.telephone_reminder:// 电话提醒
			// ACTION_CALL dials immediately without the dialer's confirmation, and Android allows
			// it only when the app holds the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ p_phone));
			startActivity(intent);
			break;
		case R.id.confirm_goods:// 确认收货
			cancleOrder(fpId, ddstats);
			break;
		default:
			break;
		}
	}
}
