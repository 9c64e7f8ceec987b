/*
 * Shows the breakfast menu for canteen 1 and keeps it in step with the breakfast shopping cart
 * (shopCartType 1), using list, cart and dao state from SuperMealActivity. Foods come from a
 * server request or, through onLoadDataFromDatabase, from the local food table; onRefreshAdapter
 * pushes them with the cart into a lazily created adapter. While the "isSoupon" preference is
 * true, a timer waits for the list's second child, records the screen position of its add_goods
 * icon and hands it to a main-thread handler. The handler draws a hint icon there over an overlay.
 * Tapping the overlay, tapping the back image or destroying the activity stores false, so the hint
 * does not start again.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.BreakfastAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.dodola.waterfall.PullLoadListView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 早餐
 *
 */
public class BreakfastActivity extends SuperMealActivity {

	/**
	 * Created on the first onRefreshAdapter call and reused afterwards.
	 */
	private BreakfastAdapter mealAdapter = null;
	
	private SharedPreferences sharedata;
	
	private ImageView backImageView;
	private RelativeLayout addLayout;
	private Boolean isSoupon;
	/**
	 * Created as a daemon timer, and only when the hint preference is still true.
	 */
	private Timer timer;
	private ImageView iv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods_list);
		sharedata = getSharedPreferences("fristrun", 0);
		isSoupon = sharedata.getBoolean("isSoupon", true);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		registerReceiver(new String[] { "UpdateShopCart" });
		onInitial();
		
		Intent intent = getIntent();
		if (intent != null) {
			// Cart type 1 is the breakfast cart, matched by the onResume query and the local food
			// query.
			shopCartType = 1;
			onInitialShopCart();
			onRequestCompleted();
		}
		if(isSoupon){
			timer = new Timer(true);
			// First run after 50 ms, then every 500 ms until sendMsg cancels it, which polls until
			// the list has rows.
			timer.schedule(task, 50, 500);
		}
	}
	//定时器
    TimerTask task = new TimerTask() {  
  
        @Override  
        public void run() {  
            // Reads the child at index 1, so at least two children are needed; with only one,
            // getChildAt returns null and the check below skips this run.
            if(mealPLoodListView != null && mealPLoodListView.getChildCount() >0){
            	LinearLayout llLayout = (LinearLayout)mealPLoodListView.getChildAt(1);
            	if(llLayout != null){
	            	ImageView addImg = (ImageView)llLayout.findViewById(R.id.add_goods);
	            	if(addImg != null){
	            		//获取坐标
	            		int[] location = new int[2];
	            		// Screen coordinates are written into location; y is lifted by 50 pixels,
	            		// e.g. an icon at (600, 900) gives x=600, y=850.
	            		addImg.getLocationOnScreen(location);
	            		x = location[0];
	            		y =location[1] -50;
	            		Log.i("location",x+"");
	            		Log.i("location",y+"");
	            		// This runs on the timer thread, so creating views is left to the handler
	            		// on the main thread.
	            		sendMsg(0);
	            	}
            	}
            }
        }  
    };  
	/**
	 * Written on the timer thread and read in handleMessage to place the hint icon.
	 */
	float x,y;
	//将获得的坐标传入主线程
	public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        if (myHandler!= null) {
            myHandler.sendMessage(msg);
        }
        // Cancelling after the first position is sent means the overlay is built only once per
        // activity.
        if(timer != null)
        timer.cancel();
    }
	//用控制器来控制
    private Handler myHandler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case 0:
            	iv = new ImageView(BreakfastActivity.this);
            	iv.setBackgroundResource(R.drawable.add_goods_icon);
            	// setX and setY need API 11, which is why NewApi is suppressed on this method.
            	iv.setX(x);
            	iv.setY(y);
            	if(addLayout != null)
            	addLayout.addView(iv);
            	if(isSoupon){
            		iv.setVisibility(View.VISIBLE);
            		if(addLayout != null)
            		addLayout.setVisibility(View.VISIBLE);
            		if(backImageView != null)
                	backImageView.setVisibility(View.VISIBLE);
            	}else{
            		iv.setVisibility(View.GONE);
            		if(addLayout != null)
            		addLayout.setVisibility(View.GONE);
            		if(backImageView != null)
                	backImageView.setVisibility(View.GONE);
            	}
            	if(addLayout != null)
            	addLayout.setOnClickListener(new OnClickListener(){
            		@Override
            		public void onClick(View arg0) {
            			// Hides the tapped overlay and stores false so onCreate will not start the
            			// timer next time.
            			arg0.setVisibility(View.GONE);
            			SharedPreferences.Editor sharedata = getSharedPreferences("fristrun", 0).edit();
            	    	sharedata.putBoolean("isSoupon", false);
            	    	sharedata.commit();
            			if(backImageView != null)
                    	backImageView.setVisibility(View.GONE);
                    	if(iv != null)
                    	iv.setVisibility(View.GONE);
            		}
            	});
            	if(backImageView != null)
            	backImageView.setOnClickListener(new OnClickListener(){
            		@Override
					public void onClick(View arg0) {
            			SharedPreferences.Editor sharedata = getSharedPreferences("fristrun", 0).edit();
    	            	sharedata.putBoolean("isSoupon", false);
    	            	sharedata.commit();
    	            	arg0.setVisibility(View.GONE);
    	            	if(iv != null)
                    	iv.setVisibility(View.GONE);
            		}
            	});
                break;

            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void onResume() {
    	super.onResume();
    	//刷新数据
    	List<ShoppingCart> lsCarts = shoppingCartDao.query("shopCartType", 1);
		if (lsCarts != null && lsCarts.size() > 0) {
			shopCart = lsCarts.get(0);
			onRefreshAdapter();
			onSetShopCartValues();
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null)
		timer.cancel();
		// Stores false even if the hint was never tapped, so it is offered at most in one activity
		// instance.
		SharedPreferences.Editor sharedata = getSharedPreferences("fristrun",
				0).edit();
			sharedata.putBoolean("isSoupon", false);
			sharedata.commit();
		if(backImageView != null)
		backImageView.setVisibility(View.GONE);
		if(addLayout != null)
		addLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onInitial() {
		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvUItitle.setText(getResources().getString(R.string.breakfast));
		backImageView = (ImageView) findViewById(R.id.common_food_back_img);
		mealPLoodListView = (PullLoadListView) findViewById(R.id.mylistview);
		mealPLoodListView.setEmptyView(findViewById(R.id.empty));
		mealPLoodListView.setPullRefreshEnable(false);
		mealPLoodListView.setPullLoadEnable(false);
		mealPLoodListView.setPressed(true);
		mealPLoodListView.setXListViewListener(this);
		// Retry view shown when no local foods exist; tapping it hides it and sends the menu
		// request again.
		defaultView = findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				defaultView.setVisibility(View.GONE);
				onSendMealRequest();
			}
			
		});

		cartlayout = (FrameLayout) findViewById(R.id.shopcart_cartlay);
		tvShopCartTotalCount = (TextView) findViewById(R.id.shopcart_tv_totalcount);
		btnShopCartTotalPrice = (Button) findViewById(R.id.shopcart_btn_totalprice);
		btnShopCartBalance = (Button) findViewById(R.id.shopcart_btn_balance);
		
		onSetShopCartValues();
	}

	@Override
	protected void onSendMealRequest() {
		String requestUrl = "http://meal.example//interfaces/food/canGuanFood/list.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		// cgId 1 and saleType 1 select the breakfast menu of canteen 1, matching the local query's
		// cgId.
		paramMap.put("cgId", 1);
		paramMap.put("saleType", 1);
		post(1, requestUrl, getEnclosureParams(paramMap));
	}

	@Override
	protected void onLoadDataFromDatabase() {
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("cgId", 1);
		fieldValues.put("shopCartType", 1);
		// Looks up locally stored foods for canteen 1 in the breakfast cart type.
		List<FoodDetail> lsTempDetails = foodDetailDao.query(fieldValues);
		if (lsTempDetails != null && lsTempDetails.size() > 0) {
			lsFoodDetails.clear();
			lsFoodDetails.addAll(lsTempDetails);
			onRefreshAdapter();
		} else {
			// No stored rows leaves the list as it was and shows the retry view.
			defaultView.setVisibility(View.VISIBLE);
		}
		// The loading indicator is dismissed on both branches.
		dismissLoading();
	}

	/** 刷新 */
	private void onRefreshAdapter() {
		// The first call builds the adapter and attaches it to the list; later calls only pass the
		// current food list and cart.
		if (mealAdapter == null) {
			mealAdapter = new BreakfastAdapter(this, cartlayout,
					shopCart);
			mealAdapter.setDataSet(lsFoodDetails, shopCart);
			mealPLoodListView.setAdapter(mealAdapter);
		} else {
			mealAdapter.setDataSet(lsFoodDetails, shopCart);
		}
	}
}
