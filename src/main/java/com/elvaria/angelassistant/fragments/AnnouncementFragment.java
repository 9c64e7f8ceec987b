/*
 * Shows announcements in a pull-to-refresh list that loads them from the server ten at a time.
 * getNewInfo empties the list and requests the first page, while the load-more gesture works out a
 * page index from how many items are already held. refresh posts the paging parameters, and its
 * response handler parses the result array with Gson, appends it to the shared list and posts
 * message 1 so that refreshview rebinds the adapter and hides the loading view. A page with fewer
 * than ten items turns load-more off until the next full reload.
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
 * 公告
 */
public class AnnouncementFragment extends Fragment
{
    private static final String TAG = "AnnouncementFragment";
	private Activity activity;
	private PullLoadListView listview = null;
	/** 数据信息 */
	private List<AnnouncementEntity> lsAnnuuncementEntity = new ArrayList<AnnouncementEntity>();
	
	private Set<Long> allOfficeIdSet = new HashSet<Long>();
	private AnnouncementAdapter adapter;
	/**
	 * Timestamp text shown in the list header, set once when the view is created.
	 */
	private String lastRefreshTime = null;
	/**
	 * Zero-based page index; the request offset sent to the server is psize times this value.
	 */
	private int startNum = 0;
	/**
	 * Page size sent with each request; parseData checks a short page against the literal 10, not
	 * against this field.
	 */
	private int psize = 10;
	
	private View loading;

	/**
	 * Static, so one client is shared by every instance of this fragment; the overridden failure
	 * hook returns null.
	 */
	private static  SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
			
		};
	};
	/**
	 * Bound to the looper of the thread that creates the fragment; message 1 is the only one acted
	 * on, and it calls refreshview.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {

				switch (msg.what) {
				case 1:// 刷新列表
					refreshview();
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	public static AnnouncementFragment newInstance(){
		return new AnnouncementFragment();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_announcement, null);
		
		// 数据加载提示信息初始化
		loading = view.findViewById(R.id.loading);

		listview  = (PullLoadListView) view.findViewById(R.id.announcement_listview);
		// The empty view takes the list's place while the adapter has no rows.
		listview.setEmptyView(view.findViewById(R.id.empty));
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setPressed(true);
		lastRefreshTime = onSetCurrentRefreshTime();
		listview.setRefreshTime(lastRefreshTime);

		listview.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() { //刷新
				getNewInfo();
			}

			@Override
			public void onLoadMore() { //加载更多
				// Turns the item count into a page index, e.g. 20 items gives startNum 2 and a
				// request offset of 20.
				startNum = lsAnnuuncementEntity.size() / psize;
				refresh();
			}
		});
		// The adapter is given the same list instance that the response handler appends to.
		adapter = new AnnouncementAdapter(getActivity(), lsAnnuuncementEntity);
		adapter.setdata(lsAnnuuncementEntity);
		listview.setAdapter(adapter);
		listview.setSelection(0);
		// Loads the first page as soon as the view exists.
		getNewInfo();
		return view;
	}
	@Override
	public void onResume(){
		super.onResume();
		// The shared flag is consumed here: after one reload it is reset, so later resumes do not
		// reload until it is set again.
		if (Constants.isrefresh){
			getNewInfo();
			Constants.isrefresh = false;
		}
	}
	
	private void getNewInfo(){
		// Clearing first and notifying the adapter makes old rows vanish before the new page
		// arrives.
		lsAnnuuncementEntity.clear();;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Re-enables load-more, which a short page may have turned off.
		listview.setPullLoadEnable(true);
		startNum = 0;
		refresh();
	}

	/**
	 * 获取更新的当前日期、时间值
	 * @return String 时间值
	 */
	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		// Replaces the locale's default pattern, so the header shows year, month and day, then
		// time to the second.
		sdFormat.applyPattern("yyyyMMdd-HH:mm:ss");
		return sdFormat.format(current);
	}
	
	public void refreshview(){

		if ((adapter != null) && (lsAnnuuncementEntity != null)) {
			adapter.setdata(lsAnnuuncementEntity);
			// Only a first-page load scrolls back to the top; appended pages keep the current
			// position.
			if (startNum == 0) {
				listview.setSelection(0);
			}
		}
        // Hides the loading indicator whether or not any data arrived.
        loading.setVisibility(View.GONE);
	}

	public void sendMsg(int flag){
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void refresh() {
		String url = "http://api.example/interfaces/doclient/doclientOffice/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		// Offset, not page number: page 2 with psize 10 sends 20.
		paramMap.put("startNum", psize*startNum);
		paramMap.put("psize", psize);
		paramMap.put("type", "1");
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		syncHttpClient.post(activity, url, he,
				null, new MsgpackHttpResponseHandler(activity, url, false) {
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

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							// A parse failure still posts message 1, so refreshview hides the
							// loading view.
							sendMsg(1);
						} finally {
							// Stops the pull indicator on both the success path and the error
							// path.
							listview.onRefreshComplete();
						}
					}

					private void failure() {
					}

					/**
					 * 解析数据
					 * 
					 * @param response
					 */
					private void parseData(JSONObject response) throws Exception {
						// A missing result key throws here, and success catches it.
						String resultString = response.getString("result");
						java.lang.reflect.Type listType = new TypeToken<ArrayList<AnnouncementEntity>>() {}.getType();

						Gson gson = new Gson();
						List<AnnouncementEntity> reEntities = gson.fromJson(resultString, listType);
						
						// Appends rather than replaces; a full reload has already cleared the list
						// through getNewInfo.
						lsAnnuuncementEntity.addAll(reEntities);
													
						adapter.setdata(lsAnnuuncementEntity);
						if (startNum == 0) {
							listview.setSelection(0);
						}
						sendMsg(1);
						// Fewer than ten items means the server has no further pages, so load-more
						// is turned off.
						if (reEntities.size()  < 10 ){
							listview.setPullLoadEnable(false);
						}
					}
				});
	}
}
