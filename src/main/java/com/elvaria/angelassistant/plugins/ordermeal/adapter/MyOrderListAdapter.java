/*
 * Shows the user's meal orders, one row per order with total price and count, delivery time, a
 * state label and an action button labelled by the order's state. Clicking the button of a
 * just-submitted order sends a cancel request, and of a received or distributing order a finish
 * request, both through cancleOrder. On a "true" result the handler updates every list entry with
 * that id, relabels the clicked row through its holder, and records the outcome in states1 and
 * states1FpId. Clicking the row opens the detail screen, first copying states1 onto the order when
 * the ids match. The field ddstats is shared: getView, Onclick and cancleOrder all read or write
 * it.
 */
package com.elvaria.angelassistant.plugins.ordermeal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.ordermeal.activity.OrderDetailActivity;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDingdan;
import com.elvaria.angelassistant.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * Held as passed in; getCount and getItem tolerate null, but getView and setOrderState read it
	 * directly.
	 */
	private List<FoodDingdan> lsFoodDingdans = null;

	private Context context = null;

	/**
	 * Overwritten by every row bind and every button click, so it holds whichever came last;
	 * cancleOrder reads it when choosing the finish URL.
	 */
	private int ddstats = FoodDingdan.STATS_SUBMIT;

	public MyOrderListAdapter(Context context, List<FoodDingdan> lsFoodDingdans) {
		this.context = context;
		this.lsFoodDingdans = lsFoodDingdans;
	}

	public int getCount() {
		return lsFoodDingdans != null ? lsFoodDingdans.size() : 0;
	}

	public Object getItem(int position) {
		return lsFoodDingdans != null ? lsFoodDingdans.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null || convertView.getTag() == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_myorder_item, null);

			holder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.order_layout = (RelativeLayout) convertView
					.findViewById(R.id.order_layout);
			holder.operation_btn = (Button) convertView
					.findViewById(R.id.operation_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FoodDingdan dingdan = lsFoodDingdans.get(position);

		DecimalFormat df = new DecimalFormat("#.0");
		Integer totalCount = dingdan.getFpTotalCount();
		// intValue drops any fraction of the stored total before dividing by ten, e.g. 125 gives
		// 12.5, shown as "12.5".
		double totalPrice = dingdan.getFpTotalMoney().intValue() / 10.0;
		// Below 1 the "#.0" format yields no leading digit, so "0" is prepended: 5 gives 0.5,
		// formatted ".5", shown as "总价: 0.5元". A null count leaves the count part out.
		if (totalPrice < 1) {
			holder.order_price.setText("总价: 0" + df.format(totalPrice) + "元  "
					+ (totalCount != null ? "数量:  " + totalCount + " 份" : ""));
		} else {
			holder.order_price.setText("总价: " + df.format(totalPrice) + "元  "
					+ (totalCount != null ? "数量:  " + totalCount + " 份" : ""));
		}

		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
				.getDateInstance();
		// The pattern replaces the locale default; format takes the Long send time as epoch
		// milliseconds.
		sdf.applyPattern("yyyy-MM-dd HH:mm");

		Long send = dingdan.getFpSendTime();
		if (send != null) {
			String sendTime = sdf.format(send);
			holder.order_time.setText(sendTime != null ? "送达时间: " + sendTime : "");
		
		} else {
			// Every branch sets the text so a recycled row never keeps the previous order's time.
			holder.order_time.setText(" ");
		}
		this.ddstats = dingdan.getFpStats();
		
		// Only the six states below set labels; any other value leaves the recycled row's previous
		// labels in place.
		if (this.ddstats == FoodDingdan.STATS_SUBMIT) {

			holder.order_state.setText("等待卖家确认");
			holder.operation_btn.setText("取消订单");
		} else if (this.ddstats == FoodDingdan.STATS_RECEIVE || this.ddstats == FoodDingdan.STATS_DISTRIBUTE) {

			holder.order_state.setText("制作配送中");

			holder.operation_btn.setText("确认收货");
		} else if (this.ddstats == FoodDingdan.STATS_OVER) {

			holder.order_state.setText("订单完成");

			holder.operation_btn.setText("已完成");
		} else if (this.ddstats == FoodDingdan.STATS_CANCLE) {

			holder.order_state.setText("订单取消");

			holder.operation_btn.setText("已取消");
		} else if (this.ddstats == FoodDingdan.STATS_REFUSE) {

			holder.order_state.setText("卖家拒绝");

			holder.operation_btn.setText("已取消");
		}

		// A new listener on each bind ties the button to the order this row now shows.
		holder.operation_btn.setOnClickListener(new Onclick(holder, dingdan));

		holder.order_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				Intent OrderDetailIntent = new Intent(context,
						OrderDetailActivity.class);

				// Only the order id is passed as an extra.
				OrderDetailIntent.putExtra("fpId", dingdan.getFpId());

				// states1 holds the state recorded by the last request that returned. It is copied
				// onto the order opened, before the detail screen starts, only if the request was for it.
				if(states1!=0 && states1FpId != null && states1FpId.equals(dingdan.getFpId())){
					dingdan.setFpStats(states1);
				}

				context.startActivity(OrderDetailIntent);

			}
		});
		

		return convertView;
	}
    
    /**
     * Starts at 0, which the row-click check treats as nothing recorded.
     */
    private int states1;

    /**
     * null until the first "true" response, which sets it before states1 changes.
     */
    private Long states1FpId;

    /**
     * Sets the state on every entry with this id, duplicates included, without
     * notifyDataSetChanged, so other rows refresh only when next bound; a null fpId throws
     * NullPointerException.
     */
    private void setOrderState(Long fpId, int state) {
        for (FoodDingdan d : lsFoodDingdans) {
            if (fpId.equals(d.getFpId())) {
                d.setFpStats(state);
            }
        }
    }
    
    /**
	 * 取消订单
	 * @param fpId
	 * @param holder
	 */
	public void cancleOrder(final Long fpId,final ViewHolder holder,final int states) {

		// From Onclick, states is always the submit, receive or distribute state, and ddstats
		// equals it there, so one of the two URLs is chosen.
		String url="";

		if(states==FoodDingdan.STATS_SUBMIT){

			url = "https://orders.example//interfaces/food/dingDan/cancleDingDan.action";
			
		}else if(states==FoodDingdan.STATS_RECEIVE|| ddstats==FoodDingdan.STATS_DISTRIBUTE){

			url = "https://orders.example//interfaces/food/dingDan/finishDingDan.action";
		}
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The body carries the signed-in user's id from Constants.userentity and the order id.
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("fpId", fpId);
		HttpEntity he = Utils.getHttpEntity(context,  paramMap);
		
		AppContext.getHttpClient().post(context, url, he, null, new MsgpackHttpResponseHandler(context, url,
                		false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                success(response);
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request only reaches the default handling: no label, entity or states1
                // changes.
                super.onFailure(error);
            }

            private void success(JSONObject response) {
            	// A result other than "true" is refused: the row stays and the server's message shows.
            	// Otherwise the row is relabelled and states1 recorded on every path. An Exception
            	// stops there; any other Throwable is rethrown afterwards. Example: state 10 ends with
            	// states1 = 60, state 30 or 40 with 50.
            	if (!"true".equals(response.optString("result"))) {
            		Toast.makeText(context, "请求失败 " + response.optString("error"), Toast.LENGTH_SHORT).show();
            		return;
            	}
            	states1FpId = fpId;
            	// This changes the entities themselves, so after a cancel or finish the button's
            	// next click finds a cancelled or finished state and sends nothing.
            	setOrderState(fpId, states == FoodDingdan.STATS_SUBMIT ? FoodDingdan.STATS_CANCLE : FoodDingdan.STATS_OVER);
            	try {
                    parseData(response);
                } catch (Exception e) {
                	if(states==FoodDingdan.STATS_SUBMIT){
                		holder.order_state.setText("订单取消");
                		holder.operation_btn.setText("已取消");			
    					states1=FoodDingdan.STATS_CANCLE;
    				}else if(states==FoodDingdan.STATS_RECEIVE || states==FoodDingdan.STATS_DISTRIBUTE){
    					holder.order_state.setText("订单完成");
    					holder.operation_btn.setText("已完成");
    					states1=FoodDingdan.STATS_OVER;
    				}
                	return;
                } catch (Throwable e) {
                	if(states==FoodDingdan.STATS_SUBMIT){
                		holder.order_state.setText("订单取消");
                		holder.operation_btn.setText("已取消");			
                		states1=FoodDingdan.STATS_CANCLE;
    				}else if(states==FoodDingdan.STATS_RECEIVE || states==FoodDingdan.STATS_DISTRIBUTE){
    					holder.order_state.setText("订单完成");
    					holder.operation_btn.setText("已完成");
    					states1=FoodDingdan.STATS_OVER;
    				}
                	throw e;
				}
            	// With no exception the same relabelling runs here; states outside submit, receive
            	// and distribute relabel nothing and leave states1 as it was.
            	if(states==FoodDingdan.STATS_SUBMIT){
            		holder.order_state.setText("订单取消");
            		holder.operation_btn.setText("已取消");			
					states1=FoodDingdan.STATS_CANCLE;
				}else if(states==FoodDingdan.STATS_RECEIVE || states==FoodDingdan.STATS_DISTRIBUTE){
					holder.order_state.setText("订单完成");
					holder.operation_btn.setText("已完成");
					states1=FoodDingdan.STATS_OVER;
				}
            }

            // Only reads the "error" and "result" keys. A missing key is printed and swallowed.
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
	 * 获取订单状态
	 * 
	 * @param dingdan 订单实体
	 * @return 返回订单状态
	 */
	public String getOrderStatus(FoodDingdan dingdan) {
		// Each of the six known states maps to a short label; any other value leaves null as the
		// result.
		String orderstatus = null;

		switch (dingdan.getFpStats()) {
		case FoodDingdan.STATS_SUBMIT:
			orderstatus = "下单";
			break;
		case FoodDingdan.STATS_RECEIVE:
			orderstatus = "接单";
			break;
		case FoodDingdan.STATS_DISTRIBUTE:
			orderstatus = "配送";
			break;
		case FoodDingdan.STATS_OVER:
			orderstatus = "已收货";
			break;
		case FoodDingdan.STATS_CANCLE:
			orderstatus = "已取消订单";
			break;
		case FoodDingdan.STATS_REFUSE:
			orderstatus = "已拒单";
			break;
		default:
			break;
		}

		return orderstatus;
	}

	/**
	 * Stored as the row's tag and handed to Onclick, whose request handler relabels the row
	 * through it.
	 */
	class ViewHolder {

		RelativeLayout order_layout;

		TextView order_time = null;
		TextView order_price = null;
		TextView order_state = null;

		Button operation_btn = null;

	}

	/**
	 * 设置按钮点击事件监听
	 * 
	 */
	class Onclick implements View.OnClickListener {

		private ViewHolder holder = null;

		private FoodDingdan dingdan = new FoodDingdan();

		public Onclick(ViewHolder holder, FoodDingdan dingdan) {
			this.holder = holder;
			this.dingdan = dingdan;
		}

		public void onClick(View view) {

			// Reads the entity's current state, not a copy taken at bind time, and stores it in
			// the shared ddstats for cancleOrder.
			ddstats = dingdan.getFpStats();

			// Over, cancelled and refused orders match neither branch, so clicking their button
			// does nothing.
			if (ddstats == FoodDingdan.STATS_SUBMIT) {

				cancleOrder(dingdan.getFpId(), holder,ddstats);

			} else if (ddstats == FoodDingdan.STATS_RECEIVE || ddstats == FoodDingdan.STATS_DISTRIBUTE) {

				// For 30 and 40 the row is relabelled again only once the response handler has
				// recorded the order as received.
				cancleOrder(dingdan.getFpId(), holder,ddstats);
				
				if (dingdan.getFpStats() == FoodDingdan.STATS_OVER) {
					holder.order_state.setText("订单完成");
					holder.operation_btn.setText("已完成");			
					// Leaves the shared ddstats at the refuse state until the next bind or click
					// overwrites it.
					ddstats = FoodDingdan.STATS_REFUSE;
				}
			
			}

		}
	}
	

}
