/*
 * Lists departments and, per department, the people under them, then opens SickRecordActivity for
 * a tapped person. The user type in Constants.depRotate picks one of two paths: types 0, 1 and 2
 * take departments from depRotate and fetch one department's rotation list from the server into
 * rotaryLists, while type 3 fetches one flat report list and splits it into departments and people
 * on the device. Both paths end in onRefreshAdapter1, which hides the loading view. The depId
 * field is shared state: it is set before each load or launch and is read by loadPerson and the
 * person click handler.
 */
package com.elvaria.angelassistant.plugins.sickrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.dlg.CSProgressDialog;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.depreport.bean.ReportRegisterEntity;
import com.elvaria.angelassistant.plugins.rotate.bean.DepartmentInfoEntity;
import com.elvaria.angelassistant.plugins.rotate.bean.TeacherRotateEntity;
import com.elvaria.angelassistant.plugins.sickrecord.adapter.MDepListAdapter;
import com.elvaria.angelassistant.plugins.sickrecord.adapter.MPersonListAdapter;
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

public class ManagerFirstActivity extends BaseActivity{
	
	/**
	 * One client shared by every instance of this activity; request failures are routed to the
	 * handler's onFailure below.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private MDepListAdapter depadAdapter = null;
	private MPersonListAdapter personAdapter = null;
	private ListView depListView = null;
	private ListView personListView = null;
	/**
	 * Rows for user types 0 to 2, filled by onLoadScoreDataSet; cleared before each parse so a new
	 * department's reply replaces the old rows.
	 */
	private List<TeacherRotateEntity> rotaryLists = new ArrayList<TeacherRotateEntity>();
	/**
	 * Raw report list for user type 3; deplist and personlist are derived from it.
	 */
	private List<ReportRegisterEntity> reportRegisterEntities = new ArrayList<ReportRegisterEntity>();
	private TextView title = null;
	private long depId = 0;
	private View defaultView = null;
	private View loading = null;
	/**
	 * For user type 3 only: reportRegisterEntities with repeated department names removed; stays
	 * null until loadData runs.
	 */
	private List<ReportRegisterEntity> deplist = null;
	private List<ReportRegisterEntity> deplist1 = null;
	/**
	 * For user type 3 only: the entries of reportRegisterEntities whose department id equals
	 * depId.
	 */
	private List<ReportRegisterEntity> personlist = null;
	private List<ReportRegisterEntity> personlist1 = null;
	private CSProgressDialog loadingDialog = null;
	@Override
	public void handleReceiver(Context context, Intent intent) {
		// Dismisses the progress dialog when the logout broadcast registered in onCreate arrives.
		if ("com.elvaria.witcuredoctor.Logout".equals(intent.getAction())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	// 没有科室可显示时显示默认页
	private boolean noDepartments() {
		// User type 3 may have an empty department list and still continue, because its
		// departments come from the server rather than from depRotate.
		return Constants.depRotate==null||Constants.depRotate.getDepList()==null
				||(Constants.depRotate.getUserType()!=3&&Constants.depRotate.getDepList().isEmpty());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_first);
		oninit();
		registerReceiver(new String[]{"com.elvaria.witcuredoctor.Logout"});
		loadingDialog = new CSProgressDialog.Builder().build(this)
				.setLoadTimer(true).create();
		if(noDepartments()){
			defaultView.setVisibility(View.VISIBLE);
		}else{
			// Types 0 to 2 start on the first department. The request already receives its id as
			// an argument, so setting depId after the call is harmless.
			if(Constants.depRotate.getUserType()==1||Constants.depRotate.getUserType()==2||Constants.depRotate.getUserType()==0){
				onRefreshAdapter();
				onLoadScoreDataSet(Constants.depRotate.getDepList().get(0).getDepId());
				depId = Constants.depRotate.getDepList().get(0).getDepId();
			}else if(Constants.depRotate.getUserType()==3){
				// Type 3 builds both lists from the server reply; any other type leaves the screen
				// as it is.
				onLoadPersonList();
			}
		}
	}


	private void oninit(){
		title = (TextView)findViewById(R.id.common_titlebar_title);
		title.setText("科室/人员列表");
		defaultView = findViewById(R.id.loaded);
		depListView = (ListView)findViewById(R.id.dep_listview);
		// Tapping the default view retries the same start-up branch as onCreate.
		defaultView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(noDepartments()){
					defaultView.setVisibility(View.VISIBLE);
				}else{
					if(Constants.depRotate.getUserType()==1||Constants.depRotate.getUserType()==2||Constants.depRotate.getUserType()==0){
						onRefreshAdapter();
						onLoadScoreDataSet(Constants.depRotate.getDepList().get(0).getDepId());
						depId = Constants.depRotate.getDepList().get(0).getDepId();
					}else if(Constants.depRotate.getUserType()==3){
						onLoadPersonList();
					}
				}
			}
		});
		loading = findViewById(R.id.loading);
		personListView = (ListView)findViewById(R.id.person_listview);
		depListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				showLoadingDlg();
				// Types 0 to 2 index into depRotate's list, and type 3 indexes into the
				// deduplicated deplist. This relies on each adapter showing its rows in the same
				// order.
				if(Constants.depRotate.getUserType()!=3){
					depId = Constants.depRotate.getDepList().get(arg2).getDepId();
					onLoadScoreDataSet(Constants.depRotate.getDepList().get(arg2).getDepId());
				}else{
					depId = (int) deplist.get(arg2).getDepId();
					// loadPerson filters by the depId field set on the line above, so that
					// assignment must come first.
					loadPerson(arg2);
				}
			
			}
		});
		
		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ManagerFirstActivity.this,SickRecordActivity.class);
				// Types 0 to 2 pass a rotation row with type 1, and type 3 passes a report row
				// with type 2. depId is taken from the tapped row in the type 3 case.
				if(Constants.depRotate.getUserType()!=3){
					intent.putExtra("depId", depId);
					intent.putExtra("userId", rotaryLists.get(arg2).getUserId());
					intent.putExtra("TeacherRotateEntity", rotaryLists.get(arg2));
					intent.putExtra("type", 1);
				}else{
					depId = personlist.get(arg2).getDepId();
					intent.putExtra("depId", depId);
					intent.putExtra("userId", personlist.get(arg2).getUserId());
					intent.putExtra("TeacherRotateEntity", personlist.get(arg2));
					intent.putExtra("type", 2);
				}
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	private void onLoadScoreDataSet(int depId) {
		showLoadingDlg();
		String url = "http://zyzg.example/interfaces/hospital/rotaryDept/rotaryInfoAllList.action";
		final Map<String, Object> paramMap = new HashMap<String, Object>();
		//科室id
		paramMap.put("depId", depId);
		// Only the first page is requested: startNum 0 with a page size of 10.
		paramMap.put("startNum", 0);
		paramMap.put("psize", 10);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
						}
					}

					private void failure() {
					}

					private void parseData(JSONObject response) throws Exception {
						
						String resultString = response.getString("result");
						rotaryLists.clear();
						// A result of "[]" or "false" means no rows. Because rotaryLists was just
						// cleared, notifying the adapter empties the visible list.
						if (resultString.equals("[]")) {
							if (loading != null) {
								loading.setVisibility(View.GONE);
							}
							if (defaultView != null) {
								defaultView.setVisibility(View.VISIBLE);
							}
							if (personAdapter != null) {
								personAdapter.notifyDataSetChanged();
							}
						} else if (resultString.equals("false")) {
							if (loading != null) {
								loading.setVisibility(View.GONE);
							}
							if (defaultView != null) {
								defaultView.setVisibility(View.VISIBLE);
							}
							if (personAdapter != null) {
								personAdapter.notifyDataSetChanged();
							}
						} else {  
							Type listType = new TypeToken<List<TeacherRotateEntity>>() {
							}.getType();
							Gson gson = new Gson();
							try {
								List<TeacherRotateEntity> veEntity;
								veEntity = gson.fromJson(resultString, listType);
								rotaryLists.addAll(veEntity);
								// If parsing throws, for example when Gson returns null and addAll
								// fails, the catch still refreshes the adapter so the loading view
								// is hidden.
								if(veEntity!=null&&veEntity.size()>0)
									onRefreshAdapter1();
							} catch (Exception e) {
								Log.e("", e.getMessage());
								onRefreshAdapter1();
							}
						}
				
					}
				});
	}

	/**
	 * Fetches every report entry for the user's hospital and type. A non-empty reply continues
	 * into loadData, with depId set to the first entry's department.
	 */
	public void onLoadPersonList(){
		showLoadingDlg();
		String url = "http://zyzg.example/interfaces/hospital/report/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("hospitalId", Constants.userentity.getHospitalId());
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userType", Constants.depRotate.getUserType());
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
					
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i("TAG", "success===" + response.toString());
					}
					
					@Override
					public void onFailure(Throwable e) {
						Log.i("TAG", "onFailure===" + e.getMessage());
						failure();
					}
					
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("TAG", e.getMessage(), e);
						}
					}
					
					private void failure() {
						
					}
					
					private void parseData(JSONObject response) throws Exception {
					
						String resultString = response.getString("result");
						Type listType = new TypeToken<ArrayList<ReportRegisterEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<ReportRegisterEntity> reportEntity = gson.fromJson(resultString, listType);
						reportRegisterEntities.clear();
						reportRegisterEntities.addAll(reportEntity);
						if (reportRegisterEntities.size() > 0) {
							depId = reportRegisterEntities.get(0).getDepId();
							loadData();
						} else {
							dismissLoadingDlg();
							if (defaultView != null) {
								defaultView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	
	}

	/**
	 * Copies the report list, then removes entries whose department name repeats. The inner loop
	 * walks j downward so that removals never shift an index not yet checked. For example, names
	 * [A,B,A,C,B] become [A,B,C,B] when i=0, then [A,B,C] when i=1, so the first occurrence of
	 * each name stays. Afterwards the first department's people are shown.
	 */
	public void loadData() {
		deplist = new ArrayList<ReportRegisterEntity>();
		deplist1 = new ArrayList<ReportRegisterEntity>();
		for (int i = 0; i < reportRegisterEntities.size(); i++) {
			deplist.add(reportRegisterEntities.get(i));
		}

		// drop departments whose name already appears earlier in the list
		for (int i = 0; i < deplist.size(); i++) {
			for (int j = deplist.size() - 1; j > i; j--) {
				if (deplist.get(i).getDepName()
						.equals(deplist.get(j).getDepName())) {
					deplist.remove(j);
				}
			}
		}
		onRefreshAdapter();
		loadPerson(0);
	}

	/**
	 * Builds a new personlist from entries whose department id equals the depId field, so callers
	 * must set depId beforehand.
	 */
	public void loadPerson(int position) {
		personlist = new ArrayList<ReportRegisterEntity>();
		for (int i = 0; i < reportRegisterEntities.size(); i++) {
			if (reportRegisterEntities.get(i).getDepId()==depId) {
				ReportRegisterEntity person = reportRegisterEntities.get(i);
				personlist.add(person);
			}
		}
		onRefreshAdapter1();
	}

	/**
	 * Collects the deplist entries that share the department name at the given position.
	 */
	public void loadPerson1(int position) {
		personlist1 = new ArrayList<ReportRegisterEntity>();
		for (int i = 0; i < deplist.size(); i++) {
			if (deplist.get(position).getDepName()
					.equals(deplist.get(i).getDepName())) {
				ReportRegisterEntity person = deplist.get(i);
				personlist1.add(person);
			}
		}
		onRefreshAdapter1();
	}


	/**
	 * Creates the department adapter on first use and afterwards only swaps its data, so the
	 * ListView keeps a single adapter.
	 */
	public void onRefreshAdapter() {
		if (depadAdapter == null) {
			depadAdapter = new MDepListAdapter(this,Constants.depRotate.getDepList(),deplist);
			depListView.setAdapter(depadAdapter);
		} else {
			depadAdapter.setData(Constants.depRotate.getDepList(),deplist);
		}
	}
	
	/**
	 * Hands both person sources to one adapter, since only one of them is filled for a given user
	 * type. The default view is shown when both are null or empty.
	 */
	public void onRefreshAdapter1() {
		if (personAdapter == null) {
			personAdapter = new MPersonListAdapter(this, rotaryLists,personlist);
			personListView.setAdapter(personAdapter);
		} else {
			personAdapter.setData(rotaryLists,personlist);
		}
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		dismissLoadingDlg();
		if((personlist==null||personlist.size()<=0)&&(rotaryLists==null||rotaryLists.size()<=0)){
			if(defaultView!=null){
				defaultView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showLoadingDlg() {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	private void dismissLoadingDlg() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}
}
