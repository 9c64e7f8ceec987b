package com.elvaria.angelassistant.plugins.scorevote.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.scorevote.ScoreDetailActivity;
import com.elvaria.angelassistant.plugins.scorevote.adapter.ScoreAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.Grade;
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

/**
 * Lists the user's grading items, reloads on every resume, and broadcasts whether any open item is
 * still ungraded.
 */
public class ScoreFragment extends Fragment implements ScoreDetailActivity.OnScoreStatus {
	private static final String TAG = "ScoreFragment";
	private PullLoadListView scoreListView = null;
	private View loading = null;
	private View defaultView = null;
	private Activity activity = null;
	private ScoreAdapter scoreAdapter = null;
	private List<Grade> lsScoreEntities = new ArrayList<Grade>();
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	/**
	 * The item last opened from the list; onScoreStatus marks it submitted.
	 */
	Grade entity;

	public static ScoreFragment newInstance() {
		return new ScoreFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_score, null);
		scoreListView = (PullLoadListView) view.findViewById(R.id.ploadlistview);
		scoreListView.setPullLoadEnable(false);
		scoreListView.setPullRefreshEnable(true);
		scoreListView.setPressed(true);
		loading = view.findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		defaultView = view.findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);

		// onResume runs after this and requests the list again.
		onLoadScoreDataSet();
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				getNewInfo();
			}
		});

		scoreListView.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getNewInfo();
			}

			@Override
			public void onLoadMore() {

			}
		});
		scoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (scoreListView != null) {
					// Header rows come before the data, so positions are shifted: with one header,
					// position 3 opens item 2. Taps on headers are ignored.
					int headerCount = scoreListView.getHeaderViewsCount();
					if (position >= headerCount) {
						entity = lsScoreEntities.get(position - headerCount);
						if (entity != null) {
							long time = System.currentTimeMillis();
							// Expired items were already dropped at load, so only the start time
							// and the graded state are checked here.
							if (time > entity.getGbeginTime()) {
								if (entity.getGgradeState() == 1) {
									ToastUtil.showMessage("您已经评论过,不能再评分");
								} else {
									Intent intent = new Intent(getActivity(), ScoreDetailActivity.class);
									intent.putExtra("Score", entity);
									getActivity().startActivity(intent);
								}
							} else {
								Toast.makeText(activity, "评分还未开始,请耐心等待", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getNewInfo();
	}

	private void getNewInfo() {
		// The list stays empty until a successful response refills it.
		lsScoreEntities.clear();
		if (scoreAdapter != null) {
			scoreAdapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}

	private void onLoadScoreDataSet() {
		final String url = "http://service.example/interfaces/hospital/grade/mylist.action";

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);

		syncHttpClient.post(activity, url, he, null, new MsgpackHttpResponseHandler(
				activity, url, false) {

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
				} finally {
					// Runs even when parsing throws, so the refresh indicator stops and an empty
					// list shows the retry view.
					scoreListView.onRefreshComplete();
					onRefreshAdapter();
				}
			}

			private void failure() {
			}

			private void parseData(JSONObject response) throws Exception {

				String resultString = response.getString("result");

				Type listType = new TypeToken<ArrayList<Grade>>() {
				}.getType();
				Gson gson = new Gson();
				List<Grade> reEntities = gson.fromJson(resultString, listType);
				// Cleared again here so each response replaces the list, even if two requests
				// overlap.
				lsScoreEntities.clear();

				lsScoreEntities.addAll(reEntities);
				long current = System.currentTimeMillis();
				boolean hasPending = false;
				if (reEntities != null && reEntities.size() > 0) {
					// drop expired entries and note whether any are still ungraded
					for (int i = 0; i < reEntities.size(); i++) {
						// Removes from lsScoreEntities while looping over reEntities, so the loop
						// index is unaffected.
						if (current > reEntities.get(i).getGendTime()) {
							lsScoreEntities.remove(reEntities.get(i));
						} else if (reEntities.get(i).getGgradeState() == 0) {
							hasPending = true;
						}
					}
					onRefreshAdapter();
				} else {
					// An empty result sends no broadcast. The finally block in success still shows
					// the retry view.
					return;
				}

				// The extra is a 1/0 flag, not a count of items.
				if (hasPending) {
					onSendUpdateBrodacast(1);
				} else {
					onSendUpdateBrodacast(0);
				}

			}

		});
	}

	protected void onSendUpdateBrodacast(int count) {
		Intent intent = new Intent();
		intent.setAction("UpdateScoreStatusCount");
		intent.putExtra("ScoreStatusCount", count);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Shows the retry view when empty. Otherwise it creates the adapter once and reuses it for
	 * later data.
	 */
	public void onRefreshAdapter() {
		if (lsScoreEntities.size() <= 0) {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
		} else {
			if (scoreAdapter == null) {
				scoreAdapter = new ScoreAdapter(getActivity());
				scoreAdapter.setDataSet(lsScoreEntities);
				scoreListView.setAdapter(scoreAdapter);
			} else {
				scoreAdapter.setDataSet(lsScoreEntities);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScoreStatus() {
		entity.setGsubmitState(1);
	}
}
