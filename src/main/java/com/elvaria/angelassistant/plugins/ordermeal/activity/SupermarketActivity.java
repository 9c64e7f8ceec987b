/*
 * Shows a two-pane supermarket screen: a left list of food types, a right list of the goods in the
 * selected type, and a cart summary bar. On create it reads the shared cart totals, binds both
 * lists and posts one request. The response is parsed into types and goods, every good is written
 * to the local FoodDetail table, and the right pane is then filled from that table for the first
 * type. Clicking a type queries the table by its ftId and passes the result to the handler, which
 * rebuilds the right adapter. Broadcasts with the UpdateShopCart action redraw the summary bar,
 * and the balance button opens the cart screen.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.dao.FoodDetailDao;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.FoodFtypeAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.SupermarketAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;
import com.elvaria.angelassistant.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市界面
 * 
 */
public class SupermarketActivity extends BaseActivity implements View.OnClickListener {
	private TextView common_titlebar_title;
	SupermarketAdapter skAdapter;
	FoodFtypeAdapter ftAdapter;
	/**
	 * Held by each instance of this screen. It is cleared and
	 * refilled on each response, and the click handler indexes it by row position.
	 */
	private List<FoodFtype> lsDishLineEntities = new ArrayList<FoodFtype>();
	private String[] strArrayCities = null;
	private String[] strArrayProvinces = null;
	/**
	 * Goods shown on the right pane. Each DAO query replaces this reference, so the handler's case
	 * 0 wraps whichever list it points to when the message is handled.
	 */
	List<FoodDetail> lsFoodDetails = new ArrayList<FoodDetail>();
	private FoodDetailDao foodDetailDao = null;
	private ListView goods_type_list, goods_list;
	private FrameLayout cartlayout = null;
	// 购物车总数量
	private TextView tvShopCartTotalCount = null;
	// 合计金额
	private Button btnShopCartTotalPrice = null;
	// 结算
	private Button btnShopCartBalance = null;
	private int currentTypePosition=0; 
	/**
	 * Bound to the looper of the thread that created the activity, so messages from sendMsg run
	 * after the current callback returns. what 0 rebuilds the goods adapter from lsFoodDetails.
	 * what 1 colours child 0 of the type list, which is row 0 only while that list is scrolled to
	 * the top.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				goods_list = null;
	                // 绑定右侧商品列表组件
	                goods_list = (ListView) findViewById(R.id.goods_list);
	    			// A fresh adapter wraps the lsFoodDetails reference that the type click
	    			// listener has just replaced with the DAO query result.
	    			skAdapter = new SupermarketAdapter(SupermarketActivity.this, lsFoodDetails);
	    			goods_list.setAdapter(skAdapter);
				break;
			case 1:
				// Nothing is coloured until the type adapter exists and at least one row has been
				// laid out as a child.
				if (goods_type_list != null && ftAdapter != null) {
					if (goods_type_list.getChildCount() > 0) {
						goods_type_list.getChildAt(0).setBackgroundResource(R.color.col_common_background);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supermarket);
		// 注册广播，注册APP广播是需要设定Action的
		super.registerReceiver(new String[] { "UpdateShopCart" });
		// 初始化数据库
		foodDetailDao = new FoodDetailDao(this);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("百货超市");
	    strArrayCities = getResources().getStringArray(R.array.init_city);
		strArrayProvinces = getResources().getStringArray(R.array.init_province);
		
		
		// 绑定左侧类型列表组件
		goods_type_list = (ListView) findViewById(R.id.goods_type_list);
		// 绑定右侧模型
		goods_list = (ListView) findViewById(R.id.goods_list);
		
		btnShopCartTotalPrice = (Button) findViewById(R.id.shopcart_btn_totalprice);
		cartlayout = (FrameLayout) findViewById(R.id.shopcart_cartlay);
		tvShopCartTotalCount = (TextView) findViewById(R.id.shopcart_tv_totalcount);
		btnShopCartTotalPrice = (Button) findViewById(R.id.shopcart_btn_totalprice);
		btnShopCartBalance = (Button) findViewById(R.id.shopcart_btn_balance);
		btnShopCartBalance.setOnClickListener(this);
		// 购物车总数量
		int shop_counts = Constants.shopCart.getTotalCount();
		double totalPrice = Constants.shopCart.getTotalPrice();
		// The bar is hidden only when both count and total are non-positive; any item or positive
		// total shows it.
		if (shop_counts <= 0 && totalPrice <= 0) {
			//订单未下，隐藏购物车图标和合计视图
			cartlayout.setVisibility(View.INVISIBLE);
			btnShopCartTotalPrice.setText(getString(R.string.str_shopcart_null));		
		} else {
			//订单已下，显示购物车图标和合计视图
			cartlayout.setVisibility(View.VISIBLE);
			// The pattern "#.0" keeps one decimal and drops a zero integer part. 0.5 formats as
			// ".5", so "0" is prepended to give "0.5", while 12.34 gives "12.3" and is used
			// unchanged.
			DecimalFormat df = new DecimalFormat("#.0");
			String fromatPrice = null;
			if (df.format(totalPrice).startsWith(".")) {
				fromatPrice = new String(getString(R.string.str_shopcart_totalprice, "0" + df.format(totalPrice)));
			} else {
				fromatPrice = new String(getString(R.string.str_shopcart_totalprice, "" + df.format(totalPrice)));
			}
			btnShopCartTotalPrice.setText(fromatPrice);
			tvShopCartTotalCount.setText("" + shop_counts);
		}
		// An empty adapter is attached first so the right list has one before the request answers;
		// the response handler later fills it through setdata.
		skAdapter = new SupermarketAdapter(this);
		goods_list.setAdapter(skAdapter);
		getGoodsRequest();
		// position is the adapter position and is used directly as an index into
		// lsDishLineEntities, so that list must match the type adapter's rows.
		goods_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSetCurrentTypeBg(position);
				long ftId = lsDishLineEntities.get(position).getFtId();
				lsFoodDetails =  foodDetailDao.query("ftId", ftId);
    			sendMsg(0);
			}
		});

	}
	/**
	 * 选择左侧列表类型背景的变化动画
	 * 
	 * @param position
	 */
	private void onSetCurrentTypeBg(int position) {
		// Only visible rows exist as children, so child i is adapter position
		// getFirstVisiblePosition() + i. With row 3 first visible, child 2 is position 5. The
		// matching child gets the highlight colour and every other visible child gets the title
		// colour.
		for (int i = 0; i < goods_type_list.getChildCount(); i++) {
			if (goods_type_list.getFirstVisiblePosition() + i == position) {
				currentTypePosition = position;
				goods_type_list.getChildAt(i).setBackgroundResource(R.color.col_common_background);
			} else {
				goods_type_list.getChildAt(i).setBackgroundResource(R.color.col_title);
			}
		}
	}
	/**
	 * 
	 * @param flag
	 *            0:动态刷新右侧列表;1:判断列表背景
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		// The message is queued rather than handled inline, so the handler's work runs after the
		// caller returns.
		handler.sendMessage(msg);
	}
	/**
	 * 记载商品列表
	 */
	private void getGoodsRequest() {
        String url = "http://shop.example//interfaces/food/canGuanFood/list.action";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Constants.userentity must be set before this screen opens, because its id is read here;
        // cgId is always sent as 1.
        paramMap.put("userId",Constants.userentity.getId());
        paramMap.put("cgId", 1);
        
        HttpEntity he = Utils.getHttpEntity(this,paramMap);

        // onSuccess delegates to success, which sends any exception from parsing to onFailure.
        // onFailure shows the failure toast.
        AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(
                this, url, false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                success(response);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                showToast("请求失败 ");
            }

            // Any exception from parsing is passed to the failure callback.
            private void success(JSONObject response) {
                try {
                    parseData(response);
                } catch (Exception e) {
                    onFailure(e);
                    
                }

            }

            private void parseData(JSONObject response) {

                try {

                    // If the "result" key is missing, the JSONException is caught by the outer
                    // block, which only prints it, so no toast is shown.
                    String requestResult = response.getString("result");
                    // Both lists are cleared before parsing, so an empty result string leaves no
                    // types and no goods in them.
                    lsDishLineEntities.clear();
                    lsFoodDetails.clear();
                    if (!requestResult.isEmpty()) {
                        try {
                            // result holds a JSON array as a string. Each element becomes one
                            // FoodFtype, and its foods are appended to the flat goods list in
                            // response order.
                            JSONArray jo = new JSONArray(requestResult);
                            for (int i = 0; i < jo.length(); i++) {
                                JSONObject js = jo.getJSONObject(i);
                                FoodFtype re=new FoodFtype();
                        		re.JSONToClass(js);
                        		lsFoodDetails.addAll(re.getFoodList());
                        		lsDishLineEntities.add(re);
                            }
                            
                            if (lsFoodDetails != null && lsFoodDetails.size() > 0) {
        						for (FoodDetail fooddetail : lsFoodDetails) {
        							// Every parsed good is stored in the local table with flag
        							// true before the right pane reads back from it.
        							foodDetailDao.update(fooddetail, true);
        						}

        					}
                            if (lsDishLineEntities != null && lsDishLineEntities.size() > 0) {
           					 ftAdapter = new FoodFtypeAdapter(
   	    							SupermarketActivity.this, lsDishLineEntities);
           					 goods_type_list.setAdapter(ftAdapter);
           				}
                            if (lsDishLineEntities != null && lsDishLineEntities.size() > 0) {
                                // Row 0 is the default selection. Its goods are read back from the
                                // table by ftId and replace the adapter data, and sendMsg(1)
                                // colours its row once the message is handled.
                                lsFoodDetails = foodDetailDao.query("ftId",
        								lsDishLineEntities.get(0).getFtId());
        						skAdapter.setdata(lsFoodDetails);
        						goods_list.setAdapter(skAdapter);
        						sendMsg(1);
        					}
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed array reaches onFailure and its toast after both lists
                            // have already been cleared.
                            onFailure(e);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
      }
		

	/**
	 * 返回按钮
	 */
	@Override
	public void onTitlebarBackKey(View v) {
		this.finish();
	}

	/**
	 * 广播接收
	 */
	@Override
	public void handleReceiver(Context context, Intent intent) {
		// 购物车
		if ("UpdateShopCart".equals(intent.getAction())) {
			// 获取购物车对象
			int shop_counts = Constants.shopCart.getTotalCount();
			double totalPrice = Constants.shopCart.getTotalPrice();
			// Uses the same visibility rule and price formatting as onCreate, re-reading the
			// shared Constants.shopCart on each broadcast.
			if (shop_counts <= 0 && totalPrice <= 0) {
				cartlayout.setVisibility(View.INVISIBLE);
				btnShopCartTotalPrice.setText(getString(R.string.str_shopcart_null));
			} else {
				cartlayout.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("#.0");
				String fromatPrice = null;
				if (df.format(totalPrice).startsWith(".")) {
					fromatPrice = new String(getString(R.string.str_shopcart_totalprice, "0" + df.format(totalPrice)));
				} else {
					fromatPrice = new String(getString(R.string.str_shopcart_totalprice, "" + df.format(totalPrice)));
				}
				btnShopCartTotalPrice.setText(fromatPrice);
				tvShopCartTotalCount.setText("" + shop_counts);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 结算
		case R.id.shopcart_btn_balance:
			// Opens the cart screen; this screen stays on the back stack beneath it.
			Intent intent = new Intent(SupermarketActivity.this, ShopCartActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
