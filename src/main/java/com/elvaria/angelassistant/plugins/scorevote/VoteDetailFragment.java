/*
 * Shows one question of a vote as a single-choice list. On the page that carries the commit
 * control, it also sends all collected answers to the server. Options are parsed from the Vote's
 * vselectSet string and cached per question id in the static voteMap, so fragments recreated for
 * the same question reuse one entity list. Answers are read from Constants.voteAnswerMap, and
 * commit proceeds only when that map holds one entry per VoteTminfo in the vote. A successful
 * response clears both shared maps and finishes the host activity.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.scorevote.adapter.VoteDetailAdapter;
import com.elvaria.angelassistant.plugins.scorevote.bean.Vote;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteDetailEntity;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteEntity;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteTminfo;
import com.elvaria.angelassistant.selfViews.MyListView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class VoteDetailFragment extends Fragment {

	/**
	 * 投票表Map
	 */
	public static Map<Long, List<VoteDetailEntity>> voteMap = new HashMap<Long, List<VoteDetailEntity>>();

	private Activity activity = null;
	private TextView commit;
	private TextView voteContent;
	private MyListView voteListView;
	private VoteEntity voteEntity;
	private Vote vote;
	private VoteTminfo voteTminfo;
	private VoteDetailAdapter voteDetailAdapter;
	/**
	 * Option texts come from vselectSet split on ";", so "A;B;C" gives three options. The field
	 * stays null when vselectSet is null.
	 */
	private String[] contents;
	private int position;
	private int pager;
	private List<VoteDetailEntity> list = null;


	/**
	 * 创建新实例
	 */
	public static VoteDetailFragment newInstance() {
		return new VoteDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.vote_detail_last_pager,
				null);
		voteListView = (MyListView) newsLayout
				.findViewById(R.id.last_vote_detail_listview);
		voteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		voteContent = (TextView) newsLayout
				.findViewById(R.id.last_vote_detail_content);
		commit = (TextView) newsLayout
				.findViewById(R.id.last_vote_detail_commit);
		// Precondition: the arguments must carry "pager", "Vote", "fragmentsSize" and
		// "VoteTminfo", since voteTminfo is read again after this block.
		Bundle args = getArguments();
		if (args != null) {
			pager = args.getInt("pager");
			vote = (Vote) args.getSerializable("Vote");
			position = args.getInt("fragmentsSize");
			voteTminfo = (VoteTminfo) args.getSerializable("VoteTminfo");
			if (vote.getVselectSet() != null)
				contents = vote.getVselectSet().split(";");
			// The commit control shows only when pager equals fragmentsSize plus one, for example
			// pager 4 with fragmentsSize 3. Otherwise it keeps the layout's default visibility.
			if (pager == (position + 1)) {
				commit.setVisibility(View.VISIBLE);
			}
			// A missing or empty cached list is rebuilt and stored. An empty build, when there are
			// no options, is stored too, so the next view creation builds it again.
			list = voteMap.get(voteTminfo.getVtId());
			if (list == null || list.size() <= 0) {
				list = onLoadScoreDataSet(vote.getVtype(),
						voteTminfo.getVtId(), voteTminfo.getHosVtId());
				voteMap.put(voteTminfo.getVtId(), list);
			}
			voteDetailAdapter = new VoteDetailAdapter(activity, list);
			voteListView.setAdapter(voteDetailAdapter);
		}
		voteContent.setText(voteTminfo.getVcontent());

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three outcomes. A vote with a non-null vgradeState is refused. An
				// ungraded vote submits only when the answer count equals the question count; with
				// 5 questions and 4 answers, the unfinished toast shows instead.
				if (vote.getVgradeState() == null) {
					if (Constants.voteAnswerMap.size() == vote
							.getVoteTminfoList().size()) {
						onCommitVote();
					} else {
						Toast.makeText(activity, "您还有未选的投票，请全部选完再提交",
								Toast.LENGTH_SHORT).show();
					}
				} else if (vote.getVgradeState() != null) {
					Toast.makeText(activity, "您已投过此项投票，不能重复投票",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return newsLayout;
	}

	/**
	 * 提交投票结果
	 */
	protected void onCommitVote() {
		String url = "http://vote.example/interfaces/hospital/vote/save.action";

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(activity.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		// The request body carries the vote and hospital ids, the user from Constants.userentity,
		// the vote's begin time as vmCreateTime, a fixed client value of 0 and the device id.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vote.getVid());
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userName", Constants.userentity.getName());
		paramMap.put("vmCreateTime", vote.getVbeginTime());
		paramMap.put("vmClient", 0);
		paramMap.put("vmClientCode", DEVICE_ID);
		paramMap.put("hosVid", vote.getHosVid());
		paramMap.put("hospitalId", vote.getHospitalId());
		List<VoteAnswer> lsAnswers = new ArrayList<VoteAnswer>();
		// Adds one VoteAnswer per key of voteAnswerMap, in the map's iteration order. The log line
		// reads answerMap, which is a different map.
		for (Long gtid : Constants.voteAnswerMap.keySet()) {
			lsAnswers.add(Constants.voteAnswerMap.get(gtid));
			Log.i("answer", "submit: " + Constants.answerMap.get(gtid));
		}
		paramMap.put("voteAnswerList", lsAnswers);
		HttpEntity he = Utils.getHttpEntity(activity, paramMap);
		AppContext.getHttpClient().post(activity, url, he, null,
				new MsgpackHttpResponseHandler(activity, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i("", "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable e) {
						Log.i("", "onFailure===" + e.getMessage());
						failure();
					}

					// Any exception from parsing, including a missing "result" key, lands in the
					// catch and shows the failure toast. The shared maps are then left as they
					// were, so commit can be pressed again with the same answers.
					private void success(JSONObject response) {
						try {
							parseData(response);
							VoteDetailFragment.voteMap.clear();
							Constants.voteAnswerMap.clear();
							Toast.makeText(activity, "提交成功",
									Toast.LENGTH_SHORT).show();
							activity.finish();
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
							failure();
						}
					}

					private void failure() {
						Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
					}

					// Only the exact string "true" counts as success. Any other value, such as
					// "false", is thrown so that success() reports failure.
					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Log.i("", resultString);
						if (!resultString.equals("true")) {
							throw new Exception("result: " + resultString);
						}
					}
				});
	}

	/**
	 * 加载选填数据列表
	 */
	private List<VoteDetailEntity> onLoadScoreDataSet(int type, long vtId,
													  long hosVtId) {
		// Builds one entity per option in contents, each tagged with the same question id, type
		// and hosVtId. Three options give three entities that all carry vtId, and null contents
		// give an empty list.
		List<VoteDetailEntity> lsvVoteDetailEntities = new ArrayList<VoteDetailEntity>();
		if (contents == null) {
			return lsvVoteDetailEntities;
		}

		for (int j = 0; j < contents.length; j++) {
			VoteDetailEntity entity = new VoteDetailEntity();
			entity.setVoteContent(contents[j]);
			entity.setVoteId(vtId);
			entity.setType(type);
			entity.setHosVtid(hosVtId);
			lsvVoteDetailEntities.add(entity);
		}
		return lsvVoteDetailEntities;
	}

}
