/*
 * Shows a paged, pull-to-refresh list of news items fetched from the server for the numeric
 * category held in type, and opens a detail screen when an item is tapped. onResume sends the
 * first request, refresh posts the page parameters, and the response callback appends the parsed
 * NewsEntity objects to lsNewsEntities and signals the handler. Handler message 1 binds the list
 * to the adapter and hides the overlays; message 2 shows the retry view. The list, startNum and
 * isrefresh are fields of the fragment, so they outlive a recreated view.
 */
package com.elvaria.angelassistant.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.NewsActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDynamicFragment extends Fragment {

	private static final String TAG = "HealthNewsFragment";

	public static NewsDynamicFragment newInstance() {
		return new NewsDynamicFragment();
	}

	// 全局UI变量申明区
	private NewsActivity activity = null;
	protected PullLoadListView plaListNews = null; // 新闻列表
	protected View newsListHeader = null; // 定义新闻列表头部
	// 数据适配区
	protected List<NewsEntity> lsNewsEntities = new ArrayList<NewsEntity>();
	protected NewsListAdapter newsListAdapter = null;

	// 业务用到变量区
	private int startNum = 0;
	/**
	 * Page size. The request offset is psize * startNum, so startNum counts pages, not items.
	 */
	private int psize = 20;
	/**
	 * Set after the first load in onResume, so later resumes keep the current list instead of
	 * requesting it again.
	 */
	private boolean isrefresh = false;
	private View loading = null;
	/**
	 * Category sent as the type parameter. Subclasses overwrite it in onCreate, before the first
	 * request goes out.
	 */
	protected int type = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (NewsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.fragment_news, null);
		loading = newsLayout.findViewById(R.id.loading);
		// The spinner shows only when no entities are held yet, so a view recreated over an
		// already loaded list starts without it.
		loading.setVisibility(lsNewsEntities.isEmpty() ? View.VISIBLE : View.GONE);

		// 1.控件实例化
		plaListNews = (PullLoadListView) newsLayout
                .findViewById(R.id.base_listview);
		// 2.设置空列表页面
		plaListNews.setEmptyView(newsLayout.findViewById(R.id.heal_empty));

		// ///下拉刷新，上拉加载设置
		plaListNews.setPullLoadEnable(true);
		plaListNews.setPullRefreshEnable(true);
		plaListNews.setPressed(true);

		// defaultView is the retry view, shown when a load fails or returns nothing. A tap
		// re-requests with the current startNum and swaps the retry view for the spinner.
		defaultView = newsLayout.findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refresh(type);
				if (defaultView != null) {
					defaultView.setVisibility(View.GONE);
				}
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
		// 3.初始化新闻列表头部
		newsListHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_newslist_header, null);
		ImageView iv_home_cabin = (ImageView) newsListHeader
				.findViewById(R.id.iv_home_cabin);
		iv_home_cabin.setImageResource(R.drawable.ic_home_cabin);

		// 4.事件绑定区域
		plaListNews.setXListViewListener(new ListRefreshLoadListener());
		plaListNews
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions include header rows, so position - headerCount indexes
						// lsNewsEntities: one header and position 3 gives entity 2. Taps are
						// ignored unless the list reports at least one header.
						int headerCount = plaListNews.getHeaderViewsCount();
						int item = NewsActivity.mViewPager.getCurrentItem();
						if (headerCount > 0) {
							if (position - headerCount >= 0) {
								NewsEntity entity = lsNewsEntities
										.get(position - headerCount);
								if (entity != null && entity.newsId != null) {
									Intent intent = new Intent(activity,
											NewsDetailActivity.class);
									intent.putExtra("newsId", entity.newsId);
									// The detail type comes from the NewsActivity pager page: page
									// 0 sends 2, page 1 sends 3, and any other page sends no type
									// extra.
									if (item == 0) {
										intent.putExtra("type", 2);
									} else if (item == 1) {
										intent.putExtra("type", 3);
									}
									startActivity(intent);
								}
							}
						}
					}
				});

		// Dropping the old adapter makes onRefreshAdapter build and attach a new one, because the
		// freshly inflated list view has none.
		newsListAdapter = null;
		onRefreshAdapter();
		return newsLayout;
	}

	/**
	 * 刷新数据
	 */
	private void onRefreshAdapter() {
		// Nothing is bound before onCreateView has found the list. After that the adapter is
		// created once and later only handed the same list again.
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

	@Override
	public void onResume() {
		super.onResume();
		if (!isrefresh) {
			refresh(type);
			isrefresh = true;
		}
	}

	public void refreshview() {
		Log.i(TAG, newsListAdapter + "//" + lsNewsEntities);
		// A non-empty list is shown and an empty result leaves the retry view visible. Both paths
		// end the list's refresh or load indicator.
		if (lsNewsEntities != null && lsNewsEntities.size() > 0) {
			onRefreshAdapter();
			plaListNews.onRefreshComplete();
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
		} else {
			// 列表无数据
			plaListNews.onRefreshComplete();
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
		}
	}

	public void setDefaultView() {
		plaListNews.onRefreshComplete();
		if (defaultView != null) {
			defaultView.setVisibility(View.VISIBLE);
		}
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler() binds to the looper of the thread that built the fragment, so these view
			// updates run on that thread whichever thread calls sendMsg.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					refreshview();
					break;
				case 2: // 列表加载出错
					setDefaultView();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Static, so one client serves every instance and subclass of this fragment.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private View defaultView;

	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void refresh(int type) {
		String url = "http://api.example/interfaces/doclient/doclientNews/list.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Constants.userentity must already be set, because its id and hospitalId are read here.
		paramMap.put("userId", Constants.userentity.getId());
		// Offset in items: with psize 20, startNum 2 requests items starting at 40.
		paramMap.put("startNum", psize * startNum);
		paramMap.put("psize", psize);
		paramMap.put("type", type);
		paramMap.put("hospitalId", Constants.userentity.hospitalId);
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		syncHttpClient.post(activity, url, he, null,
				new MsgpackHttpResponseHandler(activity, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i(TAG, "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable e1) {
						Log.i(TAG, "onFailure===" + e1.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						parseData(response);
					}

					private void failure() {
						sendMsg(2);
					}

					private void parseData(JSONObject response) {
						// Any of these sends message 2 and shows the retry view: a missing
						// response, a missing or unreadable result field, an empty or "false"
						// result, or a null parse.
						String resultString = null;
						if (response == null) {

							sendMsg(2);
							return;
						}
						try {
							resultString = response.getString("result");
						} catch (JSONException e) {
							LogUtil.e("" + e.getMessage());
							sendMsg(2);
							return;
						}
						if (TextUtils.isEmpty(resultString)
								|| resultString.equals("false")) {

							sendMsg(2);
							return;
						}
						Type listType = new TypeToken<ArrayList<NewsEntity>>() {
						}.getType();
						Gson gson = new Gson();
						List<NewsEntity> reEntities = gson.fromJson(
								resultString, listType);

						if (reEntities != null) {
							// New items are appended, so onRefresh must clear the list before it
							// fetches page 0, or items would repeat.
							lsNewsEntities.addAll(reEntities);
							sendMsg(1);
							// A page shorter than 10 items is taken as the end of the list. It
							// turns off pull-to-load until the next pull-to-refresh turns it back
							// on.
							if (reEntities.size() < 10) {
								plaListNews.setPullLoadEnable(false);
							}
							Log.i(TAG, resultString);
						} else {

							sendMsg(2);
						}
					}
				});

	}

	/**
	 * 刷新事件监听器
	 */
	private class ListRefreshLoadListener implements
			PullLoadListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Resets to the first page: the list is cleared, load-more is re-enabled and startNum
			// is zeroed before the request.
			lsNewsEntities.clear();
			plaListNews.setPullLoadEnable(true);
			startNum = 0;
			refresh(type);
		}

		@Override
		public void onLoadMore() {
			// Advances one page. With psize 20, the second load-more requests offset 40.
			startNum++;
			refresh(type);
		}
	}
}
