/*
 * Lists the current user's votes fetched from a server and lets the user open the ones that can
 * still be voted on. onLoadScoreDataSet posts the user id, and the response handler parses the
 * "result" array into Vote objects. It then drops votes whose end time has passed, refreshes the
 * adapter, and broadcasts whether any remaining vote is still unvoted. Loading runs on view
 * creation, on every onResume, on pull-to-refresh after the list is cleared, and on a tap of the
 * empty-state view. The single lsVoteEntities list is shared by the handler, the adapter and the
 * item click listener.
 */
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
import com.elvaria.angelassistant.plugins.scorevote.VoteTwoDetailActivity;
import com.elvaria.angelassistant.plugins.scorevote.adapter.VoteAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.Vote;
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

public class VoteFragment extends Fragment {
	private static final String TAG = "VoteFragment";
	private PullLoadListView voteListView = null;
	private View loading = null;
	private View defaultView = null;
	private Activity activity = null;
	private VoteAdapter voteAdapter = null;
	/**
	 * Never reassigned: it is cleared and refilled in place, so the adapter and the click listener
	 * always read the same instance.
	 */
	private List<Vote> lsVoteEntities = new ArrayList<Vote>();

	/**
	 * A static client shared by every instance of the fragment; its onRequestFailed override
	 * returns null.
	 */
	private static SyncHttpClient httpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	public static VoteFragment newInstance() {
		return new VoteFragment();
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
		voteListView = (PullLoadListView) view.findViewById(R.id.ploadlistview);
		// Only pull-to-refresh is enabled, which matches onLoadMore being empty.
		voteListView.setPullLoadEnable(false);
		voteListView.setPullRefreshEnable(true);
		voteListView.setPressed(true);
		loading = view.findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		voteListView.setXListViewListener(new PullLoadListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getNewInfo();
			}

			@Override
			public void onLoadMore() {
			}
		});

		// Acts as the empty/retry view: it is hidden at first, shown by onRefreshAdapter when the
		// list is empty, and a tap on it brings back the spinner and reloads.
		defaultView = view.findViewById(R.id.loaded);
		defaultView.setVisibility(View.GONE);
		defaultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				defaultView.setVisibility(View.GONE);
				onLoadScoreDataSet();
			}
		});
		voteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Subtracts one from the row position to get the index into lsVoteEntities.
				Vote vote = lsVoteEntities.get(position - 1);

				long time = System.currentTimeMillis();
				if (vote != null) {
					// Opens the detail screen only when the current time is past vbeginTime and
					// vgradeState is 0. State 1 shows an "already voted" toast, and a vote that
					// has not begun shows a "not started yet" toast. Any other state does nothing.
					if (time > vote.getVbeginTime()) {
						if (vote.getVgradeState() == 0) {
							Intent intent = new Intent(getActivity(), VoteTwoDetailActivity.class);
							intent.putExtra("Vote", vote);
							getActivity().startActivity(intent);
						} else if (vote.getVgradeState() == 1) {
							Toast.makeText(getActivity(), "您已投过此项投票，不能重复投票", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "投票还未开始，请耐心等待", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// onResume follows onCreateView in the lifecycle, so the first display sends the request
		// both here and there.
		onLoadScoreDataSet();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		onLoadScoreDataSet();
	}

	/**
	 * Clears the list and notifies the adapter so that old rows disappear before the reload
	 * finishes.
	 */
	private void getNewInfo() {
		lsVoteEntities.clear();
		if (voteAdapter != null) {
			voteAdapter.notifyDataSetChanged();
		}
		onLoadScoreDataSet();
	}

	private void onLoadScoreDataSet() {
		final String url = "http://service.example/interfaces/hospital/vote/mylist.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);

		HttpEntity he = Utils.getHttpEntity(activity, paramMap);

		httpClient.post(activity, url, he, null, new MsgpackHttpResponseHandler(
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
					onRefreshAdapter();
				} finally {
					// Only stops the refresh indicator. The loading and retry views change in
					// onRefreshAdapter, reached from parseData or after an error.
					voteListView.onRefreshComplete();
				}
			}

			private void failure() {
			}

			private void parseData(JSONObject response) throws
					Exception {

				// "result" holds the JSON text of an array, which Gson parses into an ArrayList of
				// Vote through the TypeToken.
				String resultString = response.getString("result");
				Type listType = new TypeToken<ArrayList<Vote>>() {
				}.getType();
				Gson gson = new Gson();
				List<Vote> reEntities = gson.fromJson(resultString,
						listType);
				lsVoteEntities.clear();

				if (reEntities != null) {
					lsVoteEntities.addAll(reEntities);
				}

				long current = System.currentTimeMillis();
				boolean hasPending = false;
				// The loop walks reEntities and removes from lsVoteEntities, so the list being
				// iterated is never modified. For example, with three votes where one has ended
				// and one has state 0, two remain and hasPending becomes true.
				if (reEntities != null && reEntities.size() > 0) {
					// drop expired entries and note whether any are still unvoted
					for (int i = 0; i < reEntities.size(); i++) {
						if (current > reEntities.get(i).getVendTime()) {
							lsVoteEntities.remove(reEntities.get(i));
						} else if (reEntities.get(i).getVgradeState() == 0) {
							hasPending = true;
						}
					}
				}

				onRefreshAdapter();
				// The broadcast value is a 1/0 flag for "some vote pending", not a number of
				// votes.
				if (hasPending) {
					onSendUpdateBrodacast(1);
				} else {
					onSendUpdateBrodacast(0);
				}

			}

		});
	}

	/**
	 * Receivers of the "UpdateVoteStatusCount" action read the value from the "VoteStatusCount"
	 * extra. The method calls getActivity, so the fragment must be attached when it runs.
	 */
	protected void onSendUpdateBrodacast(int count) {
		Intent intent = new Intent();
		intent.setAction("UpdateVoteStatusCount");
		intent.putExtra("VoteStatusCount", count);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * With the pattern "yyyy MMdd-HH:mm", the year comes first, then month and day run together,
	 * followed by hour and minute.
	 */
	private String onSetCurrentRefreshTime() {
		long current = System.currentTimeMillis();
		SimpleDateFormat sdFormat = (SimpleDateFormat) DateFormat.getDateInstance();
		sdFormat.applyPattern("yyyy MMdd-HH:mm");
		return sdFormat.format(current);
	}

	/**
	 * An empty list shows the retry view in place of the spinner. Otherwise the adapter is created
	 * once and bound to the list, and later calls only pass the same list to it through
	 * setDataSet.
	 */
	public void onRefreshAdapter() {
		if (lsVoteEntities.size() <= 0) {
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.VISIBLE);
			}
		} else {
			if (voteAdapter == null) {
				voteAdapter = new VoteAdapter(getActivity());
				voteAdapter.setDataSet(lsVoteEntities);
				voteListView.setAdapter(voteAdapter);
			} else {
				voteAdapter.setDataSet(lsVoteEntities);
			}
			if (loading != null) {
				loading.setVisibility(View.GONE);
			}
			if (defaultView != null) {
				defaultView.setVisibility(View.GONE);
			}
		}
	}
}
