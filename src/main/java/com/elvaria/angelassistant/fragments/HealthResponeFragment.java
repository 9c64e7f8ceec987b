/*
 * Shows a pull-to-refresh, paged list of MissionEntity items fetched from the server. refresh()
 * posts heId, a start offset, the page size and type 4. Its response handler parses the "result"
 * array with Gson, appends it to lsMissionEntity, and sends message 1 to a Handler whose
 * refreshview() pushes the list into the adapter and hides the loading and reload views. Pulling
 * down clears the list and restarts at page 0, while pulling up works out the next page from the
 * list size. The first request comes from onResume, once per instance, guarded by isrefresh, and a
 * failed request shows the reload view, whose click requests again.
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
import com.elvaria.angelassistant.adapters.HealthRequestAdapter;
import com.elvaria.angelassistant.bean.MissionEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.BitmapSampleUtil;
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

/**
 * 健康教育
 */
public class HealthResponeFragment extends Fragment {

	/**
	 * 全局
	 */
	private static final String TAG = "HealthRequestFragment";

	/**
	 * Static, so one client is shared by every instance of this fragment.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}

	};

	/**
	 * 数据列表
	 */

	private HealthRequestAdapter adapter;
	/**
	 * 加载Loading页面
	 */
	private View loading;
	/**
	 * 错误显示页
	 */
	private View loaded;

	/**
	 * 创建实体类数据
	 */
	private List<MissionEntity> lsMissionEntity = new ArrayList<MissionEntity>();

	private PullLoadListView listview = null;

	private Set<Long> allOfficeIdSet = new HashSet<Long>();

	/**
	 * 刷新时间
	 */
	private String lastRefreshTime = null;

	private Activity activity = null;

	/**
	 * 上拉下加 起始数量与数量
	 */
	private int startNum = 0;
	/**
	 * Page size, sent as psize and multiplied by startNum to give the offset; parseData detects
	 * the last page by comparing against the literal 10, so both must change together.
	 */
	private int psize = 10;
	/**
	 * Set after the first request so onResume triggers loading only once for this instance.
	 */
	private boolean isrefresh = false;
	List<String> datas = new ArrayList<String>();

	public static HealthResponeFragment newInstance() {
		return new HealthResponeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because the response callbacks and the adapter use it after the view exists.
		activity = getActivity();
		for (int i = 0; i < lsMissionEntity.size(); i++) {
			datas.add(BitmapSampleUtil.IMAGES[i]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.layout_health_list, null);
		/* 加载提示页 */
		loading = newsLayout.findViewById(R.id.loading);
		listview = (PullLoadListView) newsLayout
				.findViewById(R.id.health_listview);
		// The empty view is shown by the list whenever the adapter reports no items.
		listview.setEmptyView(newsLayout.findViewById(R.id.health_list_empty));
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setPressed(true);
		lastRefreshTime = onSetCurrentRefreshTime();
		listview.setRefreshTime(lastRefreshTime);

		/* 重新加载 */
		loaded = newsLayout.findViewById(R.id.loaded);
		// The reload view swaps itself for the loading view and repeats the request with the
		// current startNum.
		loaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				loaded.setVisibility(View.GONE);
				refresh();
			}
		});

		listview.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The list is cleared before requesting page 0, because parseData appends rather
				// than replaces.
				lsMissionEntity.clear();
				listview.setPullLoadEnable(true);
				startNum = 0;
				refresh();
			}

			@Override
			public void onLoadMore() {
				// startNum is a page index, not an item offset: with 20 items and psize 10 it
				// becomes 2, and refresh() sends offset 2 * 10 = 20.
				startNum = lsMissionEntity.size() / psize;
				refresh();
			}
		});
		// The adapter gets the same list object that parseData appends to, so setdata after an
		// append shows the new items.
		adapter = new HealthRequestAdapter(activity, lsMissionEntity, datas);
		adapter.setdata(lsMissionEntity);
		listview.setAdapter(adapter);
		return newsLayout;
	}

	protected void refresh() {
		String url = "https://service.example/interfaces/doclient/healthEducation/educationList.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("heId", Constants.userentity.heId);
		// The server receives an item offset, for example page 3 with psize 10 gives 30.
		paramMap.put("startNum", psize * startNum);
		paramMap.put("psize", psize);
		paramMap.put("type", 4);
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

					// A parse error is logged and shows the reload view; the finally block ends
					// the pull indicator whether or not parsing succeeded.
					private void success(JSONObject response) {
						try {
							parseData(response);
							loading.setVisibility(View.GONE);
						} catch (Exception ex) {
							LogUtil.e(TAG, ex.getMessage(), ex);
							loading.setVisibility(View.GONE);
							loaded.setVisibility(View.VISIBLE);
						} finally {
							listview.onRefreshComplete();
						}
					}

					private void failure() {
						loading.setVisibility(View.GONE);
						loaded.setVisibility(View.VISIBLE);
						listview.onRefreshComplete();
					}

					// The "result" field holds a JSON array as a string, and the TypeToken carries
					// the generic ArrayList<MissionEntity> type to Gson. A missing field throws
					// here and is handled in success().
					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Type listType = new TypeToken<ArrayList<MissionEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<MissionEntity> miEntities = gson.fromJson(
								resultString, listType);
						Log.i("result", miEntities.toString());
						lsMissionEntity.addAll(miEntities);
						sendMsg(1);
						// A page shorter than 10 is treated as the last one, so pull-up loading is
						// turned off until the next pull-down re-enables it.
						if (miEntities.size() < 10) {
							listview.setPullLoadEnable(false);
						}
					}
				});
	};

	/**
	 * Routes the UI update through the Handler, so it runs on the looper thread the Handler was
	 * created on.
	 */
	public void sendMsg(int i) {
		Message msg = new Message();
		msg.what = i;
		handler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is acted on; any other code passes straight to the superclass.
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

	protected void refreshview() {
		if (this.adapter != null && lsMissionEntity != null) {
			adapter.setdata(lsMissionEntity);
			loading.setVisibility(View.GONE);
			loaded.setVisibility(View.GONE);
		} else {
			loaded.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * The pattern of the default date instance is replaced, so the locale only affects how the
	 * digits and symbols are printed.
	 */
	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		sdFormat.applyPattern("yyyy MMdd-HH:mm");
		return sdFormat.format(current);
	}

	@Override
	public void onResume() {
		super.onResume();
		// First resume only; later resumes keep the loaded list.
		if (!isrefresh) {
			refresh();
			isrefresh = true;
		}
	}

}
