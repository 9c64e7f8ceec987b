/*
 * Lists people who have reported to a department, fetched from a report list endpoint with
 * optional start and end times and a department filter. onLoadScoreDataSet builds the request from
 * the two date fields and dep_id. parseData keeps only entries whose isReport is 1 and collects
 * distinct department names, and onRefreshAdapter then shows either the list or the empty view.
 * User type 3 sends no depId and filters the loaded list locally through onItemClick and
 * onRefreshAdapter1. Other users pick from Constants.depinfo, and each pick triggers a new
 * request. The host activity also calls onLoadScoreDataSet when a matching broadcast arrives.
 */
package com.elvaria.angelassistant.plugins.depreport.frag;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.afteridentification.adapter.DepNameAdapter;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdinfo;
import com.elvaria.angelassistant.plugins.depreport.adapter.ReportedRegisterAdapter;
import com.elvaria.angelassistant.plugins.depreport.bean.ReportRegisterEntity;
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

public class ReportedFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "ReportedFragment";
	/**
	 * Being static, this one client is shared by every instance of the fragment.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		};
	};

	private Activity activity;
	private ListView pListView = null;
	private View loading = null;
	public static int count = 0;
	private Button report_end_btn = null;
	private Button report_start_btn = null;
	private Button report_dep = null;
	
	private EditText reportnd_edit = null;
	private EditText reportnd_edit1 = null;
	private ReportedRegisterAdapter adapter = null;
	/**
	 * Holds the reported entries from the last response. The adapter is given this same list
	 * object, so clearing it empties the visible list.
	 */
	private List<ReportRegisterEntity> reportRegisterEntities = new ArrayList<ReportRegisterEntity>();
	/**
	 * Holds the department-filtered copy of the list above, shown only for user type 3.
	 */
	private List<ReportRegisterEntity> reportRegister = new ArrayList<ReportRegisterEntity>();
	private DepIdEntity depIdEntities;
	private List<DepIdinfo> depIdinfo = new ArrayList<DepIdinfo>();
	String beginTime = null;
	String endTime = null;
	private View defaultView = null;
	/**
	 * Starting value handed to the date picker for the start field; the picker result goes to
	 * reportnd_edit, not to this string.
	 */
	private String initStartDateTime = "2013年9月3日 14:44"; // 初始化开始时间
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间
	private PopupWindow popupWindow = null;
	private DepNameAdapter depNameAdapter;
	String dep_name = null;
	/**
	 * 0 means no department has been chosen, and onLoadScoreDataSet then sends an empty depId.
	 */
	long dep_id = 0;
	
	/**
	 * Distinct department names seen in the last response, offered in the department popup to user
	 * type 3.
	 */
	ArrayList<DepIdinfo> depName =new ArrayList<DepIdinfo>();
	Dialog dialog = null;
	public static ReportedFragment newInstance() {
		return new ReportedFragment();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.frag_reported, null);

		pListView = (ListView) newsLayout
				.findViewById(R.id.reported_people_listview);
		defaultView = newsLayout.findViewById(R.id.loaded);
		loading = newsLayout.findViewById(R.id.loading);
		report_start_btn = (Button) newsLayout
				.findViewById(R.id.report_start_btn);
		report_end_btn = (Button) newsLayout.findViewById(R.id.report_end_btn);

		report_dep = (Button) newsLayout.findViewById(R.id.report_dep);
		
		reportnd_edit = (EditText) newsLayout.findViewById(R.id.reportnd_edit);
		reportnd_edit1 = (EditText) newsLayout.findViewById(R.id.reportnd_edit1);
		report_start_btn.setOnClickListener(this);
		report_end_btn.setOnClickListener(this);
		report_dep.setOnClickListener(this);
		
		/*判断这个用户到底是老师还是科开*/
		
		if (Constants.depinfo!=null&&Constants.depinfo.size()>0) {
			// With exactly one department, the user is locked to it: its id and name are preset
			// and the department button is disabled.
			if (Constants.depinfo.size()<2) {
				
				dep_id = Constants.depinfo.get(0).getDepId();
				report_dep.setEnabled(false);
				dep_name = Constants.depinfo.get(0).getDepName();
			}
		}
		
		// User type 3 always gets the department button enabled, overriding the lock above.
		if (Constants.depRotate.getUserType() == 3) {
			report_dep.setEnabled(true);
		}
		
		DataJudgment();
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the empty view resets both dates, the department choice and all button
				// labels, then reloads, so it acts as a retry with no filters.
				defaultView.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				report_end_btn.setText("结束时间");
				report_start_btn.setText("开始时间");
				endTime = null;
				beginTime = null;
				reportnd_edit.setText("");
				reportnd_edit1.setText("");
				
				dep_name = null;
				dep_id =0;
				report_dep.setText("科室");
				
				DataJudgment();
			}
		});
		return newsLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from another screen refreshes the list.
		reportRegisterEntities.clear();
		DataJudgment();
	}

	private void DataJudgment() {
		// User type 3 always loads. Other users load only when Constants.depinfo has at least one
		// department; otherwise the empty view is shown and no request is sent.
		if (Constants.depRotate.userType==3) {
			onLoadScoreDataSet();
		}else {
			
			if (Constants.depinfo!=null&&Constants.depinfo.size()>0) {
				onLoadScoreDataSet();
			}else {
				defaultView.setVisibility(View.VISIBLE);	
			}	
		 }
	}

	private void onRefreshAdapter() {
		// An empty list hides the spinner and shows the empty view.
		if (reportRegisterEntities.size() <= 0) {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
		} else {
			loading.setVisibility(View.GONE);
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			/* 初始化Adapter */
			if (adapter == null) {
				adapter = new ReportedRegisterAdapter(activity);
				adapter.setDataSet(reportRegisterEntities);
				pListView.setAdapter(adapter);
			} else {
				adapter.setDataSet(reportRegisterEntities);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/* 显示按科室筛选后的列表 */
	private void onRefreshAdapter1() {

		// Same flow as onRefreshAdapter, but backed by reportRegister, so the adapter is switched
		// over to the filtered list.
		if (reportRegister.size() <= 0) {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
		} else {
			loading.setVisibility(View.GONE);
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			/* 初始化Adapter */
			if (adapter == null) {
				adapter = new ReportedRegisterAdapter(activity);
				adapter.setDataSet(reportRegister);
				pListView.setAdapter(adapter);
			} else {
				adapter.setDataSet(reportRegister);
			}
			adapter.notifyDataSetChanged();

		}

	}

	public void onLoadScoreDataSet() {

		// Clearing first empties the visible list at once, because the adapter holds this same
		// list object.
		reportRegisterEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The picker dialogs fill these fields. Empty text means that bound is left out of the
		// request.
		beginTime = reportnd_edit.getText().toString().trim();
		endTime = reportnd_edit1.getText().toString().trim();
		
		String url = "http://api.example/interfaces/hospital/report/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("hospitalId", Constants.userentity.getHospitalId());
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userType", Constants.depRotate.getUserType());
		// User type 3 sends no depId and sees every department. Others send the chosen id, or an
		// empty value when dep_id is 0, and the button label follows the choice.
		if (Constants.depRotate.getUserType() != 3) {
			if (dep_id > 0) {
				paramMap.put("depId", dep_id);
				report_dep.setText(dep_name);
			} else {
				paramMap.put("depId", "");
				report_dep.setText("科室");
			}
		}

		if (!TextUtils.isEmpty(beginTime)) {
			paramMap.put("beginTime", beginTime);
			report_start_btn.setText(beginTime);
		}

		if (!TextUtils.isEmpty(endTime)) {
			paramMap.put("endTime", endTime);
			report_end_btn.setText(endTime);
		}

		HttpEntity he = Utils.getHttpEntity(activity, paramMap);

		syncHttpClient.post(activity, url, he, null,
				new MsgpackHttpResponseHandler(activity, url, false) {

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

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
						} finally {
							onRefreshAdapter();
						}
					}

					private void failure() {

					}

					private void parseData(JSONObject response) throws Exception {

						String resultString = response.getString("result");

						// The result field holds a JSON array that Gson decodes into
						// ReportRegisterEntity objects.
						Type listType = new TypeToken<ArrayList<ReportRegisterEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<ReportRegisterEntity> reportEntity = gson.fromJson(
								resultString, listType);
						// Copies every entry, then the loop below removes those whose isReport is
						// not 1; for example, flags 1, 0, 1 leave two rows.
						reportRegisterEntities.clear();
						reportRegisterEntities.addAll(reportEntity);

						// 添加到已报到
						if (reportEntity != null && reportEntity.size() > 0) {
							depName.clear();
							for (int i = 0; i < reportEntity.size(); i++) {
								if (reportEntity.get(i).getIsReport() != 1) {
									reportRegisterEntities.remove(reportEntity.get(i));
								}
								// Department names are collected from every entry, reported or
								// not.
								DepIdinfo depEntity=new DepIdinfo();
								depEntity.setDepName(reportEntity.get(i).getDepName());
								
								depName.add(depEntity);
							}
							
							/* 去除重复的科室名称 */
							for (int i = 0; i < depName.size(); i++) {
								for (int j =i+1; j < depName.size(); j++) {
									if(depName.get(i).getDepName().equals(depName.get(j).getDepName())){
										depName.remove(j);
										j--;
									}
								}
							}
							
						} else {
							defaultView.setVisibility(View.VISIBLE);
						}
						onRefreshAdapter();
					}

				});
	}

	public void onChangeLevel() {
		// Any open popup is closed before a new one is built, so only one is shown at a time.
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}		

		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_popupwind_change_level, null);

		ListView lvChangeLevel = (ListView) popupView
				.findViewById(R.id.chlevel_popwind_lv_level);
		lvChangeLevel.setOnItemClickListener(this);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popupView);

		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// popup dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		popupWindow.showAsDropDown(report_dep, 1, 0);
		depNameAdapter=new DepNameAdapter(getActivity());
		// User type 3 first gets the names from the last response. If Constants.depinfo is
		// non-empty it replaces that list, so its departments win when both apply.
		if (Constants.depRotate.getUserType() == 3) {
			depNameAdapter.setDataSet(depName);
			lvChangeLevel.setAdapter(depNameAdapter);
		}
		
		if (Constants.depinfo!=null&&Constants.depinfo.size()>0) {
			depNameAdapter.setDataSet(Constants.depinfo);
			lvChangeLevel.setAdapter(depNameAdapter);
		}
		
		lvChangeLevel.setSelection(0);
	}

	@Override
	public void onClick(View v) {

		int vid = v.getId();
		switch (vid) {

		case R.id.report_dep:
			onChangeLevel();
			break;

		case R.id.report_start_btn:

			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					getActivity(), initStartDateTime);
			// The picker writes the chosen time into the edit field, which onLoadScoreDataSet
			// reads on the next load.
			dateTimePicKDialog.dateTimePicKDialog(reportnd_edit, "开始时间");
			break;

		case R.id.report_end_btn:

			DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(
					getActivity(), initEndDateTime);
			dateTimePicKDialog1.dateTimePicKDialog(reportnd_edit1, "结束时间");

			break;

		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (depNameAdapter != null) {

			// The position indexes whichever list onChangeLevel last gave the adapter.
			DepIdinfo entity = (DepIdinfo) depNameAdapter.getItem(position);

			if (entity != null) {
				
				// User type 3 filters locally with no request: it copies the full list, then
				// removes entries from other departments.
				if (Constants.depRotate.getUserType() == 3) {
					dep_name =entity.getDepName();
					dep_id = entity.getDepId();

					reportRegister.clear();
					reportRegister.addAll(reportRegisterEntities);

					for (int i = 0; i < reportRegisterEntities.size(); i++) {
						if (!reportRegisterEntities.get(i).getDepName()
								.equals(dep_name)) {
							reportRegister
									.remove(reportRegisterEntities.get(i));
						}
					}

					// When nothing matches, only the empty view is shown.
					if (reportRegister != null && reportRegister.size() > 0) {
						onRefreshAdapter1();
					} else {

						defaultView.setVisibility(View.VISIBLE);
					}

				}
				
				else {
					// Other users store the choice and reload from the server, which then sends
					// the new depId.
					dep_name =entity.getDepName();
					dep_id = entity.getDepId();
					DataJudgment();

				}

				// Closes the popup once a department pick has been handled; a null entry leaves it
				// open.
				popupWindow.dismiss();
			}
		}
	}
	
}
