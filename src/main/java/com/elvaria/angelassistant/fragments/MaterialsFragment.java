/*
 * Shows a paged, pull-to-refresh list of AnnouncementEntity items for the current user, built like
 * the health list. refresh() posts userId, an offset, the page size and type "3". Its handler
 * parses the "result" array with Gson, appends it to lsAnnuuncementEntity, updates the adapter and
 * sends message 1, whose refreshview() hides the loading view. The first request goes out from
 * onCreateView each time the view is built. onResume reloads from page 0 when
 * Constants.materialsfresh is set and then clears that flag. Network failures are only logged.
 */
package com.elvaria.angelassistant.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.AnnouncementAdapter;
import com.elvaria.angelassistant.bean.AnnouncementEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.dodola.waterfall.PullLoadListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class MaterialsFragment extends Fragment {

	/**
	 * 全局
	 */
	private static final String TAG = "MaterialsFragment";

	/**
	 * Static, so every instance of this fragment shares one client.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}

	};
	private Activity activity;

	/**
	 * 数据
	 */

	private AnnouncementAdapter adapter;
	/**
	 * 加载Loading页面
	 */
	private View loading;

	/**
	 * 创建实体类数据
	 */
	private PullLoadListView listview = null;
	/**
	 * The adapter is handed this same list, so appended items become visible after setdata.
	 */
	private List<AnnouncementEntity> lsAnnuuncementEntity = new ArrayList<AnnouncementEntity>();

	private Set<Long> allOfficeIdSet = new HashSet<Long>();

	/**
	 * 刷新时间
	 */
	private String lastRefreshTime = null;

	/**
	 * 第一条索引
	 */
	private int startNum = 0;
	/**
	 * Page size; the last-page check in parseData uses the literal 10, which must stay equal to
	 * it.
	 */
	private int psize = 10;

	/**
	 * MaterialsFragment
	 */
	public static MaterialsFragment newInstance() {
		return new MaterialsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_announcement, null);

		/* 加载提示页 */
		loading = view.findViewById(R.id.loading);

		listview = (PullLoadListView) view.findViewById(R.id.announcement_listview);
		listview.setEmptyView(view.findViewById(R.id.empty));
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		
		listview.setPressed(true);
		lastRefreshTime = onSetCurrentRefreshTime();
		listview.setRefreshTime(lastRefreshTime);

		listview.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				lsAnnuuncementEntity.clear();
				listview.setPullLoadEnable(true);
				startNum = 0;
				refresh();
			}

			@Override
			public void onLoadMore() {
				// Integer division turns the item count into the next page index, for example 30
				// items with psize 10 gives page 3 and offset 30.
				startNum = lsAnnuuncementEntity.size() / psize;
				refresh();
			}
		});

		// The fragment instance can outlive its view, so the list and page are reset before the
		// fresh request to avoid appending a second copy of earlier pages.
		lsAnnuuncementEntity.clear();
		startNum = 0;
		adapter = new AnnouncementAdapter(getActivity(), lsAnnuuncementEntity);
		adapter.setdata(lsAnnuuncementEntity);
		listview.setAdapter(adapter);
		refresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Global flag read and reset here, so each time it is set produces one full reload on the
		// next resume.
		if (Constants.materialsfresh) {
			lsAnnuuncementEntity.clear();
			startNum = 0;
			refresh();
			Constants.materialsfresh = false;
		}
	}

	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		// Unlike the health list's pattern, this one has no space and includes seconds.
		sdFormat.applyPattern("yyyyMMdd-HH:mm:ss");
		return sdFormat.format(current);
	}

	/**
	 * 刷新列表
	 */
	public void refreshview() {
		// The loading view is hidden even when there is no adapter.
		if (this.adapter != null && lsAnnuuncementEntity != null) {
			adapter.setdata(lsAnnuuncementEntity);
		}
		loading.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					refreshview();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public void sendMsg(int i) {
		Message msg = new Message();
		msg.what = i;
		handler.sendMessage(msg);
	}

	private void refresh() {
		String url = "http://service.example/interfaces/doclient/doclientOffice/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		paramMap.put("startNum", psize * startNum);
		paramMap.put("psize", psize);
		// The type is sent as the string "3", not as a number.
		paramMap.put("type", "3");
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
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

					// Parse errors are only logged; the finally block still stops the pull
					// indicator.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception ex) {
							LogUtil.e(TAG, ex.getMessage(), ex);
						} finally {
							listview.onRefreshComplete();
						}
					}

					private void failure() {
					}

					// The result string is a JSON array decoded via TypeToken. The list is pushed
					// to the adapter here and again by refreshview when message 1 arrives.
					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Type listType = new TypeToken<ArrayList<AnnouncementEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<AnnouncementEntity> reEntities = gson.fromJson(
								resultString, listType);
						lsAnnuuncementEntity.addAll(reEntities);
						adapter.setdata(lsAnnuuncementEntity);
						sendMsg(1);
						// Fewer than 10 items means the last page, so pull-up loading is disabled
						// until a pull-down re-enables it.
						if (reEntities.size() < 10) {
							listview.setPullLoadEnable(false);
						}
					}
				});
	}

}
