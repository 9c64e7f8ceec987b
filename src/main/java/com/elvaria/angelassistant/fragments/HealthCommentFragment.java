/*
 * Shows a paged list of MissionEntity items with pull-to-refresh, fetched with the user's heId and
 * request type 5. The first onResume calls refresh(), which posts heId, item offset, page size and
 * type through a client shared by every instance. The Gson-parsed "result" array is appended to
 * lsMissionEntity, and message 1 goes to handler, whose refreshview() passes the list to the
 * adapter and hides the loading view. Pull-to-refresh clears the list and restarts at page zero,
 * while load-more works out the next page from how many items are held.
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

public class HealthCommentFragment extends Fragment {

	private Activity activity;
	private static final String TAG = "HealthRequestFragment";
	private HealthRequestAdapter adapter;
	/**
	 * The adapter is built around this list object; onRefresh clears it and parseData appends to
	 * it in place.
	 */
	private List<MissionEntity> lsMissionEntity = new ArrayList<MissionEntity>();
	private PullLoadListView listview = null;
	private Set<Long> allOfficeIdSet = new HashSet<Long>();
	private String lastRefreshTime = null;
	/**
	 * A page index: refresh() sends psize * startNum, so page 3 at psize 10 requests offset 30.
	 */
	private int startNum = 0;
	private int psize = 10;
	/**
	 * Becomes true after the first onResume, so returning to the fragment does not fetch and
	 * append page zero again.
	 */
	private boolean isrefresh = false;
	private View loading ;

	/**
	 * Static, so all instances of this fragment share one client; the failed-request hook returns
	 * null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used as the Context for the adapter and the HTTP request.
		activity = getActivity();
	}

	public static HealthCommentFragment newInstance() {
		return new HealthCommentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the root's layout_ attributes are not applied against
		// container.
		final View newsLayout = inflater.inflate(
				R.layout.layout_health_list, null);
		loading=newsLayout.findViewById(R.id.loading);
		listview = (PullLoadListView) newsLayout
				.findViewById(R.id.health_listview);
		listview.setEmptyView(newsLayout.findViewById(R.id.health_list_empty));
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setPressed(true);
		// Set once, when the view is created; nothing here updates it after later loads.
		lastRefreshTime = onSetCurrentRefreshTime();
		listview.setRefreshTime(lastRefreshTime);

		listview.setXListViewListener(new PullLoadListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing and resetting to page 0 makes the next response replace the items;
				// load-more is turned back on in case a short page switched it off.
				lsMissionEntity.clear();
				listview.setPullLoadEnable(true);
				startNum = 0;
				refresh();
			}

			@Override
			public void onLoadMore() {
				// For example, 20 held items / psize 10 gives page 2, which requests offset 20.
				startNum = lsMissionEntity.size() / psize;
				refresh();
			}
		});

		// The adapter gets the shared list together with a new, empty list of strings.
		adapter = new HealthRequestAdapter(activity, lsMissionEntity, new ArrayList<String>());
		listview.setAdapter(adapter);

		return newsLayout;
	}

	private void refresh() {

		String url = "https://service.example/interfaces/doclient/healthEducation/educationList.action";
		Map<String, Object> map = new HashMap<String, Object>();
		// Constants.userentity must be set before the first fetch, since heId is read from it
		// directly.
		map.put("heId", Constants.userentity.heId);
		map.put("startNum", psize * startNum);
		map.put("psize", psize);
		map.put("type", 5);
		HttpEntity he = Utils.getHttpEntity(activity, map);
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

					// Loading is hidden whether or not parsing throws, and the finally block ends the
					// pull animation.
					private void success(JSONObject response) {
						try {
							parseData(response);
							loading.setVisibility(View.GONE);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							loading.setVisibility(View.GONE);
						} finally {
							listview.onRefreshComplete();
						}
					}

					private void failure() {
          
					}

					private void parseData(JSONObject response)
							throws Exception {
						// getString throws if "result" is missing; success() catches it, logs it
						// and hides the loading view.
						String result = response.getString("result");
						Type listType = new TypeToken<ArrayList<MissionEntity>>() {
						}.getType();
						Gson gson = new Gson();
						// A null result from Gson makes the following addAll throw, and that is
						// handled by the same catch.
						List<MissionEntity> miEntities = gson.fromJson(result,
								listType);
						// New items are added after those already held; only onRefresh empties the
						// list.
						lsMissionEntity.addAll(miEntities);
						sendMsg(1);
						// a short page means there is nothing more to load
						if(miEntities.size()<10){
							// For example, a page of 4 items disables load-more until a
							// pull-to-refresh turns it back on.
							listview.setPullLoadEnable(false);
						}
						}
				});
	}

	/**
	 * Passes the flag to handler, so refreshview runs on the handler's thread, not on the one
	 * delivering the HTTP callback.
	 */
	public void sendMsg(int flag)

	{
		Message msg = new Message();

		msg.what = flag;

		handler.sendMessage(msg);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					refreshview();
					break;
				case 0:
					break;
				}

			}

			super.handleMessage(msg);

		}

	};

	private String onSetCurrentRefreshTime() {
		long currentTime = System.currentTimeMillis();
		// Depends on getDateInstance returning a SimpleDateFormat. The applied pattern gives year,
		// a space, month and day together, a dash, then 24-hour time.
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		sdFormat.applyPattern("yyyy MMdd-HH:mm");
		return sdFormat.format(currentTime);
	}

	protected void refreshview() {
		// Only adapter is null-checked; loading must already have been found by onCreateView.
		if (adapter != null && lsMissionEntity != null)
			adapter.setdata(lsMissionEntity);
		loading.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isrefresh){
			refresh();
			isrefresh = true;
		}
	}
}
