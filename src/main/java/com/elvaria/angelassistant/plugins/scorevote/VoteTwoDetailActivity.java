/*
 * Hosts one vote as pages in a ViewPager. On create it loads the vote's items from the server,
 * then builds the pages: one VoteDetailFragment per item for vtype 0, or a single VoteGvFragment
 * grid for vtype 1. An "UpdateVoteUI" broadcast moves the pager forward one page. Leaving through
 * the title bar back button or the back key opens a dialog. Cancel clears the shared answer state
 * (Constants.voteAnswerMap, VoteDetailFragment.voteMap, Constants.voteNum) and finishes. Submit
 * posts the answers only when every item has one.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.scorevote.bean.Vote;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteTminfo;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class VoteTwoDetailActivity extends BaseActivity {
	/** viewpager */
	public static ViewPager myViewPager;
	private HealthPageFragAdapter adapter;
	private List<Fragment> fragments;
	/**
	 * Summary passed in the intent, used for the title, the vtype branch and the request vid. vote
	 * below holds the full record parsed from the server reply.
	 */
	private Vote voteEntity;
	private VoteDetailFragment fragment;
	private TextView title;
	private VoteLastPagerFragment lastPagerFragment;
	private Vote vote;
	/**
	 * One client shared by all instances. The failure hook returns null and does nothing else.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private List<VoteTminfo> list;
	private VoteGvFragment voteGvFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_vote_detail);
		// Subscribes to the "UpdateVoteUI" action that handleReceiver acts on.
		registerReceiver(new String[]{"UpdateVoteUI"});
		title = (TextView) findViewById(R.id.common_titlebar_title);
		myViewPager = (ViewPager) findViewById(R.id.vote_detail_viewpager);
		voteEntity = (Vote) getIntent().getSerializableExtra("Vote");
		title.setText(voteEntity.getVtitle());
		/* 加载投票表内容 */
		freshView();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static pager, so it is nulled only when
		// it still refers to the pager in this activity's layout.
		if (myViewPager != null
				&& myViewPager == findViewById(R.id.vote_detail_viewpager)) {
			myViewPager = null;
		}
		super.onDestroy();
	}

	/** 广播处理 */
	@Override
	public void handleReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		if ("UpdateVoteUI".equals(action)) {
			int pageCount = adapter.getCount();
			int curPosition = myViewPager.getCurrentItem();
			// Advances only while a later page exists. For example, with 3 pages, position 1 moves
			// to 2, and position 2 stays because 2 > 2 is false.
			if (myViewPager != null && (pageCount - 1 > curPosition)) {
				myViewPager.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.in_from_right));
				myViewPager.setCurrentItem(curPosition + 1);
			}
		}
	}

	/** 初始化ViewPager */
	private void onInitialViewPager() {
		fragments = new ArrayList<Fragment>();
		// list is null when the item load failed, so vtype 0 then gets no pages. A vtype other
		// than 0 or 1 also gets no pages, and the pager is set up with an empty adapter.
		if (voteEntity.getVtype() == 0 && list != null) {

			for (int i = 0; i < list.size(); i++) {
				Bundle args = new Bundle();
				fragment = new VoteDetailFragment();
				args.putInt("pager", list.size());
				args.putSerializable("Vote", vote);
				// Read before the add, so this is the page's own index: the first page gets 0, the
				// second 1, and so on.
				args.putInt("fragmentsSize", fragments.size());
				// Each page receives the whole Vote, the total page count and its own VoteTminfo
				// item.
				args.putSerializable("VoteTminfo", list.get(i));
				fragment.setArguments(args);
				fragments.add(fragment);
			}

		} else if (voteEntity.getVtype() == 1) {
			voteGvFragment = new VoteGvFragment();
			Bundle args = new Bundle();
			// The grid fragment builds all its cells from this one Vote.
			args.putSerializable("Vote", vote);
			voteGvFragment.setArguments(args);
			fragments.add(voteGvFragment);
		}
		adapter = new HealthPageFragAdapter(getSupportFragmentManager());

		myViewPager.setAdapter(adapter);
		// Each load starts on the first page.
		myViewPager.setCurrentItem(0);

	}

	/** 加载投票内容 */
	private void freshView() {
		String url = "http://vote-server.example/interfaces/hospital/vote/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("vid", voteEntity.getVid());
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		// The pages are built in the reply callback, because they need the parsed vote and list.
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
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

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
						} finally {
							// Runs even if parsing threw. In that case vote and list keep their
							// earlier values, which are null on first load, and the vtype checks
							// decide which pages can be built.
							onInitialViewPager();
						}
					}

					private void failure() {

					}

					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");
						Gson gson = new Gson();
						// The "result" field is itself a JSON string holding the full Vote. Its
						// vid is also stored in Constants.VOTE_VID, which onCommitVote sends.
						vote = gson.fromJson(resultString, Vote.class);
						Constants.VOTE_VID = vote.getVid();
						list = vote.getVoteTminfoList();
						Log.i("resultString", list.size() + "");
					}
				});
	}

	/**
	 * 标题栏返回按钮点击事件
	 */
	@Override
	public void onTitlebarBackKey(View view) {
		onShowSubmitAlertDlg();
	}

	/**
	 * 触摸屏的按键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press opens the dialog; auto-repeat events are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onShowSubmitAlertDlg();
		}
		// False is returned for every key, with or without the dialog.
		return false;
	}

	/** 显示选择投票提示框 */
	private void onShowSubmitAlertDlg() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_score, null);
		// The dialog is shown before its content is replaced, so the custom layout goes into an
		// already shown window.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView dialog_content = (TextView) layout
				.findViewById(R.id.dialog_content);
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		Button submit = (Button) layout.findViewById(R.id.dialog_submit);
		dialog_content.setText("是否要提交投票表");
		dialog_title.setText("提示");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel drops the pages and resets all shared answer state, so the next vote
				// opened starts with no selections.
				if (fragments != null) {
					fragments.clear();
				}
				Constants.voteNum = 0;
				Constants.voteAnswerMap.clear();
				VoteDetailFragment.voteMap.clear();
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// vote is still null if the item load never succeeded, and then submit does
				// nothing.
				if (vote == null) {
					return;
				}
				// Submission needs exactly one answer per item. For example, with 3 items, 3
				// answers are posted, while 2 answers give a toast chosen by vtype.
				if (Constants.voteAnswerMap.size() > 0
						&& Constants.voteAnswerMap.size() == vote
								.getVoteTminfoList().size()) {
					onCommitVote();
				} else if (vote.getVtype() == 0) {
					Toast.makeText(VoteTwoDetailActivity.this,
							"您尚未选择投票", Toast.LENGTH_SHORT).show();
				} else if (vote.getVtype() == 1) {
					Toast.makeText(VoteTwoDetailActivity.this,
							"您还有未选的投票，请全部选完再提交", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	protected void onCommitVote() {

		String url = "http://vote-server.example/interfaces/hospital/vote/save.action";

		TelephonyManager tm = (TelephonyManager) VoteTwoDetailActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Uses the vid stored in Constants when the items were parsed, not the one from the
		// intent.
		paramMap.put("vid", Constants.VOTE_VID);
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("userName", Constants.userentity.getName());
		paramMap.put("vmCreateTime", vote.getVbeginTime());
		paramMap.put("vmClient", 0);
		paramMap.put("gmClientCode", DEVICE_ID);
		paramMap.put("hosVid", vote.getHosVid());
		paramMap.put("hospitalId", vote.getHospitalId());
		List<VoteAnswer> lsAnswers = new ArrayList<VoteAnswer>();
		// Every value in the shared answer map becomes one entry of voteAnswerList, whichever
		// fragment produced it.
		Iterator<Long> iter = Constants.voteAnswerMap.keySet().iterator();
		while (iter.hasNext()) {
			Long gtid = iter.next();
			lsAnswers.add(Constants.voteAnswerMap.get(gtid));
			Constants.voteAnswerMap.get(gtid).getVtId();
			Log.i("answer", "submit: " + Constants.answerMap.get(gtid));
		}
		paramMap.put("voteAnswerList", lsAnswers);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {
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

					private void success(JSONObject response) {
						try {
							parseData(response);
							// Both answer maps are cleared only after a "true" result, so a failed
							// submit keeps the user's choices.
							VoteDetailFragment.voteMap.clear();
							Constants.voteAnswerMap.clear();
							Toast.makeText(VoteTwoDetailActivity.this, "提交完成",
									Toast.LENGTH_SHORT).show();
							Constants.voteNum = 0;
							finish();
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
							failure();
						}
					}

					private void failure() {
						Toast.makeText(VoteTwoDetailActivity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}

					private void parseData(JSONObject response) throws Exception {
						// A missing "result" field or any value other than exactly "true" throws.
						// success then catches it and shows the failure toast.
						String resultString = response.getString("result");

						Log.i("", resultString);
						if (!resultString.equals("true")) {
							throw new Exception("result: " + resultString);
						}
					}
				});
	}

	/** 更改viewpager的切换方式 */
	@SuppressLint("NewApi")
	public class DepthPageTransformer implements ViewPager.PageTransformer {
		/**
		 * Smallest scale a page reaches while it slides away.
		 */
		private static final float MIN_SCALE = 0.75f;

		@SuppressLint("NewApi")
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			// Pages fully off screen on either side (beyond -1 or 1) are hidden.
			if (position < -1) {
				view.setAlpha(0);
			} else if (position <= 0) {
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);
			} else if (position <= 1) {
				// The incoming page is pinned in place by a negative translation while it fades
				// and shrinks. At position 0.5: alpha 0.5, shift of half a page width, scale 0.75
				// + 0.25 * 0.5 = 0.875.
				view.setAlpha(1 - position);
				view.setTranslationX(pageWidth * -position);
				float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
						* (1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else {
				view.setAlpha(0);
			}
		}
	}

	class HealthPageFragAdapter extends FragmentPagerAdapter {
		public HealthPageFragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Reads the activity's fragments list at call time, so the adapter shows whatever list
			// onInitialViewPager last built.
			return (fragments != null ? fragments.get(position) : null);
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}
	}
}
