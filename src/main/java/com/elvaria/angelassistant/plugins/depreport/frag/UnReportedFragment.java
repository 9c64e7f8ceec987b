/*
 * Shows a list of report records fetched from a server, keeping only entries not yet reported,
 * filtered by optional begin and end times picked in date dialogs and by department. onCreateView
 * wires the controls, then DataJudgment decides whether to load or show the empty view.
 * onLoadScoreDataSet posts the query, parses the JSON "result" array with Gson, drops reported
 * entries and collects distinct department names, and onRefreshAdapter binds the list. Choosing a
 * department from the popup either re-queries with depId or, for user type 3, filters the loaded
 * list locally into reportRegister. Both lists, dep_id/dep_name and one adapter are shared by all
 * these paths.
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
import com.elvaria.angelassistant.plugins.afteridentification.bean.RoundEntitys;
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

public class UnReportedFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "ReportedFragment";
	/**
	 * One client is shared by every instance of the fragment; its onRequestFailed override returns
	 * null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}

	};
	private Activity activity;
	private PopupWindow popupWindow = null;
	private EditText unreportnd_edit;
	private EditText unreportnd_edit1;
	private ListView pListView;
	private ReportedRegisterAdapter adapter;
	/**
	 * Holds the last server result with reported entries removed; it is also the source for local
	 * department filtering.
	 */
	private List<ReportRegisterEntity> reportRegisterEntities = new ArrayList<ReportRegisterEntity>();
	/**
	 * Subset of reportRegisterEntities whose department matches the chosen one, filled only for
	 * user type 3.
	 */
	private List<ReportRegisterEntity> reportRegister = new ArrayList<ReportRegisterEntity>();
	long Department_Id = 0;
	private List<DepIdinfo> depIdinfo = new ArrayList<DepIdinfo>();
	String beginTime = null;
	String endTime = null;
	private View defaultView = null;
	private View loading = null;
	private List<RoundEntitys> rEntitys = new ArrayList<RoundEntitys>();
	private Button unreport_dep;
	/**
	 * Initial value handed to the start-time picker dialog, not a filter value.
	 */
	private String initStartDateTime = "2013年9月3日 14:44";
	private String initEndDateTime = "2014年8月23日 17:44";
	String dep_name = null;
	/**
	 * A dep_id of 0 means no department is chosen, and onLoadScoreDataSet then sends an empty
	 * depId.
	 */
	long dep_id = 0;
	private DepNameAdapter depNameAdapter;
	/**
	 * Distinct department names from the last response, used as popup data for user type 3.
	 */
	ArrayList<DepIdinfo> depName = new ArrayList<DepIdinfo>();
	private Button unreport_start_btn, unreport_end_btn;
	private DepIdEntity depIdEntities;
	Dialog dialog = null;

	public static UnReportedFragment newInstance() {
		return new UnReportedFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.frag_unreported, null);
		pListView = (ListView) newsLayout
				.findViewById(R.id.unreported_people_listview);
		loading = newsLayout.findViewById(R.id.loading);
		defaultView = newsLayout.findViewById(R.id.loaded);
		unreportnd_edit = (EditText) newsLayout
				.findViewById(R.id.unreportnd_edit);
		unreportnd_edit1 = (EditText) newsLayout
				.findViewById(R.id.unreportnd_edit1);
		unreport_start_btn = (Button) newsLayout
				.findViewById(R.id.unreport_start_btn);
		unreport_end_btn = (Button) newsLayout
				.findViewById(R.id.unreport_end_btn);
		unreport_dep = (Button) newsLayout.findViewById(R.id.unreport_dep);
		unreport_start_btn.setOnClickListener(this);
		unreport_end_btn.setOnClickListener(this);
		unreport_dep.setOnClickListener(this);
		// With exactly one department there is nothing to choose, so it is preselected and the
		// button disabled; user type 3 re-enables it just below.
		if (Constants.depinfo != null && Constants.depinfo.size() > 0) {
			if (Constants.depinfo.size() < 2) {
				dep_id = Constants.depinfo.get(0).getDepId();
				unreport_dep.setEnabled(false);
				dep_name = Constants.depinfo.get(0).getDepName();
			}
		}
		if (Constants.depRotate.getUserType() == 3) {
			unreport_dep.setEnabled(true);
		}
		DataJudgment();
		// Tapping the empty view clears every filter before reloading, because onLoadScoreDataSet
		// reads the times from the edit fields and the department from dep_id.
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				defaultView.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				endTime = null;
				beginTime = null;
				unreport_end_btn.setText("结束时间");
				unreport_start_btn.setText("开始时间");
				unreportnd_edit.setText("");
				unreportnd_edit1.setText("");
				unreport_dep.setText("科室");
				dep_name = null;
				dep_id = 0;
				DataJudgment();
			}
		});
		return newsLayout;
	}

	/**
	 * Reloads each time the fragment resumes, so data is refreshed after returning from another
	 * screen.
	 */
	public void onResume() {
		super.onResume();
		reportRegisterEntities.clear();
		DataJudgment();
	}

	/**
	 * User type 3 always loads; other users load only when Constants.depinfo holds at least one
	 * department, otherwise the empty view is shown.
	 */
	private void DataJudgment() {
		if (Constants.depRotate.userType == 3) {
			onLoadScoreDataSet();
		} else {
			if (Constants.depinfo != null && Constants.depinfo.size() > 0) {
				onLoadScoreDataSet();
			} else {
				defaultView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An empty list hides the loading view and shows the empty view; otherwise both are hidden and
	 * the adapter is created once, then reused with the new data.
	 */
	private void onRefreshAdapter() {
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

	/**
	 * Clearing and notifying first removes stale rows while the request is pending.
	 */
	public void onLoadScoreDataSet() {
		reportRegisterEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The edit fields are filled by the date picker dialogs, so these values come from the
		// last pick.
		beginTime = unreportnd_edit.getText().toString().trim();
		endTime = unreportnd_edit1.getText().toString().trim();
		String url = "http://hospital.example/interfaces/hospital/report/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("hospitalId", Constants.userentity.getHospitalId());
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userType", Constants.depRotate.getUserType());

		// User type 3 never sends depId; its department filter is applied locally in onItemClick.
		if (Constants.depRotate.getUserType() != 3) {
			if (dep_id > 0) {
				paramMap.put("depId", dep_id);
				unreport_dep.setText(dep_name);
			} else {
				paramMap.put("depId", "");
				unreport_dep.setText("科室");
			}
		}
		// An empty time is left out of the request entirely instead of being sent as an empty
		// string.
		if (!TextUtils.isEmpty(beginTime)) {
			paramMap.put("beginTime", beginTime);
			unreport_start_btn.setText(beginTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			paramMap.put("endTime", endTime);
			unreport_end_btn.setText(endTime);
		}
		final HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		syncHttpClient.post(activity, url, he, null,
				new MsgpackHttpResponseHandler(activity, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i(TAG, "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i(TAG, "onFailure===" + e.getMessage());
						failure();
					}

					// The finally block refreshes the list even when parsing throws, so the
					// loading view is hidden on a bad response too.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							return;
						} finally {
							onRefreshAdapter();
						}
					}

					private void failure() {

					}

					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Type listType = new TypeToken<ArrayList<ReportRegisterEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<ReportRegisterEntity> reportEntity = gson
								.fromJson(resultString, listType);
						// The full result is copied, then reported entries are removed from the
						// copy while looping over the original list, so the list being looped over
						// never changes; List.remove(Object) removes the first equal element.
						reportRegisterEntities.clear();
						reportRegisterEntities.addAll(reportEntity);
						if (reportEntity != null && reportEntity.size() > 0) {
							depName.clear();
							for (int i = 0; i < reportEntity.size(); i++) {
								if (reportEntity.get(i).getIsReport() == 1) {
									reportRegisterEntities
											.remove(reportEntity.get(i));
								}
								// Department names are gathered from every entry, including
								// reported ones.
								DepIdinfo depEntity = new DepIdinfo();
								depEntity.setDepName(reportEntity.get(i)
										.getDepName());
								depName.add(depEntity);
							}
							// remove duplicate department names
							for (int i = 0; i < depName.size(); i++) {
								for (int j = i + 1; j < depName.size(); j++) {
									if (depName
											.get(i)
											.getDepName()
											.equals(depName.get(j).getDepName())) {
										depName.remove(j);
										// Stepping j back makes the element that shifted into slot
										// j get checked too; for names A, B, A, A with i at 0, j
										// at 2 removes twice and leaves A, B.
										j--;
									}
								}
							}
						} else {
							// A response with no entries shows the empty view.
							defaultView.setVisibility(View.VISIBLE);
						}
						onRefreshAdapter();
					}
				});
	}

	/**
	 * Any open popup is dismissed and a new one is built under the department button each time.
	 */
	public void onChangeLevel() {
		if (popupWindow != null && popupWindow.isShowing()) {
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
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(unreport_dep, 1, 0);
		depNameAdapter = new DepNameAdapter(getActivity());
		// For user type 3 the names from the last response are used, but a non-empty
		// Constants.depinfo replaces them below, so depinfo wins whenever present.
		if (Constants.depRotate.getUserType() == 3) {
			depNameAdapter.setDataSet(depName);
			lvChangeLevel.setAdapter(depNameAdapter);
		}
		if (Constants.depinfo != null && Constants.depinfo.size() > 0) {
			depNameAdapter.setDataSet(Constants.depinfo);
			lvChangeLevel.setAdapter(depNameAdapter);
		}
		lvChangeLevel.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.unreport_dep:
			onChangeLevel();
			break;
		// The picked value is only written into the edit field and takes effect on the next load.
		case R.id.unreport_start_btn:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					getActivity(), initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(unreportnd_edit, "开始时间");
			break;
		case R.id.unreport_end_btn:
			DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(
					getActivity(), initEndDateTime);
			dateTimePicKDialog1.dateTimePicKDialog(unreportnd_edit1, "结束时间");
			break;
		}

	}

	/**
	 * Same as onRefreshAdapter but binds reportRegister, so the shared adapter switches to the
	 * department-filtered list.
	 */
	private void onRefreshAdapter1() {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// depNameAdapter is set only once the popup has been opened, and getItem is read from
		// whichever list it was last given.
		if (depNameAdapter != null) {
			DepIdinfo entity = (DepIdinfo) depNameAdapter.getItem(position);
			if (entity != null) {
				if (Constants.depRotate.getUserType() == 3) {
					dep_name = entity.getDepName();
					dep_id = entity.getDepId();
					reportRegister.clear();
					reportRegister.addAll(reportRegisterEntities);
					// Starts from a copy of all loaded entries and removes each whose department
					// differs; with departments A, B, A and A chosen, two entries remain.
					for (int i = 0; i < reportRegisterEntities.size(); i++) {
						if (!reportRegisterEntities.get(i).getDepName()
								.equals(dep_name)) {
							reportRegister.remove(reportRegisterEntities.get(i));
						}
					}
					if (reportRegister.size() > 0 && reportRegister != null) {
						onRefreshAdapter1();
					} else {
						defaultView.setVisibility(View.VISIBLE);
					}
				} else {
					// Other users store the choice and reload from the server, which then sends
					// dep_id as depId.
					dep_name = entity.getDepName();
					dep_id = entity.getDepId();
					DataJudgment();
				}
				// The popup is dismissed only when an entry was found at the clicked position.
				popupWindow.dismiss();
			}
		}
	}
}
