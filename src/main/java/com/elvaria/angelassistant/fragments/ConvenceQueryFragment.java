/*
 * Shows news items in a pull-to-refresh list paged ten at a time, and opens a detail screen for a
 * tapped item. The first request is made from onResume once per fragment instance. Later requests
 * come from ListRefreshLoadListener and from the retry view. Each response handler appends parsed
 * items to the shared list and posts message 1, whose handler runs refreshview to bind the adapter
 * or, if the list is still empty, to show the retry view. Network or parse failures stop the
 * refresh indicator, hide the loading view and show the retry view instead.
 */
package com.elvaria.angelassistant.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.NewsDetailActivity;
import com.elvaria.angelassistant.adapters.NewsListAdapter;
import com.elvaria.angelassistant.bean.NewsEntity;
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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ConvenceQueryFragment extends Fragment {

	private static final String TAG = "NewsFragment";
	/**
	 * Retry view: hidden while data is present, shown on an empty result or a failure, and tapping
	 * it reissues the current page request.
	 */
	private View defaultView;
	private View loading;
	private Activity activity = null;
	private PullLoadListView plaListNews = null;
	/** 数据信息 */
	private List<NewsEntity> lsNewsEntities = new ArrayList<NewsEntity>();
	/** listview适配器 */
	private NewsListAdapter newsListAdapter = null;
	/** 上次刷新时间 */
	private String lastRefreshTime = null;

	/**
	 * Zero-based page index; the offset sent to the server is psize times this value.
	 */
	private int startNum = 0;
	private int psize = 10;
	/**
	 * Guards onResume so that only the first resume triggers a load; nothing in this class resets
	 * it, so returning to the fragment does not reload.
	 */
	private boolean isrefresh = false;

	private static  SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
			
		};
	};
	/**
	 * Bound to the creating thread's looper; message 1 runs refreshview, which decides between
	 * showing the list and showing the retry view.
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
	
	public static ConvenceQueryFragment newInstance(){
		return new ConvenceQueryFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View newsLayout = inflater.inflate(R.layout.fragment_news, null);
		loading = newsLayout.findViewById(R.id.loading);
		// The loading view stays up from creation until the first response is handled.
		loading.setVisibility(View.VISIBLE);

		plaListNews = (PullLoadListView) newsLayout
				.findViewById(R.id.base_listview);
		plaListNews.setEmptyView(newsLayout.findViewById(R.id.heal_empty));
		// 设置是否显示加载更多功能
		plaListNews.setPullLoadEnable(true);
		plaListNews.setPullRefreshEnable(true);
		plaListNews.setPressed(true);
		lastRefreshTime = onSetCurrentRefreshTime();
		plaListNews.setRefreshTime(lastRefreshTime);

		defaultView = newsLayout
				.findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries with the current startNum and does not clear the list, so a failed
				// load-more asks for the same page again.
				loading.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				refresh();
			}
		});
		plaListNews.setXListViewListener(new ListRefreshLoadListener());
		// Creates and attaches the adapter before any data arrives, so later calls only hand it
		// the list.
		onRefreshAdapter();
		plaListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include header rows, so the header count is subtracted, e.g. with one
				// header a tap at position 3 maps to list index 2; taps are only handled when the
				// list reports at least one header.
				int headerCount = plaListNews.getHeaderViewsCount();
				if (headerCount > 0) {
					if (position - headerCount >= 0) {
						NewsEntity entity = lsNewsEntities.get(position
								- headerCount);
						// Items without a newsId are ignored, because the detail screen is keyed
						// by that id.
						if (entity != null && entity.newsId != null) {
							Intent intent = new Intent(activity,
									NewsDetailActivity.class);
							intent.putExtra("newsId", entity.newsId);
							startActivity(intent);
						}
					}
				}
			}
		});

		return newsLayout;
	}

	/**
	 * Creates the adapter lazily on the first call; every later call just passes the list to
	 * setdata again.
	 */
	private void onRefreshAdapter() {
		if (plaListNews != null) {
			if (newsListAdapter == null) {
				newsListAdapter = new NewsListAdapter(getActivity());
				newsListAdapter.setdata(lsNewsEntities);
				plaListNews.setAdapter(newsListAdapter);
			} else {
				newsListAdapter.setdata(lsNewsEntities);
			}
		}
	}
	
	private class ListRefreshLoadListener implements PullLoadListView.IXListViewListener {
		/**
		 * 刷新：清空数据后重新加载第一页
		 */
		@Override
		public void onRefresh() {
			// Clears the list before the request, so the first page replaces the old data instead
			// of being appended to it.
			lsNewsEntities.clear();//清除上一次刷新的数据
			plaListNews.setPullLoadEnable(true);
			startNum = 0;
			refresh();
		}

		@Override
		public void onLoadMore() {
			// Derives the next page from the count held, e.g. 30 items gives startNum 3 and offset
			// 30.
			startNum = lsNewsEntities.size() / psize;
			refresh();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Makes the first resume trigger the initial load, which onCreateView does not do.
		if (!isrefresh){
			refresh();
			isrefresh = true;
		}
	}
	public void sendMsg(int flag){
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		// Replaces the locale's default pattern, so the header shows the date and the time to the
		// minute.
		sdFormat.applyPattern("yyyy-MM-dd HH:mm");
		return sdFormat.format(current);
	}

	public void refreshview() {
		// An empty list after a response counts as no data, so the retry view appears in place of
		// the list.
		if ((lsNewsEntities != null) && (lsNewsEntities.size() > 0)) {
			onRefreshAdapter();
			// Stops the pull-to-refresh indicator once the rows are bound.
			plaListNews.onRefreshComplete();
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
		} else {
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
		}
	}

	private void refresh() {
		String url = "http://api.example/interfaces/doclient/doclientNews/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.getId());
		// Offset, not page number: page 3 with psize 10 sends 30.
		paramMap.put("startNum", psize*startNum);
		paramMap.put("psize", psize);
		paramMap.put("type", "3");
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
							// A parse error is handled like a network failure, so the user gets
							// the retry view.
							failure();
						} finally {
							plaListNews.onRefreshComplete();
						}
					}

					private void failure() {
						// Each view is null-checked because the response can arrive before or
						// after the view exists.
						if (plaListNews != null) {
							plaListNews.onRefreshComplete();
						}
						if (defaultView != null) {
							defaultView.setVisibility(View.VISIBLE);
						}
						if (loading != null) {
							loading.setVisibility(View.GONE);
						}
					}

					/**
					 * 解析数据
					 * 
					 * @param response
					 */
					private void parseData(JSONObject response) throws Exception {
						// A missing result key throws here and is routed to failure by success.
						String resultString = response.getString("result");
						java.lang.reflect.Type listType = new TypeToken<ArrayList<NewsEntity>>() {}.getType();

						Gson gson = new Gson();
						ArrayList<NewsEntity> newsList = gson.fromJson(resultString, listType);
						
						// Appends the new page; a pull-to-refresh has already cleared the list
						// beforehand.
						lsNewsEntities.addAll(newsList);
													
						// Hands the UI update to the handler, which runs refreshview.
						sendMsg(1);
						// Fewer than ten items means no further pages, so load-more is turned off
						// until the next refresh.
						if (newsList.size() < 10 ){
							plaListNews.setPullLoadEnable(false);
						}
						//解析数据，发消息刷新
					}
				});
	}
}
