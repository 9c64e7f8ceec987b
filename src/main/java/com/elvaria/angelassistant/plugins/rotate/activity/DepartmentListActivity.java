/*
 * Lists the rotation departments of the logged-in user and opens a teacher rotation screen for the
 * one tapped. onCreate sets up the views and starts a POST with the user id. The response's
 * "result" string is parsed by Gson into a DepList, and its list replaces departmentLists.
 * onRefreshAdapter then shows the list, or shows the default view when nothing arrived. Tapping
 * the default view clears the data and repeats the request.
 */
package com.elvaria.angelassistant.plugins.rotate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.rotate.adapter.DepartmentRotateAdapter;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.rotate.bean.DepartmentInfoEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class DepartmentListActivity extends BaseActivity {
	private TextView uiTitle = null;
	private PullLoadListView pListView;
	private View defaultView = null;
	private View loadingView = null;
	/**
	 * The client is static, so every instance of this screen shares it. Its failure hook returns
	 * null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	private DepartmentRotateAdapter adapter;
	/**
	 * parseData replaces this reference with the parsed list. The adapter and the click handler
	 * read whichever list is current.
	 */
	private List<DepartmentInfoEntity> departmentLists = new ArrayList<DepartmentInfoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_list);
		onInitializedUI();
		onLoadScoreDataSet();
	}

	/** 初始化界面 */
	private void onInitializedUI() {
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		pListView = (PullLoadListView) findViewById(R.id.department_listview);
		// 默认布局
		defaultView = findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		// 加载中布局
		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		// The default view doubles as a retry button and shows the loading view again while the
		// request runs.
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				getNewInfo();
			}
		});
		uiTitle.setText(getResources().getString(R.string.title_activity_department_list));
		pListView.setEmptyView(findViewById(R.id.heal_empty));

		// Pull-to-refresh and load-more are disabled here, so the refresh listener runs only if
		// they are enabled later.
		pListView.setPressed(false);
		pListView.setPullLoadEnable(false);
		pListView.setPullRefreshEnable(false);
		pListView.setDividerHeight(1);
		pListView.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getNewInfo();
			}

			@Override
			public void onLoadMore() {
			}
		});

		pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (departmentLists != null) {
					// Adapter positions include header rows, so the header count is subtracted.
					// With one header, position 3 maps to list element 2.
					int count = pListView.getHeaderViewsCount();

					if (arg2 < count) {
						return;
					}
					long depId = departmentLists.get(arg2 - count).getDepId();
					// Only a non-negative depId opens the teacher screen, with Flag set to 2.
					if (depId >= 0) {

						Intent intent = new Intent(DepartmentListActivity.this, TeacherRotateActivity.class);
						intent.putExtra("Flag", 2);
						intent.putExtra("depId", depId);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * The old rows are emptied and the adapter notified before reloading, so stale departments are
	 * not shown during the request.
	 */
	protected void getNewInfo() {
		departmentLists.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}

	@Override
	public void onTitlebarBackKey(View v) {
		finish();
	}

	private void onLoadScoreDataSet() {
		String url = "http://service.example/interfaces/hospital/rotaryDept/getDepId.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Constants.userentity must be set before this runs, or reading its id throws.
		paramMap.put("userId", Constants.userentity.id);

		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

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

			// The finally block runs onRefreshAdapter even when parsing throws, so the loading
			// view is hidden and the empty state is shown.
			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					// 更新界面数据
					onRefreshAdapter();

				}
			}

			// On failure nothing changes, and the views stay as they were.
			private void failure() {
			}

			// 解析数据
			private void parseData(JSONObject response) throws Exception {

				// "result" holds a JSON string that Gson parses a second time into DepList. When
				// the list is non-empty, onRefreshAdapter runs here and again from success's
				// finally block.
				String resultString = response.getString("result");
				Gson gson = new Gson();
				DepList dep = gson.fromJson(resultString, DepList.class);
				departmentLists = dep.getDepList();

				// 有数据时刷新列表
				if (dep != null) {
					if (dep.getDepList().size() > 0) {
						onRefreshAdapter();
					}
				}

			}

		});
	}

	// 更新ListView的界面
	public void onRefreshAdapter() {
		// If the list view was never found, only the loading view is hidden.
		if (pListView == null) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			return;
		}

		if (departmentLists != null && departmentLists.size() > 0) {
			// The adapter is created and attached once. Later loads only pass it the new list.
			if (adapter == null) {
				adapter = new DepartmentRotateAdapter(this);
				adapter.setDataSet(departmentLists);
				pListView.setAdapter(adapter);
			} else {
				adapter.setDataSet(departmentLists);
			}
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		// A null or empty result shows the default view, which the user can tap to retry.
		if (departmentLists == null || departmentLists.size() <= 0) {
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
		}
	}

}
