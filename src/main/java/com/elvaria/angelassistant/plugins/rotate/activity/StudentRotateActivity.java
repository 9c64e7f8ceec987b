/*
 * Loads and lists the current student's rotation departments. On creation it sets up the title
 * bar, the pull-to-refresh list and the loading and empty views, then posts the user id to the
 * rotation endpoint. The response callback parses the "result" string with Gson into rotaryLists,
 * sorts it, sets the status label and hands the list to the adapter through onRefreshAdapter. The
 * refresh button, a tap on the empty view and pull-to-refresh all re-run the same load, and
 * rotaryLists is the state they share.
 */
package com.elvaria.angelassistant.plugins.rotate.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseNetActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.rotate.RotateComparator;
import com.elvaria.angelassistant.plugins.rotate.adapter.StudentRotateAdapter;
import com.elvaria.angelassistant.plugins.rotate.bean.RotaryDept;
import com.elvaria.angelassistant.plugins.rotate.bean.RotateEntity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 轮转 activity
 */
public class StudentRotateActivity extends BaseNetActivity implements UiHandlable {
	private static String TAG = "StudentRotateActivity";
	private TextView uiTitle = null;
	private View defaultView = null;
	private View loadingView = null;
	private PullLoadListView lvLoadRotateView = null;
	private ImageView refreshImage;
	private TextView rotateStatus;// 轮转状态
	private StudentRotateAdapter rotateAdapter = null;
	private List<RotateEntity> lsRotateEntities = null;

	/**
	 * Static, so one client is shared by every instance of this activity; its failure hook only
	 * returns null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	/**
	 * Backing list for the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference across reloads.
	 */
	private List<RotaryDept> rotaryLists = new ArrayList<RotaryDept>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rotate_student);
		// UI setup must come first, because the response callback uses lvLoadRotateView and
		// rotateStatus.
		onInitializedUI();
		onLoadScoreDataSet();
	}

	@Override
	public void onInitializedUI() {
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setVisibility(View.VISIBLE);
		uiTitle.setText(getResources().getString(R.string.title_activity_student_rotate));
		refreshImage = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		rotateStatus = (TextView) findViewById(R.id.activity_rotate_status);

		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.setImageResource(R.drawable.sign_refresh_btn);
		lvLoadRotateView = (PullLoadListView) findViewById(R.id.base_listview);
		lvLoadRotateView.setEmptyView(findViewById(R.id.heal_empty));
		lvLoadRotateView.setPressed(true);
		// Only pull-to-refresh is enabled, so the empty onLoadMore below is never needed.
		lvLoadRotateView.setPullLoadEnable(false);
		lvLoadRotateView.setPullRefreshEnable(true);
		lvLoadRotateView.setDividerHeight(0);
		defaultView = findViewById(R.id.loaded);
		// The loading view stays visible until onRefreshAdapter hides it after the first response.
		defaultView.setVisibility(View.GONE);
		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		// Tapping the empty-result view retries the load and shows the spinner again.
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingView.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				onLoadScoreDataSet();
			}
		});
		lvLoadRotateView.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getNewInfo();
			}

			@Override
			public void onLoadMore() {
			}
		});

		refreshImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingView.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				onLoadScoreDataSet();
			}
		});
	}

	protected void getNewInfo() {
		// Clears and notifies first so the list shows empty while the reload runs; the notify is
		// skipped before the first adapter exists.
		rotaryLists.clear();
		if (rotateAdapter != null) {
			rotateAdapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {

	}

	@Override
	public void onRefreshAdapter() {
		if (null == lvLoadRotateView) {
			if (null != loadingView) {
				loadingView.setVisibility(View.GONE);
			}
			return;
		}
		// 调用适配器的刷新方法
		if (null == rotateAdapter) {
			// Built once on the first result; later calls pass the same rotaryLists again through
			// setDataSet.
			rotateAdapter = new StudentRotateAdapter(this, rotaryLists);
			rotateAdapter.setDataSet(rotaryLists);
			lvLoadRotateView.setAdapter(rotateAdapter);
		} else {
			rotateAdapter.setDataSet(rotaryLists);
		}
		if (null != loadingView) {
			loadingView.setVisibility(View.GONE);
		}
		// For zero departments the spinner is hidden and the empty view shown; the click handlers
		// hide the empty view again before a reload.
		if (null == rotaryLists || rotaryLists.size() <= 0) {
			if (null != defaultView) {
				defaultView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onHandleResult() {
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

	// 加载学生轮转数据
	private void onLoadScoreDataSet() {
		String url = "http://rotation.example/interfaces/hospital/rotaryDept/rotaryInfoListById.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		// The user id goes in as a form entity, and success or failure is handled by the anonymous
		// handler below.
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i(TAG, "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable e) {
				Log.i(TAG, "onFailure===" + e.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				} finally {
					// In finally, so the pull-refresh header is closed and the adapter refreshed
					// even when parsing throws.
					lvLoadRotateView.onRefreshComplete();
					onRefreshAdapter();
				}

			}

			private void failure() {

			}

			// Expects "result" to hold a JSON array as a string; a missing key makes getString
			// throw, which success catches and logs.
			private void parseData(JSONObject response) throws Exception {

				String resultString = response.getString("result");
				Type listType = new TypeToken<List<RotaryDept>>() {
				}.getType();// 得到具体实例类型
				Gson gson = new Gson();

				try {
					// Cleared before parsing, so a Gson error leaves the list empty and the status
					// set to not in progress.
					rotaryLists.clear();
					List<RotaryDept> veEntities = gson.fromJson(resultString, listType);
					// If the result string is "null", fromJson returns null and addAll throws,
					// which falls into the catch below.
					rotaryLists.addAll(veEntities);
					if (null != rotaryLists && rotaryLists.size() > 0) {
						rotateStatus.setText("轮转进行中");
						rotateStatus.setBackgroundResource(R.drawable.rotate_status_on);
						// Sorted with RotateComparator before display; onRefreshAdapter then runs
						// here and once more from success's finally.
						Collections.sort(rotaryLists, new RotateComparator());
						onRefreshAdapter();
					} else {
						rotateStatus.setText("轮转未进行");
						rotateStatus.setBackgroundResource(R.drawable.rotate_status_off);
					}
				} catch (Exception e) {
					rotateStatus.setText("轮转未进行");
					rotateStatus.setBackgroundResource(R.drawable.rotate_status_off);
					Log.e(TAG, e.getMessage());
				}
			}
		});
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		// Network failures go to the base class's common handling with the given reason.
		onFailUsuallyProcess(reason);
	}

}
