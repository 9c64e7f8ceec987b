/*
 * Fetches the question-bank category tree from the server and shows it in an expandable list. The
 * parsed groups live in lsElvariaTrees, which the response handler refills and onRefreshAdapter
 * binds to the adapter. Tapping a child opens LTDloadActivity with that child tree. The loading
 * view and the retry view are toggled through the numeric codes of setLoadingDefaultViewStatus,
 * and tapping the retry view sends the request again.
 */
package com.elvaria.angelassistant.plugins.libtest.frags;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.AsyncHttpHelper;
import com.elvaria.angelassistant.http.OnHttpResponseResultListener;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.libtest.activity.LTDloadActivity;
import com.elvaria.angelassistant.plugins.libtest.activity.LTHomeActivity;
import com.elvaria.angelassistant.plugins.libtest.adapter.AllSubjectAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubectTree;
import com.elvaria.angelassistant.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSubjectFragments extends Fragment{
	/**
	 * Cast in onCreate, so the host activity must be an LTHomeActivity or the cast throws.
	 */
	private LTHomeActivity    activity=null;
	private ExpandableListView expandableListView=null;
	private View loadingView=null;
	private View defaultView=null;
	private AllSubjectAdapter allSubjectAdapter=null;
	/**
	 * Shared by the response handler, the adapter and the child-click listener; it is cleared and
	 * refilled in place and never reassigned.
	 */
	private List<LTSubectTree> lsElvariaTrees=new ArrayList<LTSubectTree>();
	
	public static AllSubjectFragments newInstance(){
		return new AllSubjectFragments();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity=(LTHomeActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.fragment_all_questions, null);
		expandableListView=(ExpandableListView) contentView.findViewById(R.id.expandable_listview);
		this.loadingView=contentView.findViewById(R.id.loadingView);
		this.defaultView=contentView.findViewById(R.id.defaultView);
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Codes {1,2} hide the retry view and show the loading view before the request is
				// resent.
				setLoadingDefaultViewStatus(new int[]{1,2});
				sendAllTestTPackageHttpRequest();
			}
		});
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		expandableListView.setGroupIndicator(null);
		
		// Same loading state as a retry, set before the first request.
		setLoadingDefaultViewStatus(new int[]{1,2});
		sendAllTestTPackageHttpRequest();
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String error="该章节暂没有更多的资源包提供下载!";
				// groupPosition indexes lsElvariaTrees, the same list handed to the adapter, so
				// group positions line up.
				LTSubectTree parentElvariaTree=lsElvariaTrees.get(groupPosition);
				if(parentElvariaTree==null){
					ToastUtil.showMessage(error);
				}else{
					List<LTSubectTree> lsChildTrees=parentElvariaTree.getSubElvariaTreeList();
					// childPosition is only used when the group actually has children; otherwise
					// the toast explains that nothing is available.
					if(lsChildTrees!=null&&lsChildTrees.size()>0){
						LTSubectTree childTree=lsChildTrees.get(childPosition);
						if(childTree==null){
							ToastUtil.showMessage(error);
						}else{
							childTree.getTreeFieldname();
							Intent intent=new Intent(getActivity(), LTDloadActivity.class);
							// putExtra only compiles here because LTSubectTree is Serializable or
							// Parcelable.
							intent.putExtra("ElvariaTree", childTree);
							getActivity().startActivity(intent);
						}
					}else{
						ToastUtil.showMessage(error);
					}
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});
		return contentView;
	}
	
	public void onRefreshAdapter(){
		// The list is shown only when the view exists and data is present; otherwise {0,3} hides
		// the loading view and shows the retry view.
		if(expandableListView!=null&&lsElvariaTrees.size()>0){
			// The adapter is created once. Later calls reset its data and reattach it only if the
			// list view holds a different adapter, as happens when the view is recreated.
			if(allSubjectAdapter==null){
				allSubjectAdapter=new AllSubjectAdapter(getActivity());
				allSubjectAdapter.setDataSet(lsElvariaTrees);
				expandableListView.setAdapter(allSubjectAdapter);
			}else{
				allSubjectAdapter.setDataSet(lsElvariaTrees);
				if(expandableListView.getExpandableListAdapter()!=allSubjectAdapter){
					expandableListView.setAdapter(allSubjectAdapter);
				}
			}
			setLoadingDefaultViewStatus(new int[]{0,1});
		}else{
			setLoadingDefaultViewStatus(new int[]{0,3});
		}
	}

	/**
	 * 请求全部题库分类
	 */
	private void sendAllTestTPackageHttpRequest() {
		final String requestUrl = "http://exam-server.example/interfaces/hospital/exam/tmPackage/listType.action";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// Constants.userentity must already be set when this runs.
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("hospitalId", Constants.userentity.getHospitalId());
		Log.i("bug", "requestUrl: "+requestUrl+"33");
		AsyncHttpHelper.sendAsyncHttpRequest(requestUrl, getActivity(), paramMap, new OnHttpResponseResultListener() {
			@Override
			public void onRequestSuccess(JSONObject jsonResponse) {
				try {
					if (jsonResponse == null) {
						ToastUtil.showMessage(R.string.str_text_http_nodata);
						return;
					}
					// getString throws JSONException when "result" is missing, which ends in the
					// exception toast.
					String result = jsonResponse.getString("result");
					if(TextUtils.isEmpty(result)){
						ToastUtil.showMessage(R.string.str_text_http_nodata);	
						return;
					}
					// The TypeToken keeps the generic element type so Gson builds LTSubectTree
					// objects, not maps.
					Type listType = new TypeToken<ArrayList<LTSubectTree>>(){}.getType();
					Gson gson = new Gson();
					List<LTSubectTree> newList = gson.fromJson(result, listType);
					// Clearing before adding means a null parse leaves an empty list, which leads
					// to the retry view.
					lsElvariaTrees.clear();
					if(newList!=null){
						lsElvariaTrees.addAll(newList);
					}
					// The finally block calls this again, so a successful parse refreshes twice.
					// The early returns above still reach the finally block, so the loading view
					// is always hidden.
					onRefreshAdapter();
				}catch(JSONException e){
					LogUtil.e(e.getMessage());
					ToastUtil.showMessage(R.string.str_text_http_exception);
				}catch(JsonSyntaxException e){
					LogUtil.e(e.getMessage());
					ToastUtil.showMessage(R.string.str_text_http_exception);
				}finally {
					onRefreshAdapter();
				}
			}
			@Override
			public void onRequestFailure(Throwable error) {
				// On failure the previous list is kept, so the refresh shows the old data or the
				// retry view.
				ToastUtil.showMessage(R.string.str_text_http_nodata);
				onRefreshAdapter();
			}
		});
	}
	
	/**
	 * 
	 * @param status[]
	 *               0->隐藏加载视图
	 *               1->隐藏默认(出错重试)视图
	 *               2->显示加载视图
	 *               3->显示默认(出错重试)视图
	 */
	private void setLoadingDefaultViewStatus(int []status){
		// Codes are applied in array order and unknown codes are ignored; continue moves on to the
		// next code. For example, {0,3} hides the loading view and then shows the retry view.
		for(int i=0;i<status.length;i++){
			switch(status[i]){
				case 0:if(loadingView!=null)loadingView.setVisibility(View.GONE);continue;
				case 1:if(defaultView!=null)defaultView.setVisibility(View.GONE);continue;
				case 2:if(loadingView!=null)loadingView.setVisibility(View.VISIBLE);continue;
				case 3:if(defaultView!=null)defaultView.setVisibility(View.VISIBLE);continue;
			}
		}
	}
}
