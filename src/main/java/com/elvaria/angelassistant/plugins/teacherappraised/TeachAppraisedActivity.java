/*
 * Shows a pull-to-refresh list of appraisal records fetched from a web service for the current
 * user. The views are set up once in onCreate. onResume, a pull-down refresh and a tap on the
 * empty-state view all call onLoadScoreDataSet, which posts the user id and user type taken from
 * Constants. On success the request replaces lsAppraisedEntities with the parsed "result" array,
 * and onRefreshAdapter then binds that list and switches between the list, the loading view and
 * the empty-state view. The failure callback changes no view state.
 */
package com.elvaria.angelassistant.plugins.teacherappraised;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.TeachAppraisedAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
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

public class TeachAppraisedActivity extends BaseActivity {

	/**
	 * Static, so every instance of the screen shares one client; its onRequestFailed override
	 * returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	private TextView uiTitle = null;
	private View defaultView = null;
	private View loadingView = null;
	private PullLoadListView lvLoadRotateView = null;

	private TeachAppraisedAdapter adapter = null;
	private List<TeachEntity> lsTeachEntities = null;
	/**
	 * Starts empty so onRefreshAdapter can bind before any response arrives; each successful load
	 * assigns a new list to this field rather than appending to it.
	 */
	private List<TeacherAppraisedEntity> lsAppraisedEntities = new ArrayList<TeacherAppraisedEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_appraise);
		onInitializedUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the rows every time the screen returns to the foreground, for
		// example after a detail screen opened from a row's button closes.
		onLoadScoreDataSet();
	}

	private void onInitializedUI() {
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText(getResources().getString(R.string.title_activity_teach_appraise));

		lvLoadRotateView = (PullLoadListView) findViewById(R.id.base_listview);
		// The list shows this view by itself whenever its adapter has no rows.
		lvLoadRotateView.setEmptyView(findViewById(R.id.heal_empty));
		lvLoadRotateView.setPressed(true);
		// Only pull-down refresh is enabled and onLoadMore is empty, so every record comes from
		// one request.
		lvLoadRotateView.setPullLoadEnable(false);
		lvLoadRotateView.setPullRefreshEnable(true);
		lvLoadRotateView.setDividerHeight(1);

		defaultView = findViewById(R.id.loaded);
		// Stays hidden until a load ends with no rows; tapping it shows the loading view again and
		// retries the request.
		defaultView.setVisibility(View.GONE);

		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);

		lvLoadRotateView.setXListViewListener(new PullLoadListView.IXListViewListener() {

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

	}

	/**
	 * Clears the current list and redraws the adapter if one exists, then reloads.
	 */
	protected void getNewInfo() {
		lsAppraisedEntities.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}

	private void onLoadScoreDataSet() {
		String url = "http://service.example/interfaces/hospital/appraise/findAppraiseList.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userType", Constants.depRotate.userType);
		// Both parameter values are read from static Constants fields, which must already be set
		// when this runs, or the reads fail.
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {
			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable e1) {
				Log.i("", "onFailure===" + e1.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					lvLoadRotateView.onRefreshComplete();
					onRefreshAdapter();
				}
			}

			private void failure() {
			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				Type listType = new TypeToken<ArrayList<TeacherAppraisedEntity>>() {
				}.getType();
				Gson gson = new Gson();
				List<TeacherAppraisedEntity> parsed = gson.fromJson(resultString, listType);
				// A null parse result, as when "result" holds the JSON text null, becomes an empty
				// list so that the size check in onRefreshAdapter works.
				lsAppraisedEntities = parsed != null ? parsed : new ArrayList<TeacherAppraisedEntity>();
			}
		});
	}

	public void onRefreshAdapter() {
		if (lvLoadRotateView == null) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			return;
		}

		// The first call wraps the current list in a new adapter. Later calls pass the list to
		// setData, which ignores null or empty lists and so keeps the adapter's previous list.
		if (adapter == null) {
			adapter = new TeachAppraisedAdapter(TeachAppraisedActivity.this, lsAppraisedEntities);
			lvLoadRotateView.setAdapter(adapter);
		} else {
			adapter.setData(lsAppraisedEntities);
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		// The empty-state view is shown for a null or empty list and hidden otherwise.
		if ((lsAppraisedEntities == null || lsAppraisedEntities.size() <= 0) && defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		} else if (defaultView != null) {
			defaultView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onTitlebarBackKey(View view) {
		this.finish();
	}

}
