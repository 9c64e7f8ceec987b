/*
 * Shows a paged news list with pull-to-refresh, fetched with request type "2", and opens a detail
 * screen for a tapped item. The first onResume calls refresh(). It posts the user id, item offset,
 * page size and type through a client shared by every instance, and parseData appends the
 * Gson-parsed "result" array to lsNewsEntities. Parsing then posts message 1 to handler, and
 * refreshview() gives the list to the adapter and chooses between the list, the loading view and
 * the tap-to-retry view. Pull-to-refresh clears the list and starts again at page zero, while
 * load-more works out the next page from the list size.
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

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class DiagnosisNewsFragment extends Fragment {

	/**
	 * Set in onCreate; the HTTP calls and the detail Intent use it as their Context.
	 */
	private Activity activity = null;
	private PullLoadListView plaListNews = null;
	/**
	 * The same list object is handed to the adapter each time; onRefresh clears it and parseData
	 * appends to it, but nothing replaces it.
	 */
	private List<NewsEntity> lsNewsEntities = new ArrayList<NewsEntity>();
	private NewsListAdapter newsListAdapter = null;
	private String lastRefreshTime = null;
	/**
	 * A page index, not an item offset: refresh() sends psize * startNum, so page 2 with psize 10
	 * asks for offset 20.
	 */
	private int startNum = 0;
	/**
	 * Sent to the server as the page size; parseData tests page length against the literal 10, so
	 * the two must change together.
	 */
	private int psize = 10;
	/**
	 * Set after the first onResume, so later resumes keep the loaded items instead of fetching
	 * page zero again and appending it.
	 */
	private boolean isrefresh = false;
	/**
	 * loading shows while a request is pending; defaultView appears when nothing can be shown, and
	 * tapping it fetches again.
	 */
	private View loading,defaultView;

	/**
	 * Static, so one client serves every instance of this fragment; its failed-request hook is
	 * overridden to return null.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	public static DiagnosisNewsFragment newInstance() {
		return new DiagnosisNewsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes are not resolved against
		// container.
		final View contentView = inflater.inflate(
				R.layout.fragment_news, null);
		loading=contentView.findViewById(R.id.loading);
		// The loading view starts visible and the retry view hidden until the first response
		// arrives.
		loading.setVisibility(View.VISIBLE);
		plaListNews = (PullLoadListView) contentView
				.findViewById(R.id.base_listview);
		plaListNews.setEmptyView(contentView.findViewById(R.id.heal_empty));
		plaListNews.setPullLoadEnable(true);
		plaListNews.setPullRefreshEnable(true);
		plaListNews.setPressed(true);
		// The timestamp is taken once, when the view is built; later refreshes do not update it.
		lastRefreshTime = onSetCurrentRefreshTime();
		plaListNews.setRefreshTime(lastRefreshTime);
		defaultView=contentView.findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		// A retry sends the current startNum page again without clearing the list, then swaps back
		// to the loading view.
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refresh();
				if (defaultView != null)
					defaultView.setVisibility(View.GONE);
				if (loading != null)
					loading.setVisibility(View.VISIBLE);
			}
		});

		plaListNews.setXListViewListener(new ListRefreshLoadListener());
		// Attaches the adapter while the list is still empty, so the list view has an adapter
		// before any data comes in.
		onRefreshAdapter();
		plaListNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header rows first, so position - count indexes lsNewsEntities. A
				// tap is handled only when at least one header exists and the tap falls below the
				// headers.
				int count = plaListNews.getHeaderViewsCount();
				if (count > 0) {
					if (position - count >= 0) {
						NewsEntity entity = lsNewsEntities.get(position - count);
						if (entity != null
								&& entity.newsId != null) {
							// The detail screen gets only the entity's id, under the extra key
							// "newsId".
							Intent intent = new Intent(activity,
									NewsDetailActivity.class);
							intent.putExtra("newsId", entity.newsId);
							startActivity(intent);
						}
					}
				}

			}

		});
		return contentView;
	}


	private void onRefreshAdapter() {
		if (plaListNews != null) {
			// The first call creates the adapter and attaches it; later calls only pass the same
			// list to setdata.
			if (newsListAdapter == null) {
				newsListAdapter = new NewsListAdapter(getActivity());
				newsListAdapter.setdata(lsNewsEntities);
				plaListNews.setAdapter(newsListAdapter);
			} else {
				newsListAdapter.setdata(lsNewsEntities);
			}
		}
	}


	@Override
	public void onResume() {

		super.onResume();
		if(!isrefresh){
			refresh();
			isrefresh = true;
		}
	}

	private static final String TAG = "NewsFragment";

	/**
	 * Sends the flag to handler, so refreshview runs on the handler's thread instead of the thread
	 * that delivers the HTTP callback.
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
		// The cast relies on getDateInstance returning a SimpleDateFormat. applyPattern then swaps
		// the locale pattern for year, a space, month and day run together, a dash, and 24-hour
		// time.
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat
				.getDateInstance();
		sdFormat.applyPattern("yyyy MMdd-HH:mm");
		return sdFormat.format(currentTime);
	}

	public void refreshview() {

		// With at least one item, the adapter is refreshed and both loading and retry are hidden.
		// With none, the retry view is shown, so an empty result leaves it visible.
		if (lsNewsEntities != null && lsNewsEntities.size() > 0) {
			onRefreshAdapter();
			plaListNews.onRefreshComplete();
			if (defaultView != null)
				defaultView.setVisibility(View.GONE);
			if (loading != null)
				loading.setVisibility(View.GONE);
		} else {
			if (defaultView != null)
				defaultView.setVisibility(View.VISIBLE);
			if (loading != null)
				loading.setVisibility(View.GONE);
		}

	}

	private void refresh() {
		String url = "http://service.example/interfaces/doclient/doclientNews/list.action";
		Map<String, Object> map = new HashMap<String, Object>();
		// Constants.userentity must already be set, because its id is read without a null check.
		map.put("userId", Constants.userentity.getId());
		map.put("startNum", psize * startNum);
		map.put("psize", psize);
		map.put("type", "2");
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

					private void success(JSONObject response) {
						// A parse error is logged and handled like a network failure. Examples are
						// a missing "result" key (getString throws) or malformed JSON. The finally
						// block ends the pull animation on every path.
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
							failure();
						} finally {
							plaListNews.onRefreshComplete();
						}
					}

					// Ends the pull animation and shows the retry view in place of the loading
					// view.
					private void failure() {
						plaListNews.onRefreshComplete();
						if (defaultView != null)
							defaultView.setVisibility(View.VISIBLE);
						if (loading != null)
							loading.setVisibility(View.GONE);
					}

					private void parseData(JSONObject response)throws Exception {
						String result = response.getString("result");
						Type listType = new TypeToken<ArrayList<NewsEntity>>() {
						}.getType();
						Gson gson = new Gson();
						// If Gson yields null, for example for an empty string, addAll throws and
						// success() sends it to failure().
						ArrayList<NewsEntity> newsList = gson.fromJson(result,
								listType);
						// Appends and does not replace; onRefresh clears the list before page zero
						// is requested.
						lsNewsEntities.addAll(newsList);
						sendMsg(1);
						// a short page means there is nothing more to load
						if(newsList.size()<10){
							// For example, a page of 7 items turns load-more off until the next
							// pull-to-refresh turns it back on.
							plaListNews.setPullLoadEnable(false);
						}
					}
				});
	}

	private class ListRefreshLoadListener implements PullLoadListView.IXListViewListener {

		@Override
		public void onRefresh() {

			// The list is cleared and startNum reset to 0, so the next response replaces the shown
			// items; load-more is turned back on in case a short page switched it off.
			lsNewsEntities.clear();
			// 加载数据
			plaListNews.setPullLoadEnable(true);
			startNum = 0;
			refresh();

		}

		@Override
		public void onLoadMore() {

			// Integer division of the held count gives the next page: 20 items / psize 10 gives
			// page 2, which is offset 20.
			startNum = lsNewsEntities.size() / psize;
			// 加载数据
			refresh();
		}

	}
}
