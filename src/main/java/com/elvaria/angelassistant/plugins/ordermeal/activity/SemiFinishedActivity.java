/*
 * Lists one fixed group of food items (cgId 1, type 35) under cart type 123, building on
 * SuperMealActivity's list, cart and request plumbing. onCreate binds the views, sets up the cart
 * and calls onRequestCompleted. onResume reloads the stored cart for type 123 and refreshes the
 * adapter and totals. Server replies are parsed into FoodDetail records, which are saved through
 * foodDetailDao, and onLoadDataFromDatabase reads them back for the list. While the "isSoupon"
 * preference is true, a one-shot timer locates an add button in the list and hands its screen
 * position to myHandler. myHandler places a hint image there and wires taps that set the
 * preference to false.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.elvaria.angelassistant.plugins.ordermeal.adapter.SemiFinishedAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.dodola.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 半成品选餐界面
 */
@SuppressWarnings("deprecation")
public class SemiFinishedActivity extends SuperMealActivity{

	/**
	 * 半成品的adapter
	 */
	private SemiFinishedAdapter mealAdapter = null;

	/**
	 * 控制主页面最上面的返回按钮和增加按钮
	 */
	private ImageView backImageView;


	/**
	 * 控制主页面中间的增加按钮
	 */
	private RelativeLayout addLayout;




	/**
	 * 首次进入时生成的增加提示图标
	 */
	private ImageView iv = null;

	/**
	 * Preferences file "fristrun", which holds the isSoupon flag.
	 */
	private SharedPreferences sharedata;

	/**
	 * Read once in onCreate with a default of true. It decides whether the hint timer starts and
	 * whether myHandler shows or hides the hint views.
	 */
	private Boolean isSoupon;

	/**
	 * Created only when isSoupon is true. It is cancelled by sendMsg or onDestroy.
	 */
	private Timer timer;

