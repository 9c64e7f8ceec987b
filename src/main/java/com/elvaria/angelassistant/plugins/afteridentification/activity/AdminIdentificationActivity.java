/*
 * Screen that lists summary records fetched by a POST request and opens a detail screen for a
 * tapped row. onLoadScoreDataSet reads the optional filters into fields: start time, end time,
 * graduation year, name and department. It sends them, and the response is parsed with Gson into
 * afterEntities. onRefreshAdapter then switches between the list, the loading view and the empty
 * view. Several actions reload the list: an "After" broadcast, tapping the empty view (which also
 * clears every filter), the title-bar search, and a department chosen from the popup.
 */
package com.elvaria.angelassistant.plugins.afteridentification.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.afteridentification.adapter.AdminIdentificationAdapter;
import com.elvaria.angelassistant.plugins.afteridentification.adapter.DepNameAdapter;
import com.elvaria.angelassistant.plugins.afteridentification.bean.AfterEntity;
import com.elvaria.angelassistant.plugins.afteridentification.bean.DepNameEntity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdinfo;
import com.elvaria.angelassistant.utils.DateTimePickDialogUtil;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 教务部界面代码
 */
public class AdminIdentificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Log tag for the request success and failure messages.
	 */
	private final static String TAG = "AfterIdentificationActivity"; 
	/**请求对象*/
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		/**请求错误信息提示*/
		@Override
		public String onRequestFailed(Throwable error, String content) {
			// Returns null for every failed request, so this client produces no error text of its
			// own.
			return null;
		}
	};
	/**Adapter*/
	private AdminIdentificationAdapter adminAdapter;
	/**View*/
	private Button admin_det_btn, admin_graduation;
	private Button admin_start_btn,admin_end_btn;
	private EditText admin_edit;
	private EditText reportnd_edit, reportnd_edit1, reportnd_edit2;
	/**View*/
	AfterEntity entity;
	/**日期选择初始值*/
	private String initEndDateTime ="2014年8月23日 17:44";
	/**View*/
	private ListView afterListView = null;
	/**结果数据*/
	private List<AfterEntity> afterEntities = new ArrayList<AfterEntity>();
	/**开始时间、结束时间*/
	String beginTime = null, endTime = null;
	/**姓名*/
	String admin_str = null;
	/**科室名字*/
	String dep_name = null;
	/**科室ID*/
	long dep_id = 0;
	/**毕业日期*/
	String graduation = null;
	/**空数据视图与加载视图*/
	private View defaultView = null;
	private View loading = null;
	/**科室*/
	private PopupWindow popupWindow = null;
	private ArrayAdapter<DepIdEntity> chLevelAdapter = null;
	private DepNameAdapter depNameAdapter;
	ArrayList<DepNameEntity> depNameEntities = new ArrayList<DepNameEntity>();
	/**科室信息*/
	private List<DepIdinfo> depIdinfo = new ArrayList<DepIdinfo>();
	Dialog dialog = null;
	@Override
	public void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// The base class handles the intent first, and only the "After" action registered in
		// onCreate triggers a reload.
		if(intent.getAction().equals("After")) {
			onLoadScoreDataSet();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_identification);
		// Subscribes to "After" so that handleReceiver can reload the list when that action
		// arrives.
		registerReceiver(new String[]{"After"});
		admin_det_btn = (Button) findViewById(R.id.admin_det_btn);
		admin_graduation = (Button) findViewById(R.id.admin_graduation);
		admin_start_btn = (Button) findViewById(R.id.admin_start_btn);
		admin_end_btn = (Button) findViewById(R.id.admin_end_btn);
		reportnd_edit = (EditText) findViewById(R.id.reportnd_edit);
		reportnd_edit1 = (EditText) findViewById(R.id.reportnd_edit1);
		reportnd_edit2 = (EditText) findViewById(R.id.reportnd_edit2);
		admin_edit = (EditText) findViewById(R.id.admin_titlebar_title);
		afterListView = (ListView) findViewById(R.id.ploadlistview);
		defaultView = findViewById(R.id.loaded);
		loading = findViewById(R.id.loading);
		// The loading view stays visible until a successful response reaches onRefreshAdapter.
		loading.setVisibility(View.VISIBLE);
		/**监听事件*/
		admin_det_btn.setOnClickListener(this);
		admin_graduation.setOnClickListener(this);
		admin_start_btn.setOnClickListener(this);
		admin_end_btn.setOnClickListener(this);
		/**网络请求*/
		onLoadScoreDataSet();
		/**重新连接*/
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the empty view acts as a retry: Refresh_data clears all filters and
				// requests again.
				Refresh_data();
				
			}
		});
		/**跳转到详情页面*/
		afterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (afterListView != null) {
					// Header rows shift the list positions, so the header count is subtracted;
					// with one header, position 3 maps to afterEntities index 2.
					int headerCount = afterListView.getHeaderViewsCount();
					if (position >= headerCount) {
						long podId = afterEntities.get(position - headerCount).getPodId();
						// Only a non-negative id opens the detail screen, which receives it as the
						// "podId" extra.
						if (podId >= 0) {
							Intent intent=new Intent(AdminIdentificationActivity.this,IdentificationDetailsActivity.class);
							intent.putExtra("podId", podId);
							startActivity(intent);
							}
						}
					}
				}
			});
		}
	/**初始化数据*/
	private void onLoadScoreDataSet() {
		// Old results are cleared first, so a response that fails to parse leaves the list empty
		// and the refresh in finally shows the empty view.
		afterEntities.clear();
		// Filters are read again from the text fields on every load; the date pickers in onClick
		// write into these same fields.
		beginTime = reportnd_edit.getText().toString().trim();
		endTime = reportnd_edit1.getText().toString().trim();
		graduation = reportnd_edit2.getText().toString().trim();
		admin_str = admin_edit.getText().toString().trim();
		String url = "http://api.example/interfaces/hospital/summary/findSummaryList.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		/**请求参数*/
		paramMap.put("userId", Constants.userentity.id);  
		paramMap.put("userType", Constants.depRotate.getUserType());
		paramMap.put("hospitalId", Constants.userentity.getHospitalId());  
		// Each optional filter is sent only when it is non-empty, and its value is copied onto the
		// matching button so the active filter stays visible.
		if (!TextUtils.isEmpty(beginTime)) {
			paramMap.put("beginTime", beginTime);  
			admin_start_btn.setText(beginTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			paramMap.put("endTime", endTime); 
			admin_end_btn.setText(endTime);
		}
		if(!TextUtils.isEmpty(admin_str)) {
			paramMap.put("userName",admin_str); 
		}
		// The department filter depends on dep_name. When no name is set, depId is sent as an
		// empty string and whatever is still in dep_id is ignored.
		if(!TextUtils.isEmpty(dep_name)){
			paramMap.put("depId",dep_id);
			admin_det_btn.setText(dep_name);
		}else{
			paramMap.put("depId","");
			admin_det_btn.setText("科室");
		}
		if(!TextUtils.isEmpty(graduation)){
			paramMap.put("year",graduation);
			admin_graduation.setText(graduation);
		}
		// The parameter map becomes the entity sent as the POST body.
		HttpEntity httpEntity = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, httpEntity, null, new MsgpackHttpResponseHandler(this, url,false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success==="+response.toString());
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i(TAG, "onFailure==="+error.getMessage());
				failure();
			}
			/**请求成功*/
			private void success(JSONObject response) {
				// Parse errors are only logged, and the finally block still runs onRefreshAdapter
				// so the views leave the loading state after any response.
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}finally {
					onRefreshAdapter();
				}
			}
			/**请求失败*/
			private void failure() {
			}
			/**解析请求数据*/
			private void parseData(JSONObject response) throws Exception {
				// The "result" field holds a JSON array string, which Gson maps to a list of
				// AfterEntity through the TypeToken type.
				String resultString = response.getString("result");
				 // The name filter and its text box are cleared after each response, so a name
				 // search applies to one request only.
				 admin_str = null;
				 admin_edit.setText("");
				Type listType = new TypeToken<ArrayList<AfterEntity>>() {}.getType();
				Gson gson = new Gson();
				List<AfterEntity> reEntities = gson.fromJson(resultString, listType);
				afterEntities.clear();
				afterEntities.addAll(reEntities);
				// For an empty result both views are made visible here. The refresh in finally
				// then hides the loading view and leaves only the empty view.
				if (reEntities == null || reEntities.size() <= 0) {
					defaultView.setVisibility(View.VISIBLE);
					loading.setVisibility(View.VISIBLE);
				} else {
					// For a non-empty result the adapter is refreshed here, and again by the
					// finally block in success.
					onRefreshAdapter();
					}
				}
			});
		}
	/**重新连接*/
	private void Refresh_data() {
		// Every filter field and button label goes back to its default before the reload. dep_name
		// becomes null, so depId is sent empty.
		defaultView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		endTime = null;
		beginTime = null;
		graduation = null;
		dep_name = null;
		reportnd_edit2.setText("");
		reportnd_edit.setText("");
		reportnd_edit1.setText("");
		admin_det_btn.setText("科室");
		admin_graduation.setText("毕业时间");
		admin_start_btn.setText("入科时间");
		admin_end_btn.setText("出科时间");
		onLoadScoreDataSet();
	}
	/**刷新Adapter*/
	private void onRefreshAdapter() {
		// An empty list hides the loading view and shows the empty view. Otherwise the list
		// adapter is created on the first non-empty result, reused after that, and the views are
		// hidden.
		if (afterEntities.size() <= 0) {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
		} else {
			if (adminAdapter == null) {
				adminAdapter = new AdminIdentificationAdapter(this);
				adminAdapter.setDataSet(afterEntities);
				afterListView.setAdapter(adminAdapter);
			} else {
				adminAdapter.setDataSet(afterEntities);
			}
			adminAdapter.notifyDataSetChanged();
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
		}
	}
	/**返回*/
	@Override
	public void onTitlebarBackKey(View view) {
		finish(); 
	}
	/**科室分类*/
	public void onChangeLevel() {
		// Any popup already open is dismissed first so that repeated taps do not stack popups;
		// each call inflates a fresh list view.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwind_change_level, null);
		ListView lvChangeLevel = (ListView) popupView.findViewById(R.id.chlevel_popwind_lv_level);
		lvChangeLevel.setOnItemClickListener(this);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// A transparent background drawable is set together with outside touch, so a tap outside
		// the popup closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(admin_det_btn, 1, 0);
		// Departments come from the shared Constants.depinfo. If it is null or empty the popup
		// list has no adapter, and depNameAdapter keeps its earlier value.
		if (Constants.depinfo != null && Constants.depinfo.size() > 0) {
			depNameAdapter = new DepNameAdapter(this);
			depNameAdapter.setDataSet(Constants.depinfo);
			lvChangeLevel.setAdapter(depNameAdapter);
		}
		lvChangeLevel.setSelection(0);
	}
	private void onFreshenAdapter(ListView lvChangeLevel) {
		/**更新数据*/
		if (depNameAdapter == null) {
			depNameAdapter = new DepNameAdapter(this);
			depNameAdapter.setDataSet(Constants.depinfo);
			lvChangeLevel.setAdapter(depNameAdapter);
		} else {
			depNameAdapter.setDataSet(Constants.depinfo);
		}
	}
	/**点击事件监听*/
	@Override
    public void onClick(View view) {
		// The department button opens the popup. Each date button opens a picker that targets its
		// EditText, and the picked value is sent only on the next load.
		switch (view.getId()) {
			case R.id.admin_det_btn:
	            onChangeLevel();
	            break;
	        case R.id.admin_graduation:
			    		// Every picker starts from the same fixed initEndDateTime string.
			    		DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(AdminIdentificationActivity.this, initEndDateTime);
			    		dateTimePicKDialog1.dateTimePicKDialog(reportnd_edit2, "毕业时间");
			    	break;
			case R.id.admin_start_btn:
			   		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AdminIdentificationActivity.this, initEndDateTime);
			   		dateTimePicKDialog.dateTimePicKDialog(reportnd_edit, "开始时间");
			   break;
			case R.id.admin_end_btn:
					DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(AdminIdentificationActivity.this, initEndDateTime);
					dateTimePicKDialog2.dateTimePicKDialog(reportnd_edit1, "结束时间");
				break;
			default:
				break;
		}
	}
	/**设置搜索事件*/
	@Override
	public void onTitlebarAssistantOpt(View v) {
		// A search runs only when a name has been typed; an empty box leaves the current list as
		// it is.
		admin_str = admin_edit.getText().toString().trim();
		if (!TextUtils.isEmpty(admin_str)) {
			onLoadScoreDataSet();
		}
	}
	/**科室搜索监听事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing a department stores its name and id, reloads with that depId, and then closes
		// the popup.
		if(depNameAdapter!=null){
			DepIdinfo  entity =(DepIdinfo) depNameAdapter.getItem(position);
			if(entity!=null){
				dep_name = entity.getDepName();
				dep_id = entity.getDepId();
				onLoadScoreDataSet(); 
				popupWindow.dismiss();
				} 
			}
		}
}
