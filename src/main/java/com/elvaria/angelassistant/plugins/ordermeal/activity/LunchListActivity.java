/*
 * Shows the lunch menu as a list with pinned headers, one section per food type, tied to the
 * shopping cart stored with type 2. onSendMealRequest posts the menu request, and
 * onProcessFoodRequestResult parses the reply. It rewrites the stored food types and dishes, then
 * calls onRequestSuccess. onLoadDataFromDatabase turns the stored data into the parallel name and
 * dish arrays that onRefreshAdapter hands to LunchListAdapter. On a first run a guide icon is
 * shown over a list row's add button. A timer finds the button's screen position and a handler
 * draws the icon. Tapping the guide, or leaving the screen, stores isSoupon as false in the
 * "fristrun" preferences.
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
import com.elvaria.angelassistant.database.dao.FoodFtypeDao;
import com.elvaria.angelassistant.plugins.ordermeal.adapter.LunchListAdapter;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodDetail;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodFtype;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class LunchListActivity extends SuperMealActivity {
	
	private PinnedHeaderListView pLunchHeaderListView = null;
	private LunchListAdapter lunchListAdapter = null;

	private List<FoodFtype> lsFoodFtypes = new ArrayList<FoodFtype>();
	/**
	 * Row i holds the dishes of the type named at arrayTypeNames[i]. A row stays null when the
	 * dish query returns null.
	 */
	private FoodDetail[][] arrayFoodDetails = null;
	private String[] arrayTypeNames = null;
	private FoodFtypeDao foodFtypeDao = null;

	private ImageView foodback = null;
	private ImageView iv = null;//动画动画

	/**
	 * Screen position of the add button found by the timer task, with y raised 50 pixels. The
	 * fields are written on the timer thread and read by myHandler.
	 */
	float x;// 代表 x 轴
	float y;// 代表y轴

	private Timer  timer = null; //定时器
	private RelativeLayout addLayout;
	private ImageView backImageView;
	/**
	 * Read from the "fristrun" preferences with a default of true, so the guide keeps appearing
	 * until one of the paths that store false has run.
	 */
	private Boolean isSoupon;
	private SharedPreferences sharedata = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lunchlist);
		sharedata = getSharedPreferences("fristrun", MODE_PRIVATE);
		isSoupon = sharedata.getBoolean("isSoupon", true);
		addLayout = (RelativeLayout) findViewById(R.id.add_lunchlayout);
		registerReceiver(new String[] { "UpdateShopCart" });
		foodFtypeDao = new FoodFtypeDao(this);
		onInitial();
		iv = new ImageView(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Cart type 2 is the value that onResume, onLoadDataFromDatabase and the result
			// processing all use to pick out lunch data.
			shopCartType = 2;
			onInitialShopCart();
			onRequestCompleted();//请求回调完成，加载下一步操作
		}
		
		if(isSoupon){
			timer = new Timer(true);
			// The timer is a daemon (true). It polls every 500 ms after a 50 ms delay until
			// sendMsg cancels it after the first successful lookup.
			timer.schedule(task, 50,500); // 延时50ms，每隔500ms执行一次run方法
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the lunch cart each time the screen returns, so changes made on other screens
		// show in the adapter and the totals.
		List<ShoppingCart> lsCarts = shoppingCartDao.query("shopCartType", 2);
		if (lsCarts != null && lsCarts.size() > 0) {
			shopCart = lsCarts.get(0);
			onRefreshAdapter();
			onSetShopCartValues();
		}
	}

	@Override
	protected void onInitial() {
		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title);
		tvUItitle.setText(getResources().getString(R.string.lunch));

		pLunchHeaderListView = (PinnedHeaderListView) findViewById(R.id.lunch_listview);
		foodback = (ImageView) findViewById(R.id.food_back_show);
		cartlayout = (FrameLayout) findViewById(R.id.shopcart_cartlay);
		tvShopCartTotalCount = (TextView) findViewById(R.id.shopcart_tv_totalcount);
		btnShopCartTotalPrice = (Button) findViewById(R.id.shopcart_btn_totalprice);
		btnShopCartBalance = (Button) findViewById(R.id.shopcart_btn_balance);

		defaultView = findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		backImageView = (ImageView) findViewById(R.id.common_food_back_img);
		// Tapping the placeholder shown after a failed request hides it and sends the request
		// again.
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultView.setVisibility(View.GONE);
				onSendMealRequest();
			}
		});
		onSetShopCartValues();
	}
	
	//定时器，取得列表中添加按钮的位置后显示引导图
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Polls until the list has rows. getChildAt returns null for an index out of range, so
			// with a single child the null check stops the lookup until a second row exists.
			if (pLunchHeaderListView != null && pLunchHeaderListView.getChildCount() > 0) {
				LinearLayout llLayout = (LinearLayout) pLunchHeaderListView.getChildAt(1);
				if (llLayout != null) {
					ImageView addImg = (ImageView) llLayout.findViewById(R.id.add_goods);
					if (addImg != null) {
						int[] array = new int[2];
						addImg.getLocationOnScreen(array);
						x = array[0];
						// Lifting y by 50 puts the icon above the button: a button at y=800 gives
						// an icon at y=750.
						y = array[1] - 50;
						Log.i("location", x + "");
						Log.i("location", y + "");
						// Views are changed only on the UI thread, so the position is handed to
						// myHandler instead of being used here on the timer thread.
						sendMsg(0);
					}
				}
			}
		}
	};
	
	/**
	 * Cancelling the timer here means the guide is placed once. Once cancel is called, the task
	 * does not run again.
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
	
	private Handler myHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Builds a fresh icon at the measured coordinates and adds it to the overlay
				// layout. Visibility then follows isSoupon.
				iv = new ImageView(LunchListActivity.this);
				iv.setBackgroundResource(R.drawable.add_goods_icon);
				iv.setX(x);
				iv.setY(y);

				if (addLayout != null) {
					addLayout.addView(iv);
				}
				// 当判断为第一次进系统的时候，需要显示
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
					 // Tapping the overlay, or the back image below, stores isSoupon as false.
					 // This keeps the guide from coming back on later launches, and both views are
					 // hidden.
					 addLayout.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	v.setVisibility(View.GONE);
		                    	
		                    	SharedPreferences.Editor sharedata = getSharedPreferences("fristrun", MODE_PRIVATE).edit();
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
				 
				if (backImageView != null) {
					backImageView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	SharedPreferences.Editor sharedata = getSharedPreferences("fristrun", MODE_PRIVATE).edit();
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
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen marks the guide as seen even when it was never tapped.
		SharedPreferences.Editor sharedata = getSharedPreferences("fristrun", MODE_PRIVATE).edit();
		sharedata.putBoolean("isSoupon", false);
		sharedata.commit();
		
		if(foodback !=null){
			foodback.setVisibility(View.GONE);
		}
		if(addLayout != null){
			addLayout.setVisibility(View.GONE);
		}
		if (timer != null) {
			timer.cancel();
		}
		// Drops a queued guide message so the handler does not add views after destroy.
		myHandler.removeMessages(0);
	}
	

	/****
	 * 刷新适配器
	 */
	private void onRefreshAdapter() {
		// Does nothing until onLoadDataFromDatabase has built both arrays.
		if (pLunchHeaderListView == null || arrayTypeNames == null || arrayFoodDetails == null) {
			return;
		}

		// The adapter is created and attached once. Later calls only swap its data set, which
		// keeps the same list adapter.
		if (lunchListAdapter == null) {
			lunchListAdapter = new LunchListAdapter(this, shopCart, cartlayout);
			lunchListAdapter.setDataSet(arrayTypeNames, arrayFoodDetails, shopCart);
			pLunchHeaderListView.setAdapter(lunchListAdapter);
		} else {
			lunchListAdapter.setDataSet(arrayTypeNames, arrayFoodDetails, shopCart);
		}
		if (defaultView != null) {
			defaultView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSendMealRequest() {
		String requestUrl = "http://meal.example//interfaces/food/canGuanFood/list.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("cgId", 1);
		paramMap.put("saleType", 2);
		// Request code 2 with cgId 1 and saleType 2. getEnclosureParams wraps the parameters
		// before posting.
		post(2, requestUrl, getEnclosureParams(paramMap));
	}

	@Override
	protected void onLoadDataFromDatabase() {
		// Uses the types already in memory, such as those just parsed from a server reply. It
		// falls back to the stored types only when the list is empty.
		int dishLineSize = lsFoodFtypes.size();
		if (dishLineSize <= 0) {
			lsFoodFtypes = foodFtypeDao.query();
		}

		dishLineSize = lsFoodFtypes.size();
		arrayFoodDetails = new FoodDetail[dishLineSize][];
		arrayTypeNames = new String[dishLineSize];
		for (int i = 0; i < dishLineSize; i++) {
			FoodFtype foodFtype = lsFoodFtypes.get(i);
			if (foodFtype != null) {
				arrayTypeNames[i] = foodFtype.getFtName();
				HashMap<String, Object> fieldValues = new HashMap<String, Object>();
				fieldValues.put("cgId", 1);
				fieldValues.put("shopCartType", 2);
				fieldValues.put("ftId", foodFtype.getFtId());
				// Dishes are looked up per type, filtered by cgId 1, cart type 2 and that type's
				// id.
				List<FoodDetail> foodList = foodDetailDao.query(fieldValues);
				if (foodList != null) {
					arrayFoodDetails[i] = new FoodDetail[foodList.size()];
					for (int j = 0; j < foodList.size(); j++) {
						arrayFoodDetails[i][j] = foodList.get(j);
					}
				}
			}
		}
		onRefreshAdapter();
	}

	@Override
	protected void onProcessFoodRequestResult(String requestErrorInfo, String requestResult) {
		// A result of "false" means the server failed: the retry placeholder is shown along with a
		// toast. An empty result only shows the toast.
		if (requestResult.equals("false")) {
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		} else if (!TextUtils.isEmpty(requestResult)) {

			List<FoodDetail> lsFoodDetails = new ArrayList<FoodDetail>();
			// Clears the types in memory and in the database before inserting the new ones, so
			// only the latest reply remains. If parsing throws partway through, the types parsed
			// so far are kept.
			lsFoodFtypes.clear();
			try {
				JSONArray jo = new JSONArray(requestResult);
				foodFtypeDao.deleteAll();
				for (int i = 0; i < jo.length(); i++) {
					JSONObject js = jo.getJSONObject(i);
					FoodFtype re = new FoodFtype();
					re.JSONToClass(js);
					// Type id 35 is left out of memory, storage and the dish list.
					if (re.getFtId().longValue() != 35L) {
						lsFoodDetails.addAll(re.getFoodList());
						lsFoodFtypes.add(re);
						foodFtypeDao.insert(re);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (lsFoodDetails != null && lsFoodDetails.size() > 0) {

				for (FoodDetail detail : lsFoodDetails) {
					Long ftId = detail.getFtId();
					if (ftId.longValue() != 35L) {
						// Stored prices are divided by ten, so 125 becomes 12.5. Each dish is
						// tagged with cart type 2 before the update.
						detail.setFdMoney(detail.getFdMoney() / 10.0);
						detail.setShopCartType(2);
						foodDetailDao.update(detail, true);
					}
				}
				// onRequestSuccess runs only when at least one dish was parsed. With none, the
				// screen stays as it was and no toast appears.
				onRequestSuccess();
			}
		} else {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo));
		}
	}

}
