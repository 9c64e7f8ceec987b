/*
 * Shows a dinner food list in a pull-load list and keeps a shopping cart of type 3 in step with
 * it, filling the list from the local database or from a server request for restaurant id 1 and
 * sale type 3. onCreate sets up the views through onInitial, switches the cart type to 3 and loads
 * the cart state. While the stored "isSoupon" flag is true, a timer task polls the list until its
 * second row exists, records where that row's add button sits on screen, and posts a message to
 * the handler, which places an icon at that spot. Tapping the overlay or the back image, or
 * destroying the activity, stores the flag as false, so later launches do not schedule the timer.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.DinnerAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.dodola.waterfall.PullLoadListView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 正餐页面
 * @ClassName: DinnerActivity
 *
 */
@SuppressLint("NewApi")
public class DinnerActivity extends SuperMealActivity {

	private DinnerAdapter mealAdapter = null;
	private SharedPreferences sharedata; 
	private ImageView backImageView;
	private RelativeLayout addLayout;
	private RelativeLayout rLayout;
	private Boolean isSoupon;
	private Timer timer;
	private ImageView iv = null;
	/**
	 * Screen coordinates that the timer thread writes and the handler reads on the main thread to
	 * place the overlay icon.
	 */
	float x ;
	float y;
	
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			if(mealPLoodListView != null && mealPLoodListView.getChildCount()>0){
				
				// Index 1 is the second visible child; with only one child getChildAt returns
				// null, so the null check keeps the task polling until a second row is laid out.
				LinearLayout llLayout = (LinearLayout) mealPLoodListView.getChildAt(1);
				if(llLayout != null){
					ImageView addImg  = ((ImageView)llLayout.findViewById(R.id.add_goods));
					if(addImg != null){
						int[] location = new int[2];
						addImg.getLocationOnScreen(location);
						x = location[0];
						// The icon goes 50 pixels above the add button's top edge; for example, a
						// button at screen y 400 gives y 350.
						y = location[1]-50;
						Log.i("location", x+"");
						Log.i("location", y+"");
						// sendMsg also cancels the timer, so the position is normally captured
						// only once.
						sendMsg(0);
					}
					
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(new String[] { "UpdateShopCart" });
		setContentView(R.layout.activity_foods_list);
		sharedata=getSharedPreferences("fristrun",0); 
		isSoupon=sharedata.getBoolean("isSoupon", true);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		rLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		this.shopCartType = 0;
		onInitial();		

		Intent intent = getIntent();
		if (intent != null) {
			// The cart type is 0 while onInitial fills the cart bar, then 3 before the cart is
			// loaded and shown.
			this.shopCartType = 3;
			onInitialShopCart();
			onRequestCompleted();
		}
		// The overlay is scheduled only while the stored flag is true, and the flag reads as true
		// if it was never written.
		if(isSoupon){
			timer = new Timer(true);
			timer.schedule(task, 50, 500);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first stored cart of type 3 on each resume, so cart changes made elsewhere
		// show in the list and cart bar; with no stored cart the current display is left as it is.
		List<ShoppingCart> lsCarts = shoppingCartDao.query("shopCartType",
				3);
		if (lsCarts != null && lsCarts.size() > 0) {
			shopCart = lsCarts.get(0);
			onRefreshAdapter();
			onSetShopCartValues();
		}
	}
	
	
	/**
	 * Posts the code to myHandler so the overlay is built on the main thread, then stops the
	 * timer; the handler only acts on code 0.
	 */
	public void sendMsg(int flag) {

		Message msg = new Message();
		msg.what = flag;
		if(myHandler != null){
			myHandler.sendMessage(msg);
		}
		if(timer != null){
			timer.cancel();
		}
	}
	
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 判断发送的消息
			case 0:
				// A new icon view is added each time code 0 arrives.
				iv = new ImageView(DinnerActivity.this);
				iv.setBackgroundResource(R.drawable.add_goods_icon);
				iv.setX(x);
				iv.setY(y);
				if(addLayout != null){
					addLayout.addView(iv);
				}
				// isSoupon holds the value read in onCreate, so a click that stores false does not
				// change this field.
				if(isSoupon){
					iv.setVisibility(View.VISIBLE);
					if(addLayout != null){
						addLayout.setVisibility(View.VISIBLE);
					}
					if(backImageView != null){
						backImageView.setVisibility(View.VISIBLE);
					}
				}else {
					iv.setVisibility(View.GONE);
					if(addLayout != null){
						addLayout.setVisibility(View.GONE);
					}
					if(backImageView != null){
						backImageView.setVisibility(View.GONE);
					}
				}
				
				if(addLayout != null){
					addLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setVisibility(View.GONE);
							// Storing false keeps the timer from being scheduled on later
							// launches.
							SharedPreferences.Editor sharedata=getSharedPreferences("fristrun",0).edit(); 
							sharedata.putBoolean("isSoupon", false);
							sharedata.commit();
							if(backImageView != null){
								backImageView.setVisibility(View.GONE);
							}
							
							if(iv != null){
								iv.setVisibility(View.GONE);
							}
							
						}
					});
				}
				
				if(backImageView != null){
					backImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SharedPreferences.Editor sharedata=getSharedPreferences("fristrun",0).edit(); 
							sharedata.putBoolean("isSoupon", false);
							sharedata.commit();
							v.setVisibility(View.GONE);	
							if(iv != null){
								iv.setVisibility(View.GONE);
							}							
						}

					});
				}
				break;
			}
			super.handleMessage(msg);

		}

	};

	@Override
	protected void onInitial() {
		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvUItitle.setText(getResources().getString(R.string.dinner));
		mealPLoodListView = (PullLoadListView) findViewById(R.id.mylistview);
		backImageView = (ImageView) findViewById(R.id.common_food_back_img);
		// 设置无数据时的显示的view
		mealPLoodListView.setEmptyView(findViewById(R.id.empty));
		// 设置是否能下拉刷新
		mealPLoodListView.setPullRefreshEnable(false);
		// 设置是否能上拉加载更多
		mealPLoodListView.setPullLoadEnable(false);
		// 设置ListView的按下
		mealPLoodListView.setPressed(true);
		// 下拉刷新和上拉加载更多的监听器--当前类实现了此接口
		mealPLoodListView.setXListViewListener(this);

		// 无数据时的获取数据的入口
		defaultView = findViewById(R.id.loaded);
		// The loaded view serves as a retry entry: tapping it hides it, sends the meal request and
		// shows the loading indicator.
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				defaultView.setVisibility(View.GONE);
				// 执行从服务器获取订餐的请求
				onSendMealRequest();
				// 显示加载页面
				showLoading();
			}
		});

		cartlayout = (FrameLayout) findViewById(R.id.shopcart_cartlay);
		tvShopCartTotalCount = (TextView) findViewById(R.id.shopcart_tv_totalcount);
		btnShopCartTotalPrice = (Button) findViewById(R.id.shopcart_btn_totalprice);
		btnShopCartBalance = (Button) findViewById(R.id.shopcart_btn_balance);

		// 为购物车中的按钮等进行赋值
		onSetShopCartValues();
	}

	@Override
	protected void onSendMealRequest() {

		String requestUrl = "http://server.example//interfaces/food/canGuanFood/list.action";
		// 餐馆id为1
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// The user id, restaurant id 1 and sale type 3 pass through getEnclosureParams and are
		// posted with request code 3.
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("cgId", 1);
		paramMap.put("saleType", 3);
		post(3, requestUrl, getEnclosureParams(paramMap));
	}

	@Override
	protected void onLoadDataFromDatabase() {
		// Reads foods stored for restaurant 1 and cart type 3; a non-empty result replaces the
		// list contents and refreshes the adapter, while an empty or null result shows the retry
		// view. The loading indicator is dismissed either way.
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("cgId", 1);
		fieldValues.put("shopCartType", 3);

		List<FoodDetail> lsTempDetails = foodDetailDao.query(fieldValues);
		if (lsTempDetails != null && lsTempDetails.size() > 0) {
			lsFoodDetails.clear();
			lsFoodDetails.addAll(lsTempDetails);
			onRefreshAdapter();
		} else {
			defaultView.setVisibility(View.VISIBLE);
		}
		dismissLoading();
	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls only give the
	 * current foods and cart to the existing adapter.
	 */
	private void onRefreshAdapter() {
		if (mealAdapter == null) {
			mealAdapter = new DinnerAdapter(this, cartlayout,shopCart);
			mealAdapter.setDataSet(lsFoodDetails, shopCart);
			mealPLoodListView.setAdapter(mealAdapter);
		} else {
			mealAdapter.setDataSet(lsFoodDetails, shopCart);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the polling task if it is still running.
		if(timer != null){
			timer.cancel();
		}
		// Destroying the activity also stores the flag as false, so the overlay is not scheduled
		// again.
		SharedPreferences.Editor sharedata=getSharedPreferences("fristrun",0).edit(); 
		sharedata.putBoolean("isSoupon", false);
		sharedata.commit();
		if(backImageView != null){
			backImageView.setVisibility(View.GONE);
		}
		
		if(addLayout != null){
			addLayout.setVisibility(View.GONE);
		}
	}

}
