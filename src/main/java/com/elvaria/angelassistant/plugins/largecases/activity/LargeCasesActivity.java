/*
 * Lists large medical cases from a remote service and lets the user filter, refresh and open them.
 * Filters come in through the launching intent or back from LargeCasesSearchActivity (request
 * 1001). onLoadScoreDataSet posts them, together with the logged-in user and department data, and
 * parses the JSON result into bigCasesAlls. onRefreshAdapter then switches between the list and
 * the empty view. Opening a case uses request 1002, and returning from it reloads the list with
 * the current filters.
 */
package com.elvaria.angelassistant.plugins.largecases.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.largecases.adapter.LargeCasesAdapter;
import com.elvaria.angelassistant.plugins.largecases.bean.BigCasesAll;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大病例查看界面
 * 
 *
 */
public class LargeCasesActivity extends BaseActivity {
	private TextView common_titlebar_title;
	private ImageView right_top_icon;
	private PullLoadListView casesListView = null;
	private View loading=null;
	private View defaultView=null;
	private LargeCasesAdapter largeCasesAdapter;
	private List<BigCasesAll> bigCasesAlls=new ArrayList<BigCasesAll>();
	/**
	 * Holds the last clicked case; it is reassigned on every item click.
	 */
	BigCasesAll entity;
	
	String name = null;
	String cbedno = null;
	String czyno = null;
	String startDate = null;
	String stopDate = null;
	/**
	 * Starts at -1 and is overwritten with the clicked case's state before it is passed to the
	 * detail screen.
	 */
	long cstate = -1;
	
	private static final String TAG = "LargeCasesActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view lookup below depends on this layout, and the first request is sent before the
		// listeners are attached.
		setContentView(R.layout.activity_largecases);
		
