/*
 * Fetches the current account's surveys and shows them as a list. The screen switches between
 * three states: a loading view, the list, and a retry view that sends the request again when
 * tapped. onCreate finds the views and then sends the request. onNetworkSuccess decodes the
 * "result" JSON into lsSurveys, and onRequestCompleted binds that list to the adapter and hides
 * both placeholder views. Every failure path ends in onLoadDefaultView, which shows the retry
 * view. Tapping a row passes that survey, as an extra, to the details screen.
 */
package com.elvaria.angelassistant.plugins.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.OnAsyncComplateListener;
import com.elvaria.angelassistant.plugins.survey.adapter.SurveyHomeAdapter;
import com.elvaria.angelassistant.plugins.survey.bean.ElvariaSysSurvey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SurveyHomeActivity extends BaseNetActivity implements OnAsyncComplateListener {
	
	protected TextView tvUItitle = null ;
	protected ListView qPLoodListView = null ;
	protected View defaultLayout = null ;
	
	private SurveyHomeAdapter surveyAdapter = null ;
	/**
	 * The one list that the adapter displays. It is refilled in place, so the positions seen in
	 * the click listener index the same entries that are on screen.
	 */
	private List<ElvariaSysSurvey> lsSurveys = new ArrayList<ElvariaSysSurvey>() ;
	private View loading = null ;
	private View defaultView = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置是否弹出进度条
		this.isShowLoading = false ;
		this.setContentView(R.layout.activity_survey_home);
		// Must run before the request is sent, because the network callbacks use the views found
		// there.
		onInitialized() ;
		
		onSendSurveyRequest() ;
	}
	
	@Override
	protected void onInitialized() {
		loading = this.findViewById(R.id.loading) ;
		defaultView = this.findViewById(R.id.loaded) ;
		// Starting state: loading is shown and the retry view is hidden until a request fails.
		loading.setVisibility(View.VISIBLE) ;
		defaultView.setVisibility(View.GONE) ;
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(defaultView != null) {
					defaultView.setVisibility(View.GONE) ;
				}
				if(loading != null) {
					loading.setVisibility(View.VISIBLE) ;
					// A retry is only sent when the loading view exists to show progress for it.
					onSendSurveyRequest() ;
				}
			}
		}) ;
		tvUItitle = (TextView) findViewById(R.id.common_titlebar_title) ;
		tvUItitle.setText(getResources().getString(R.string.str_title_questionnaire)) ;
		qPLoodListView = (ListView) findViewById(R.id.base_listview);
		
		qPLoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into lsSurveys, since the list has no header rows.
				ElvariaSysSurvey survey = lsSurveys.get(position) ;
				if(survey != null) {
					long endDate = survey.getEndTime() ;
					// getEndTime is compared with the clock as epoch milliseconds. An expired
					// survey only gets a toast; the details screen opens in either case.
					if(endDate < System.currentTimeMillis()) {
						showToast("该问卷已过期!") ;
					}
					Intent intent = new Intent(SurveyHomeActivity.this, SurveyDetailsActivity.class) ;
					intent.putExtra("ElvariaSysSurvey", survey) ;
					startActivity(intent) ;
				}
			}
	
		}) ;
	}
	/**
	 * 
	 * @Description  :  请求问卷列表
	 */
	private void onSendSurveyRequest() {
		String requestUrl = "http://survey.example/interfaces/survey/list.action" ;
		
		HashMap<String,Object> paramMap = new HashMap<String,Object>() ;
		// Constants.userentity must be non-null by this point, or getId throws before anything is
		// posted.
		paramMap.put("accId",Constants.userentity.getId()) ;
		// Request code 1 is passed along, but the callbacks here do not branch on it.
		post(1, requestUrl, getEnclosureParams(paramMap)) ;
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		
		try {
			
			// The response must carry both "error" and "result". Without one, getString throws
			// into the catch below, which shows the retry view.
			JSONObject joall = new JSONObject(jsonData) ;
			String requestErrorInfo = joall.getString("error") ;
			String requestResult = joall.getString("result") ;
			
			Log.i("info", "requestErrorInfo: " + requestErrorInfo) ;
			Log.i("info", "requestResult: " + requestResult) ;
			
			onProcessSurveyRequestResult(requestErrorInfo,requestResult) ;
			
		} catch (Exception e) {
			e.printStackTrace();
			onLoadDefaultView() ;
		}
	}
	
	
	@Override
	public void onNetworkFail(int requestCode, String reason) {
		
		// Order matters here. onRequestCompleted rebinds whatever lsSurveys already holds and
		// hides both views, and then onLoadDefaultView makes the retry view visible last.
		onFailUsuallyProcess(reason) ;
		
		onRequestCompleted() ;
		
		onLoadDefaultView() ;
	}
	
	/**
	 * 
	 * @Description : 处理问卷列表请求结果
	 * @param requestErrorInfo
	 * @param requestResult
	 */
	private void onProcessSurveyRequestResult(String requestErrorInfo,String requestResult) {
		// getString never returns null, so equals is safe here. The literal "false" marks a failed
		// request and gets a toast showing the server's "error" text.
		if(requestResult.equals("false")) {
			showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo)) ;
			onLoadDefaultView() ;
		}else {
			// Example: a result of "[]" decodes to an empty list and falls to the retry view. The
			// earlier contents of lsSurveys are kept.
			if(!TextUtils.isEmpty(requestResult)) {
				Type listType = new TypeToken<List<ElvariaSysSurvey>>(){}.getType() ;
				Gson gson = new Gson() ; 
				List<ElvariaSysSurvey> lsTempSurveys = gson.fromJson(requestResult, listType) ;
				if(lsTempSurveys != null && lsTempSurveys.size() > 0) {
					lsSurveys.clear() ;
					lsSurveys.addAll(lsTempSurveys) ;
					// Reached only when at least one survey was decoded. The old entries are
					// replaced in full before the list is rebound.
					onRequestCompleted() ;
				}else {
					onLoadDefaultView() ;
				}
			}else {
				onLoadDefaultView() ;
				showToast("请求失败 " + (requestErrorInfo == null ? "" : requestErrorInfo)) ;
			}
		}
	}
	
	
	/**
	 * 
	 * @Description : 当请求失败的时候，加载默认的layout
	 */
	private void onLoadDefaultView() {
		// Shared end point for every failure: the retry view becomes visible and loading is
		// hidden.
		if(defaultView != null) {
			defaultView.setVisibility(View.VISIBLE) ;
		}
		if(loading!= null) {
			loading.setVisibility(View.GONE) ;
		}
	}
	
	
	/**
	 * Left empty; the UI is driven from onNetworkSuccess and onNetworkFail instead.
	 */
	@Override
	public void onRequestFailure(Throwable reason, String result) {
		
	}
	
	@Override
	public void onRequestSuccess() {
		
	}
	
	@Override
	public void onRequestCompleted() {
		// On first success the adapter is created and attached. After that only its data set is
		// handed the same list again.
		if(qPLoodListView != null) {
			if(surveyAdapter == null) {
				surveyAdapter = new SurveyHomeAdapter(SurveyHomeActivity.this) ;
				surveyAdapter.setDataSet(lsSurveys) ;
				qPLoodListView.setAdapter(surveyAdapter) ;
			}else {
				surveyAdapter.setDataSet(lsSurveys) ;
			}
			if(defaultView != null) {
				defaultView.setVisibility(View.GONE) ;
			}
			if(loading != null) {
				loading.setVisibility(View.GONE) ;
			}
		}
	}
}
