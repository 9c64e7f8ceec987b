/*
 * Shows the items of one Vote as a selectable grid and sends the chosen answers to the vote
 * server. The Vote arrives in the fragment arguments under "Vote", and each of its VoteTminfo
 * items becomes one VoteGvEntity shown by VoteGridViewAdapter. The answers are not kept here: the
 * commit button reads Constants.voteAnswerMap, which is filled outside this class. Only after the
 * server replies with a result of "true" is that shared map cleared, the vote count reset and the
 * hosting activity finished.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.plugins.scorevote.bean.Vote;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteGvEntity;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteTminfo;
import com.elvaria.angelassistant.selfViews.MultiGridView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class VoteGvFragment extends Fragment {
	/**
	 * GridView实例
	 */
	private MultiGridView voteGridView;
	/**
	 * 分数数据集
	 */
	private List<VoteGvEntity> list = new ArrayList<VoteGvEntity>();
	/**
	 * gridview适配器
	 */
	private VoteGridViewAdapter adapter;
	/**
	 * Activity的实例
	 */
	private Activity activity = null;
	/**
	 * 提交按钮
	 */
	private TextView commit;
	/**
	 * Unused by the code shown; vote is the only field that the arguments populate.
	 */
	private int pager;
	private VoteTminfo voteTminfo;
	private Vote vote;
	private String[] contents;

	public VoteGvFragment() {
	}

	public static VoteDetailFragment newInstance() {
		return new VoteDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is captured once so that the adapter, the toasts and the response handler can
		// use it after onCreate.
		activity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(
				R.layout.activity_vote_detail_type2, null);
		commit = (TextView) newsLayout.findViewById(R.id.vote_detail_type2_commit);
		voteGridView = (MultiGridView) newsLayout.findViewById(R.id.vote_detail_gridview);
		Bundle args = this.getArguments();
		if (args != null) {
			vote = (Vote) args.getSerializable("Vote");
			
			// The list is a field that survives view re-creation, so it is rebuilt only when it is
			// still empty and a Vote was passed; a list that already has entries is reused as is.
			if((list != null) && ((list.size()>0)||vote==null)){
				
			}else{
				Log.i("getVoteTminfoList", vote.getVoteTminfoList().size()+"");
				list = onLoadScoreDataSet();
			}
			
			// The adapter is handed the same list instance, so later changes to the list are
			// visible to it.
			adapter = new VoteGridViewAdapter(activity, list);
			voteGridView.setAdapter(adapter);
		}
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty shared answer map means nothing was chosen, so no request is sent and a
				// prompt is shown instead.
				if(Constants.voteAnswerMap.size()>0){
					onCommitVote();
				}else{
					Toast.makeText(activity, "您尚未选择投票", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return newsLayout;
	}

	/**
	 * 获取分数数据集
	 * 
	 * @return List<VoteGvEntity>
	 */
	private List<VoteGvEntity> onLoadScoreDataSet() {
		// Each item is mapped to one grid entity in the same order. Type and maxNum come from the
		// Vote itself, so they are identical on every entity; for example, a Vote with vrightNum 2
		// and three items gives three entities, each with maxNum 2.
		List<VoteGvEntity> lsvVoteGvEntities = new ArrayList<VoteGvEntity>();
		for (int j = 0; j < vote.getVoteTminfoList().size(); j++) {
			VoteGvEntity entity = new VoteGvEntity();
			entity.setType(vote.getVtype());
			entity.setVoId(vote.getVoteTminfoList().get(j).getVtId());
			entity.setGv_name(vote.getVoteTminfoList().get(j).getVcontent());
			entity.setMaxNum(vote.getVrightNum());
			entity.setHosVtId(vote.getVoteTminfoList().get(j).getHosVtId());
			entity.setGv_image(vote.getVoteTminfoList().get(j).getVimgSrc());
			lsvVoteGvEntities.add(entity);
		}
		return lsvVoteGvEntities;
	}
	protected void onCommitVote() {
		
		// Posts the answer set together with the identifying fields of the vote, the user and the
		// device.
		String url = "http://vote-server.example/interfaces/hospital/vote/save.action";

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("vid", vote.getVid());
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userName", Constants.userentity.getName());
		paramMap.put("vmCreateTime", vote.getVbeginTime());
		paramMap.put("vmClient", 0);
		paramMap.put("gmClientCode", DEVICE_ID);
		paramMap.put("hosVid", vote.getHosVid());
		paramMap.put("hospitalId", vote.getHospitalId());
		List<VoteAnswer> lsAnswers = new ArrayList<VoteAnswer>();
		// Every value in the shared map becomes one entry in voteAnswerList. The map keys are used
		// only for the lookup.
		Iterator<Long> iter = Constants.voteAnswerMap.keySet().iterator();
		while (iter.hasNext()) {
			Long gtid = iter.next();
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

					// The shared answers are cleared only after the reply has passed parseData. On
					// a failed reply they are kept, so the user can try again.
					private void success(JSONObject response) {
						try {
							parseData(response);
							Toast.makeText(activity, "提交完成", Toast.LENGTH_SHORT).show();
							Constants.voteNum = 0;
							activity.finish();
							Constants.voteAnswerMap.clear();
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
							failure();
						}
					}

					private void failure() {
						Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
					}

					private void parseData(JSONObject response) throws Exception {
						// getString throws if "result" is missing. That exception, like a result
						// other than exactly "true", ends up in the catch block of success and
						// shows the failure toast.
						String resultString = response.getString("result");
						
						Log.i("", resultString);
						if (!resultString.equals("true")) {
							throw new Exception("result: " + resultString);
						}
					}
				});
	}
}
