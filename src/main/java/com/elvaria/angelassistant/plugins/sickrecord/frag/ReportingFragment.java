/*
 * Lists disease records fetched with status 0 for the podId, department and user stored in
 * SickRecordListActivity, with pull-to-refresh. The host activity is captured in onCreate, and
 * onCreateView sets up the list and sends the first request. Both a pull-down and a tap on the
 * retry view send it again. On success the "result" array is parsed with Gson into
 * lsDiseaseInfoDetailEntities, and onRefreshAdapter then hides the spinner, shows the retry view
 * only for an empty result, and attaches a new adapter.
 */
package com.elvaria.angelassistant.plugins.sickrecord.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.sickrecord.SickRecordListActivity;
import com.elvaria.angelassistant.plugins.sickrecord.adapter.SickRecordListAdapter;
import com.elvaria.angelassistant.plugins.sickrecord.bean.DiseaseInfoDetailEntity;
import com.elvaria.angelassistant.plugins.sickrecord.bean.SickRecordEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ReportingFragment extends Fragment {

	public static Map<Integer,List<SickRecordEntity>> map = new HashMap<Integer, List<SickRecordEntity>> () ;
	
	private SickRecordListActivity activity = null;
	private View defaultView = null;
	private View loadingView = null;
	
	private PullLoadListView lvLoadRotateView = null;
	
	private SickRecordListAdapter adapter = null;
	private List<SickRecordEntity> lsSickRecordEntities = null; 
	private List<DiseaseInfoDetailEntity> lsDiseaseInfoDetailEntities = null; 

	public static ReportingFragment newInstance() {
		return new ReportingFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This throws ClassCastException if the host is not a SickRecordListActivity; because
		// onCreate precedes onCreateView, the first request already has its activity.
		activity = (SickRecordListActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 
			View newsLayout = inflater.inflate(R.layout.fragment_sick_record,
					null);
			
			lvLoadRotateView = (PullLoadListView) newsLayout.findViewById(R.id.base_listview);
	        lvLoadRotateView.setEmptyView(newsLayout.findViewById(R.id.heal_empty));
	        lvLoadRotateView.setPressed(true);
	        // With load-more disabled, pull-to-refresh is the only gesture that reloads.
	        lvLoadRotateView.setPullLoadEnable(false);
	        lvLoadRotateView.setPullRefreshEnable(true);
	        lvLoadRotateView.setDividerHeight(1);
            
			// The retry view stays hidden until onRefreshAdapter finds no rows, while the loading
			// view stays visible until the first success callback.
			defaultView = newsLayout.findViewById(R.id.loaded);
			defaultView.setVisibility(View.GONE);
			loadingView = newsLayout.findViewById(R.id.loading);
			loadingView.setVisibility(View.VISIBLE);
			
			lvLoadRotateView.setXListViewListener(new PullLoadListView.IXListViewListener(){

				@Override
				public void onRefresh() {
					getNewInfo();
				}

				@Override
				public void onLoadMore() { 
				}
	        	
	        });
			 
			defaultView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 
					loadingView.setVisibility(View.VISIBLE);
					defaultView.setVisibility(View.GONE);
					
					onLoadScoreDataSet();
				}
			});
			 
			onLoadScoreDataSet();
			 
		return newsLayout;
	}
	
	 
	/**
	 * Clears the shown list and notifies any existing adapter before requesting fresh data, so old
	 * rows are not kept beside the new ones.
	 */
	protected void getNewInfo() { 
		if (lsDiseaseInfoDetailEntities != null) {
			lsDiseaseInfoDetailEntities.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}
 
    /**
	 * 初始化加载数据
	 */
	private void onLoadScoreDataSet() {
 
		String url = "https://zyzg.example/interfaces/hospital/disease/findDiseaseInfoList.action";
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("deId", Constants.deId);
		paramMap.put("podId", SickRecordListActivity.podId);
		
		// For an activity depId of 0 the request falls back to the current user and the first
		// department, e.g. userId = Constants.userentity.id and depId = depinfo.get(0).getDepId();
		// an empty depinfo makes get(0) throw.
		if(SickRecordListActivity.depId == 0){	 
			paramMap.put("userId", Constants.userentity.id);
			paramMap.put("depId", Constants.depinfo.get(0).getDepId());
		}else{
			paramMap.put("depId", SickRecordListActivity.depId);
			paramMap.put("userId", SickRecordListActivity.userId);
		}
		// Status 0 is the only parameter that differs from the sibling fragments, which send -1
		// and 2.
		paramMap.put("status", 0);
		
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		AppContext.getHttpClient().post(activity, url, he,null,new MsgpackHttpResponseHandler(
				activity, url, false) { 
			
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i("", "success===" + response.toString());
			}

			@Override
			public void onFailure(Throwable e) {
				// On failure only a log line is written, so the refresh header and the spinner are
				// left as they were.
				Log.i("", "onFailure===" + e.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				// Parse errors, such as a missing "result" or invalid JSON, are caught and logged,
				// and the earlier list is kept.
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					// Because this runs in finally, the header and spinner are reset even when
					// parsing failed.
					lvLoadRotateView.onRefreshComplete();
					onRefreshAdapter();
				}
			}

			private void failure() { 
			}

			private void parseData(JSONObject response)
					throws Exception {
				String resultString = response.getString("result");
				Type listType = new TypeToken<ArrayList<DiseaseInfoDetailEntity>>(){}.getType();
			    Gson gson = new Gson();
			    // Each response replaces the whole list; a JSON null result sets it to null.
			    lsDiseaseInfoDetailEntities  = gson.fromJson(resultString, listType);
			}
		});
	}

	/**
	 * 初始化Adapter
	 */
	public void  onRefreshAdapter(){
		
		if(lvLoadRotateView == null){
			if(loadingView != null){
				loadingView.setVisibility(View.GONE);
			}
		}else{
			if (loadingView != null) { 
				loadingView.setVisibility(View.GONE);
			} 
			// The retry view appears for a null or zero-size list and is hidden otherwise.
			if (lsDiseaseInfoDetailEntities == null || lsDiseaseInfoDetailEntities.size() <= 0) {
				if (defaultView != null) {
					defaultView.setVisibility(View.VISIBLE); 
				}
			} else if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			
			// The adapter is recreated on each response and given the activity's sickName.
			adapter = new SickRecordListAdapter(activity,lsDiseaseInfoDetailEntities,SickRecordListActivity.sickName);
			lvLoadRotateView.setAdapter(adapter);
		}
	}
}