		common_titlebar_title=(TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("大病例查看");
		Intent intent = getIntent();
		if(intent != null){
			name = intent.getStringExtra("name");
			cbedno = intent.getStringExtra("cbedno");
			czyno = intent.getStringExtra("czyno");
			startDate = intent.getStringExtra("startDate");
			stopDate = intent.getStringExtra("stopDate");
		}
		right_top_icon=(ImageView) findViewById(R.id.right_top_icon);
		right_top_icon.setVisibility(View.VISIBLE);
		right_top_icon.setBackgroundResource(R.drawable.cases_search_btn);
		casesListView= (PullLoadListView) findViewById(R.id.ploadlistview);
		casesListView.setPullLoadEnable(false);
		casesListView.setPullRefreshEnable(true);
		casesListView.setPressed(true);
		loading=findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		defaultView=findViewById(R.id.loaded);
		// The empty view starts hidden and is shown only after a load ends with no rows or a false
		// result.
		defaultView.setVisibility(View.GONE);
		onLoadScoreDataSet();
		
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loading.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				// Tapping the empty view drops every filter, so the retry asks for the unfiltered
				// list.
				name = null;
				cbedno = null;
				czyno = null;
				startDate = null;
				stopDate = null;
				onLoadScoreDataSet();
			}
		});
		casesListView.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getNewInfo();
			}
			@Override
			public void onLoadMore() {
			}
		});

		casesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (casesListView != null) {
					int headerCount = casesListView.getHeaderViewsCount();
					if (position >= headerCount) {
						// List positions include header rows, so the header count is subtracted.
						// With one header, position 3 maps to bigCasesAlls index 2.
						entity = bigCasesAlls.get(position-headerCount);
						if(entity != null){
							// The case state is widened to long before it is put in the intent, so
							// the detail screen must read "cstate" as a long.
							cstate = entity.getCstate().intValue();
							long cid = entity.getCid();
							Intent intent=new Intent(LargeCasesActivity.this, LargeCasesDetailActivity.class);
							intent.putExtra("cstate",cstate);
							intent.putExtra("cid",cid);
							startActivityForResult(intent,1002);
						}
					}
				}
			}
		});
		right_top_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(LargeCasesActivity.this, LargeCasesSearchActivity.class);
		        startActivityForResult(intent,1001);
			}
		});
	}
	private void getNewInfo(){
		// The old rows are cleared and the adapter notified before the request, so stale results
		// never sit under a new filter.
		bigCasesAlls.clear();
		if(largeCasesAdapter != null){
			largeCasesAdapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001){
			// Without result data the filters stay as they were. Both status views are hidden,
			// leaving whatever list is already shown.
			if(data==null){
				if(loading !=null){
					loading.setVisibility(View.GONE);
				}
				if(defaultView !=null){
					defaultView.setVisibility(View.GONE);
				}
			}else{
				name = data.getStringExtra("name");
				cbedno = data.getStringExtra("cbedno");
				czyno = data.getStringExtra("czyno");
				startDate = data.getStringExtra("startDate");
				stopDate = data.getStringExtra("stopDate");
				// The filters are stored before getNewInfo, because the request reads these fields
				// when it is built.
				getNewInfo();
				if(loading !=null){
					loading.setVisibility(View.VISIBLE);
				}
			}
		}else if(requestCode == 1002){//从大病例详情页面返回刷新数据
			onLoadScoreDataSet();
		}
	}
	/**
	 * Only non-null filters are sent, so an empty string from the search screen is still posted as
	 * a parameter. Called from onCreate, refresh, retry and both activity results.
	 */
	private void onLoadScoreDataSet() {
		String url = "https://service.example/interfaces/hospital/bigCases/findBigCasesList.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if(name != null){
			paramMap.put("cname", name);
		}
		if(cbedno != null){
			paramMap.put("cbedNo", cbedno);
		}
		if(czyno != null){
			paramMap.put("czyNo", czyno);
		}
		if(startDate != null){
			paramMap.put("startTime", startDate);
		}
		if(stopDate != null){
			paramMap.put("stopTime", stopDate);
		}
		if(Constants.userentity != null){
			paramMap.put("userId",Constants.userentity.id);
			paramMap.put("hospitalId",Constants.userentity.getHospitalId());
		}
		if(Constants.depRotate != null){
			paramMap.put("userType",Constants.depRotate.userType);
		}
		// For user type 4, depId is the first department's id, and is left out when no departments
		// are loaded. Every other user, including one with no rotation data, sends an empty depId.
		if(Constants.depRotate != null && Constants.depRotate.userType == 4){
			if(Constants.depinfo!=null && Constants.depinfo.size() >0){
				paramMap.put("depId",Constants.depinfo.get(0).getDepId());
			}
		}else{
			paramMap.put("depId","");
		}
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		
		AppContext.getHttpClient().post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i(TAG, "success===" + response.toString());
					}
					@Override
					public void onFailure(Throwable error) {
						Log.i(TAG, "onFailure===" + error.getMessage());
						failure();
					}

					//请求成功走这里
					private void success(final JSONObject response) {
						try{
                            parseData(response);
						}catch(Exception e){
							LogUtil.e(TAG, e.getMessage(), e);
						}finally{
							// These run in finally, so even a parse failure stops the
							// pull-to-refresh spinner and updates the loading and empty views.
							casesListView.onRefreshComplete();
							onRefreshAdapter();
						}
					}

					private void failure() {
					}

				private void parseData(JSONObject response) {
					if(response != null){
						try {
							String resultString = response.getString("result");
							// A missing, empty or "false" result is treated as no data, and the
							// empty view is shown directly.
							if(TextUtils.isEmpty(resultString) || resultString.equals("false")){
								defaultView.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
							}else{
								Type listType = new TypeToken<ArrayList<BigCasesAll>>(){}.getType();
								Gson gson = new Gson();
								List<BigCasesAll> reEntities = gson.fromJson(resultString, listType);
								if(reEntities != null){

									/**
									 * 遍历集合删除cstate为0的对象将剩余的数据存入大病例集合
									 */
									if(Constants.depRotate == null || Constants.depRotate.userType != 4){
										// Rows are removed through the iterator, which avoids the
										// ConcurrentModificationException that removing from the
										// list inside the loop would raise. User type 4 skips this
										// filter and sees state-0 cases too.
										ListIterator<BigCasesAll> listIterator = reEntities.listIterator();
										while (listIterator.hasNext()) {
											if (listIterator.next().getCstate().intValue() == 0) {
												listIterator.remove();
											}
										}
									}

									// The field list is refilled in place rather than replaced, so
									// it stays the same list object across loads.
									bigCasesAlls.clear();
									bigCasesAlls.addAll(reEntities);
									if(reEntities !=null && reEntities.size() > 0){
										onRefreshAdapter();
									}
								}
							}
						} catch (JSONException e) {
							LogUtil.e(""+e.getMessage());
						}
					}
				}
				
		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}


	/**
	 * An empty list shows the empty view. Otherwise the adapter is created once, on the first
	 * non-empty load, and is only notified on later loads.
	 */
	public void onRefreshAdapter(){
		if(bigCasesAlls.size() <=0 ){
			if(loading!=null){
				loading.setVisibility(View.GONE);
			}
			if(defaultView != null){
				defaultView.setVisibility(View.VISIBLE);
			}
		}else{
			if(largeCasesAdapter==null){
				largeCasesAdapter=new LargeCasesAdapter(this);
				largeCasesAdapter.setDataSet(bigCasesAlls);
				casesListView.setAdapter(largeCasesAdapter);
				largeCasesAdapter.setDataSet(bigCasesAlls);
			}
			largeCasesAdapter.notifyDataSetChanged();
			if(loading!=null){
				loading.setVisibility(View.GONE);
			}
			if(defaultView != null){
				defaultView.setVisibility(View.GONE);
			}
		}
	}
}