	/**
	 * Screen position of the hint. The timer thread writes it and myHandler reads it on the main
	 * thread.
	 */
	float x, y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods_list);
		sharedata = getSharedPreferences("fristrun", MODE_PRIVATE);
		isSoupon = sharedata.getBoolean("isSoupon", true);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		this.registerReceiver(new String[] { "UpdateShopCart"});
		// onInitial must come before the cart calls because it assigns the list view, defaultView
		// and cart widgets they use.
		onInitial();
		Intent intent = this.getIntent();
		if(intent != null) {
			
			// The cart type is always 123, whatever the intent carries. onResume queries the same
			// value, and every saved FoodDetail is stamped with it.
			this.shopCartType = 123;
			onInitialShopCart();
            this.onRequestCompleted();
		
		}
		// The Timer runs as a daemon and fires the task once, after 1000 ms.
		if (isSoupon) {
			timer = new Timer(true);
			timer.schedule(task, 1000);
		}
	}


	//添加数据填充
	@Override
	protected void onResume() {
		super.onResume();

		// Adopts the first stored cart of type 123 and refreshes the list and totals. When no such
		// cart exists, the current shopCart is kept.
		List<ShoppingCart> lsCarts = shoppingCartDao.query("shopCartType", 123);
        if(lsCarts != null && lsCarts.size() > 0) {
        	
        	shopCart = lsCarts.get(0);
        	this.onRefreshAdapter();
        	this.onSetShopCartValues();
        	
        }
	}


	/**
	 * Runs once on the Timer thread, so it only reads positions and leaves view changes to
	 * myHandler. It uses the second child row. If that row or its add button is missing, no
	 * message is sent and no hint appears.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (mealPLoodListView != null
					&& mealPLoodListView.getChildCount() > 0) {
				LinearLayout llLayout = (LinearLayout) mealPLoodListView
						.getChildAt(1);
				if (llLayout != null) {
					ImageView addImg = (ImageView) llLayout
							.findViewById(R.id.add_goods);
					if (addImg != null) {
						int[] location = new int[2];
						addImg.getLocationOnScreen(location);
						x = location[0];
						// Places the hint 50 px above the add button.
						y =  location[1] - 50;
						Log.i("location", x + "");
						Log.i("location", y + "");
						sendMsg(0);
					}
				}
			}

		}
	};

	/**
	 * Posts the flag to myHandler and then cancels the timer, so the hint is placed at most once
	 * per timer.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		if (myHandler != null) {
			myHandler.sendMessage(msg);
		}

		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 在主页面生成一个新的图片按钮
	 */
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				iv = new ImageView(SemiFinishedActivity.this);
				iv.setBackgroundResource(R.drawable.add_goods_icon);
				iv.setX(x);
				iv.setY(y);
				if (addLayout != null) {
					addLayout.addView(iv);
				}
				if (isSoupon) {
					iv.setVisibility(View.VISIBLE);
					if (addLayout != null) {
						addLayout.setVisibility(View.VISIBLE);
					}
					if (backImageView != null) {
						backImageView.setVisibility(View.VISIBLE);
					}

				} else {
					iv.setVisibility(View.GONE);
					if (addLayout != null) {
						addLayout.setVisibility(View.GONE);
					}
					if (backImageView != null) {
						backImageView.setVisibility(View.GONE);
					}
				}
				

				if (addLayout != null) {
					addLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							arg0.setVisibility(View.GONE);
							SharedPreferences.Editor sharedata = getSharedPreferences("fristrun",
									MODE_PRIVATE).edit();
							sharedata.putBoolean("isSoupon", false);
							sharedata.commit();
							if (backImageView != null) {
								backImageView.setVisibility(View.GONE);
							}
							if (iv != null) {
								iv.setVisibility(View.GONE);
							}
						}
					});
				}


				if (backImageView != null) {
					backImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SharedPreferences.Editor sharedata = getSharedPreferences("fristrun",
									MODE_PRIVATE).edit();
							sharedata.putBoolean("isSoupon", false);
							sharedata.commit();
							arg0.setVisibility(View.GONE);
							if (iv != null) {
								iv.setVisibility(View.GONE);
							}

						}
					});
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Binds the title and a list with pull-refresh and pull-load disabled. defaultView acts as a
	 * retry control that hides itself and resends the request. onSetShopCartValues runs only after
	 * the cart widgets are assigned.
	 */
	@Override
	protected void onInitial() {

		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvUItitle.setText(getResources().getString(
				R.string.meai_finished_product));
		backImageView = (ImageView) findViewById(R.id.common_food_back_img);
		mealPLoodListView = (PullLoadListView) findViewById(R.id.mylistview);
		mealPLoodListView.setEmptyView(findViewById(R.id.empty));
		mealPLoodListView.setPullRefreshEnable(false);
		mealPLoodListView.setPullLoadEnable(false);
		mealPLoodListView.setPressed(true);
		mealPLoodListView.setXListViewListener(this);

		defaultView = findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				defaultView.setVisibility(View.GONE);
				onSendMealRequest();
			}
		});
		
        cartlayout = (FrameLayout)findViewById(R.id.shopcart_cartlay)             ;//购物车
        tvShopCartTotalCount = (TextView)findViewById(R.id.shopcart_tv_totalcount);//购物车中食物数量
        btnShopCartTotalPrice = (Button)findViewById(R.id.shopcart_btn_totalprice);//食物总价钱
        btnShopCartBalance = (Button)findViewById(R.id.shopcart_btn_balance)          ;//结算按钮
		
        //初始购物车
        this.onSetShopCartValues();
        
		
	}
	
    /**
     * 发送食品请求
     */
    protected void onSendMealRequest() {

         // Request code 123 and the cgId 1 / fTypeId 35 filter match the cgId/ftId query in
         // onLoadDataFromDatabase, so saved items are found again there.
         String requestUrl = "http://service.example//interfaces/food/canGuanFood/list.action";
         HashMap<String, Object> paramMap = new HashMap<String, Object>();
         paramMap.put("userId", Constants.userentity.getId());
         paramMap.put("cgId", 1);
         paramMap.put("fTypeId", 35);
         post(123,requestUrl, this.getEnclosureParams(paramMap));
    }
    

    /**
     * 从数据库中取食品数据，并判断是否需要从网络服务器加载数据
     */
    protected void onLoadDataFromDatabase() {

    	HashMap<String, Object> fieldValues = new HashMap<String, Object>();
    	fieldValues.put("cgId", 1);
    	fieldValues.put("ftId", 35);

    	// A null or empty result shows the retry view. Otherwise the shown list is replaced.
    	// dismissLoading runs in both cases.
    	List<FoodDetail> lsTempDetails = foodDetailDao.query(fieldValues);
    	if(lsTempDetails == null || lsTempDetails.size() <= 0) {
    		defaultView.setVisibility(View.VISIBLE);
    		
    	} else {
    		
    		lsFoodDetails.clear();
    		lsFoodDetails.addAll(lsTempDetails);
    		this.onRefreshAdapter();

    	}
    	this.dismissLoading();
    }
    
    /**
     * Creates the adapter on the first call, with cartlayout and shopCart. Later calls only pass
     * in the current list and cart.
     */
    private void onRefreshAdapter() {

		if (mealAdapter == null)
		{

			mealAdapter = new SemiFinishedAdapter(this,cartlayout,shopCart);

			mealAdapter.setDataSet(lsFoodDetails,shopCart);
			mealPLoodListView.setAdapter(mealAdapter);

		} else
		{
			mealAdapter.setDataSet(lsFoodDetails,shopCart);
		}
	
    }

    
    /**
     * 处理网络服务请求结果
     * @param requestErrorInfo
     * @param requestResult
     */
    protected void onProcessFoodRequestResult(String requestErrorInfo, String requestResult) {
    	

	    	// The literal "false" and an empty reply both end in a failure toast. Only other text
	    	// is parsed.
	    	if(requestResult.equals("false"))//请求失败
			{

	    		this.showToast("请求失败 "+(requestErrorInfo == null ? "" : requestErrorInfo) );
	    	
			} else {
			    if (TextUtils.isEmpty(requestResult))
                {

                	showToast("请求失败 "+(requestErrorInfo == null ? "" : requestErrorInfo) );

                } else
                {

        			// This local list shadows the lsFoodDetails field, so filling it does not
        			// change what the adapter shows.
        			List<FoodDetail> lsFoodDetails = new ArrayList<FoodDetail>();
        			try
        			{
        				// Each array element is one FoodFtype, and their food lists are joined.
        				// For example, types with 3 and 2 foods give 5 details. After a
        				// JSONException, items parsed before the bad element are still saved.
        				JSONArray jo = new JSONArray(requestResult);
        				for (int i=0; i<jo.length(); i++) {
        					JSONObject js = jo.getJSONObject(i);
        					FoodFtype  re = new FoodFtype();
        					re.JSONToClass(js);

        					lsFoodDetails.addAll(re.getFoodList());

        				}
        			}catch (JSONException e) {
        				e.printStackTrace();
        				showToast("请求失败 "+(requestErrorInfo == null ? "" : requestErrorInfo) );
        			}
        			if(lsFoodDetails != null && lsFoodDetails.size() > 0) {
        				// Each detail is stamped with cart type 123 and written with
        				// update(detail, true). For example, an fdMoney of 125 is saved as 12.5.
        				for(FoodDetail detail : lsFoodDetails) {
        					
        					/**
        					 * api接口中返回的fdmoney取其十分之一
        					 */
        					detail.setFdMoney(detail.getFdMoney() / 10.0);
        					detail.setShopCartType(this.shopCartType);
        					foodDetailDao.update(detail, true);
        					
        				}
        				this.onRequestSuccess();
        				// When nothing was parsed, onRequestSuccess is skipped; malformed data
        				// has shown a failure toast above.
        				return ;
        				
        			}
			
	    		
	    		}
   	
	         
       	}
    }
    
	/**
	 * Stops the timer and drops pending handler messages so nothing places a hint after
	 * destruction. Writing isSoupon false means later visits skip the hint timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}
		myHandler.removeCallbacksAndMessages(null);

		SharedPreferences.Editor sharedata = getSharedPreferences("fristrun",
				MODE_PRIVATE).edit();
		sharedata.putBoolean("isSoupon", false);
		sharedata.commit();

		if (backImageView != null) {
			backImageView.setVisibility(View.GONE);
		}
		if (addLayout != null) {
			addLayout.setVisibility(View.GONE);
		}
		
	}


}
