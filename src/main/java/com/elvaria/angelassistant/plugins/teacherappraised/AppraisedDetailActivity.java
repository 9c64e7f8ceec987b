/*
 * Shows the full appraisal form for one teacher record, received as a serialized intent extra, as
 * a swipeable sequence of fragment pages, and submits the answers. onCreate finds the views first,
 * then requests the appraisal data by the record's podId and the user's hospital; the page list is
 * built and attached to the ViewPager only once that response arrives. State is shared with the
 * page fragments through static fields in Constants and AppraisedDetailSelectedFragment: the
 * running total, the per-question answer maps, earlier answer lists, scores and overall
 * impressions. An "UpdateVoteUI" broadcast refreshes the total and moves one page forward, and the
 * title-bar back, title-bar submit and hardware back actions all open a confirmation dialog that
 * either submits both appraisal records or discards the shared state and closes.
 */
package com.elvaria.angelassistant.plugins.teacherappraised;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.adapter.TeacherDetailAdapter;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepRevtchListEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.MapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsa;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsb;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDetailDepFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDetailImpressFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDetailSelectedFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDetailWriteFragment;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 教师评价详情界面
 */
public class AppraisedDetailActivity extends BaseActivity implements TeacherDetailAdapter.OnPagerSkipListener {
	private TextView uiTitle = null;
	private ViewPager myViewPager;
	private HealthPageFragAdapter adapter;
	private List<Fragment> fragments;
	private AppraisedDetailSelectedFragment selectedFragment = null;
	private AppraisedDetailWriteFragment writeFragment = null;
	private AppraisedDetailDepFragment depFragment = null;
	private AppraisedDetailImpressFragment impressFragment = null;
	/**
	 * Department-side block of the loaded data; its id goes into the "ks" record on submit, and it
	 * is passed to the "ks" impression page.
	 */
	private DepMapEntity entity = null;
	/**
	 * Questions from the department block; each becomes a selected-fragment page right after the
	 * "dj" impression page, and their count decides where the header switches to the department
	 * name.
	 */
	private List<DepRevtchListEntity> lsDepRevtchListEntities = null;
	/**
	 * Questions from the teaching block; their pages come last, after the "ks" impression page.
	 */
	private List<DepRevtchListEntity> lsTeacherRevtchListEntities = null;
	private MapEntity mapEntity = null;
	/**
	 * Teaching-side block; it is passed to the write, "dj" impression and department pages, and
	 * its id goes into the "dj" record.
	 */
	private TeachMapEntity teachMapEntity = null;
	/**
	 * Read from the launching intent; the data request, the page bundles and both submitted
	 * records read its podId, ids and names.
	 */
	private TeacherAppraisedEntity teacherAppraisedEntity = null;
	private Button commit;
	private TextView scoreNum = null;
	public static Map<Long, AppraisedDetailSelectedFragment> map = new HashMap();
	private TextView teacherDep;
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private Tevtchdetailsa saTevtchdetailsa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(new String[]{"UpdateVoteUI"});
		setContentView(R.layout.activity_evaluate_detail);
		// Must be set before onLoadScoreDataSet, which reads its podId to build the request.
		teacherAppraisedEntity = (TeacherAppraisedEntity) getIntent().getSerializableExtra("TeacherAppraisedEntity");

		// Views are found first because parseData writes scoreNum and onInitialViewPager uses
		// myViewPager and teacherDep once the response arrives.
		onInitializedUI();
		onLoadScoreDataSet();

	}

	@Override
	public void handleReceiver(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("UpdateVoteUI".equals(action)) {
			onSkipPage();
			int pageCount = adapter.getCount();
			int position = myViewPager.getCurrentItem();
			// Advances only when a later page exists: with 8 pages and page 6 showing, 7 > 6 so
			// page 7 opens; on page 7 nothing moves.
			if (myViewPager != null && (pageCount - 1) > position) {
				myViewPager.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
				myViewPager.setCurrentItem(position + 1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter holds one static listener, so it is set only while this activity is resumed
		// and cleared again in onPause.
		TeacherDetailAdapter.setOnPagerSkipListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TeacherDetailAdapter.setOnPagerSkipListener(null);
	}

	@Override
	public void onSkipPage() {
		// The Handler posts to the current thread's looper, and the shared
		// Constants.appraisedScore is read only when the 200 ms delay has passed, not at call
		// time.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (scoreNum != null) {
					scoreNum.setText("总分：" + Constants.appraisedScore + "分");
				}
			}
		}, 200);

	}

	/**
	 * 初始化页卡
	 */
	private void onInitialViewPager() {

		// Page order: write page, "dj" impression, one page per department question, department
		// page, "ks" impression, then one page per teaching question. With 3 and 2 questions that
		// makes 2 + 3 + 2 + 2 = 9 pages.
		fragments = new ArrayList<Fragment>();
		writeFragment = new AppraisedDetailWriteFragment();
		Bundle writeBundle = new Bundle();
		writeBundle.putSerializable("teachMapEntity", teachMapEntity);
		writeFragment.setArguments(writeBundle);
		fragments.add(writeFragment);
		impressFragment = new AppraisedDetailImpressFragment();
		Bundle djImpressBundle = new Bundle();
		djImpressBundle.putSerializable("teachMapEntity", teachMapEntity);
		djImpressBundle.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
		djImpressBundle.putString("type", "dj");
		impressFragment.setArguments(djImpressBundle);
		fragments.add(impressFragment);// 这里多一个评价印象

		if (lsDepRevtchListEntities != null && lsDepRevtchListEntities.size() > 0) {
			for (int i = 0; i < lsDepRevtchListEntities.size(); i++) {
				// The header starts on the teacher's name whenever the first question group is
				// non-empty.
				teacherDep.setText(teacherAppraisedEntity.getUserName());
				selectedFragment = new AppraisedDetailSelectedFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("DepRevtchListEntity", lsDepRevtchListEntities.get(i));
				bundle.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
				// Earlier answers are paired with questions by index; a question beyond the end of
				// that list gets no "sb" entry.
				if (Constants.teacherListB != null && Constants.teacherListB.size() > i) {
					bundle.putSerializable("sb", Constants.teacherListB.get(i));
				}
				selectedFragment.setArguments(bundle);
				fragments.add(selectedFragment);
			}

		}
		// This page marks where the department half begins; onPageSelected uses the same boundary
		// to switch the header.
		depFragment = new AppraisedDetailDepFragment();
		Bundle depBundle = new Bundle();
		depBundle.putSerializable("teachMapEntity", teachMapEntity);
		depFragment.setArguments(depBundle);
		fragments.add(depFragment);
		impressFragment = new AppraisedDetailImpressFragment();
		Bundle ksImpressBundle = new Bundle();
		ksImpressBundle.putSerializable("depMapEntity", entity);
		ksImpressBundle.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
		ksImpressBundle.putString("type", "ks");
		impressFragment.setArguments(ksImpressBundle);
		fragments.add(impressFragment);// 这里多一个评价印象

		if (lsTeacherRevtchListEntities != null && lsTeacherRevtchListEntities.size() > 0) {
			for (int i = 0; i < lsTeacherRevtchListEntities.size(); i++) {
				selectedFragment = new AppraisedDetailSelectedFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("DepRevtchListEntity", lsTeacherRevtchListEntities.get(i));
				bundle.putSerializable("TeacherAppraisedEntity", teacherAppraisedEntity);
				// Same index pairing as above, using the answer list taken from the teaching
				// block.
				if (Constants.depListB != null && Constants.depListB.size() > i) {
					bundle.putSerializable("sb", Constants.depListB.get(i));
				}
				selectedFragment.setArguments(bundle);
				fragments.add(selectedFragment);
			}
		}
		// Created only after the list is complete; the adapter reads the fragments field directly
		// for its items and count.
		adapter = new HealthPageFragAdapter(getSupportFragmentManager());
		// 在viewpager里面添加fragment
		myViewPager.setAdapter(adapter);
		// 设置当前显示哪个页卡
		myViewPager.setCurrentItem(0);

	}

	/**
	 * 初始化界面UI
	 */
	private void onInitializedUI() {
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText(getResources().getString(R.string.title_activity_teach_appraise_detail));
		commit = (Button) findViewById(R.id.common_titlebar_assistant);
		scoreNum = (TextView) findViewById(R.id.activity_appraised_detail_score_num);
		teacherDep = (TextView) findViewById(R.id.activity_appraised_teacher_dep);
		scoreNum.setText("总分：" + Constants.appraisedScore + "分");
		myViewPager = (ViewPager) findViewById(R.id.viewPager);
		commit.setVisibility(View.VISIBLE);
		commit.setBackgroundResource(R.drawable.submit_img);
		commit.setText("提交");
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Pages up to first-group size + 1 belong to the teacher half. With 3 department
				// questions, pages 0 to 4 show the user name and page 5, the department page,
				// onwards show the department name.
				if (arg0 > (lsDepRevtchListEntities != null ? lsDepRevtchListEntities.size() : 0) + 1) {
					teacherDep.setText(teacherAppraisedEntity.getDepName());
				} else {
					teacherDep.setText(teacherAppraisedEntity.getUserName());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 加载界面数据
	 */
	private void onLoadScoreDataSet() {
		String url = "http://server.example/interfaces/hospital/appraise/appraiseInfo.action";
		 Map<String,Object> param = new HashMap<String, Object>();
		 param.put("podId", teacherAppraisedEntity.getPodId());
		 param.put("hospitalId", Constants.userentity.hospitalId);
		 HttpEntity he = Utils.getHttpEntity(this, param);
		// The callbacks run the parse on success and a toast on failure; on success the pager is
		// built whatever the parse outcome.
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i("", "onFailure===" + error.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
				} finally {
					// In a finally block, so a parse error still builds the pager; the question
					// lists then stay null and only the four fixed pages appear.
					onInitialViewPager();
				}
			}

			private void failure() {
				showToast("数据加载失败，请返回后重试");
			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				Gson gson = new Gson();
				mapEntity = gson.fromJson(resultString, MapEntity.class);
				entity = mapEntity.getDepMap();
				teachMapEntity = mapEntity.getTeachMap();
				lsDepRevtchListEntities = entity.getDepRevtchList();
				lsTeacherRevtchListEntities = teachMapEntity.getTeachRevtchList();
				if (entity.getTevtBList() != null && entity.getTevtBList().size() > 0) {
					// The total is the sum of both blocks' overall scores, e.g. 40 + 35 gives 75,
					// but only when the department block carries earlier answers; otherwise it is
					// reset to 0.
					Constants.appraisedScore = entity.getOvesco() + teachMapEntity.getOvesco();
					Constants.teacherListB = entity.getTevtBList();
					scoreNum.setText("总分：" + Constants.appraisedScore + "分");
				} else {
					Constants.appraisedScore = 0;
					Constants.teacherListB = null;
					scoreNum.setText("总分：" + Constants.appraisedScore + "分");
				}
				// Checked separately from the department block, so each shared answer list can be
				// null on its own.
				if (teachMapEntity.getTevtBList() != null && teachMapEntity.getTevtBList().size() > 0) {
					Constants.depListB = teachMapEntity.getTevtBList();
				} else {
					Constants.depListB = null;
				}
			}

		});
	}

	/**
	 * 显示提交评价确认对话框
	 */
	private void onShowSubmitAlertDlg() {
		RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_score, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(dialogLayout);
		((TextView) dialogLayout.findViewById(R.id.dialog_content)).setText("是否提交您的评价信息？");
		Button cancel = (Button) dialogLayout.findViewById(R.id.dialog_cancel);
		Button submit = (Button) dialogLayout.findViewById(R.id.dialog_submit);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling discards the shared total and the selected-answer map and closes
				// without submitting, so the next appraisal starts from zero.
				Constants.appraisedScore = 0;
				AppraisedDetailSelectedFragment.appraisedMap.clear();
				AppraisedDetailActivity.this.finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Null lists mean the load never parsed, so submission is blocked. Otherwise the
				// answers in both shared maps must cover every question: with 4 + 3 questions, at
				// least 7 answers in total are needed.
				if (lsDepRevtchListEntities == null || lsTeacherRevtchListEntities == null)
					showToast("数据加载失败，请返回后重试");
				else if ((Constants.teacherAnswerMap.size() + Constants.depAnswerMap.size()) >= (lsDepRevtchListEntities
						.size() + lsTeacherRevtchListEntities.size()))
					onCompleteSubmit();
				else
					showToast("您还有未评价的信息，请您填完所有信息再提交");

			}
		});
	}

	/**
	 * 提交评价
	 */
	protected void onCompleteSubmit() {
		String url = "http://server.example/interfaces/hospital/appraise/saveAppraise.action";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", Constants.userentity.id);
		param.put("podId", teacherAppraisedEntity.getPodId());
		List<Tevtchdetailsa> saList = new ArrayList<Tevtchdetailsa>();
		List<Tevtchdetailsb> teacherBList = new ArrayList<Tevtchdetailsb>();
		List<Tevtchdetailsb> depBList = new ArrayList<Tevtchdetailsb>();
		// Answers are keyed by question id, and only the map values are sent, in the map's
		// iteration order.
		for(Long id:Constants.teacherAnswerMap.keySet()){
			teacherBList.add(Constants.teacherAnswerMap.get(id));
		}
		for(Long id:Constants.depAnswerMap.keySet()){
			depBList.add(Constants.depAnswerMap.get(id));
		}
		Tevtchdetailsa sa;
		// The loop always produces exactly two records: index 0 is the teaching-side "dj" record
		// with teacher answers, index 1 the department-side "ks" record with department answers.
		for (int i = 0; i < 2; i++) {

			if (i == 0) {
				sa = new Tevtchdetailsa();
				if (teachMapEntity != null)
				sa.setId(teachMapEntity.getId());
				sa.setHospitalId(Constants.userentity.hospitalId);
				sa.setPodId(teacherAppraisedEntity.getPodId());
				sa.setSpAccId(teacherAppraisedEntity.getTevtId());
				sa.setSpAccName(teacherAppraisedEntity.getUserName());
				sa.setUserId(Constants.userentity.id);
				sa.setUserName(Constants.userentity.name);
				// The overall score comes from the shared teacherScore, and the impression number
				// is sent as a string.
				sa.setOvesco(Constants.teacherScore);
				sa.setOveimpr(Constants.djOveimpr + "");
				sa.setTevtchType("dj");
				sa.setEvaluation(AppraisedDetailWriteFragment.oveimprsString1);
				sa.setTevtBList(teacherBList);
				saList.add(sa);
			}
			if (i == 1) {
				sa = new Tevtchdetailsa();
				if (entity != null)
				sa.setId(entity.getId());
				sa.setHospitalId(Constants.userentity.hospitalId);
				sa.setPodId(teacherAppraisedEntity.getPodId());
				sa.setSpAccId(teacherAppraisedEntity.getTevtId());
				sa.setSpAccName(teacherAppraisedEntity.getUserName());
				sa.setUserId(Constants.userentity.id);
				sa.setUserName(Constants.userentity.name);
				// The department record uses the shared depScore and keOveimpr in place of the
				// teacher-side values.
				sa.setOvesco(Constants.depScore);
				sa.setOveimpr(Constants.keOveimpr + "");
				sa.setEvaluation(AppraisedDetailWriteFragment.oveimprsString1);
				sa.setTevtchType("ks");
				sa.setTevtBList(depBList);
				saList.add(sa);
			}
		}
		param.put("appraiseList", saList);
		HttpEntity he = Utils.getHttpEntity(this, param);
		syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

			@Override
			public void onSuccess(JSONObject response) {
				Log.i("", "success===" + response.toString());
				success(response);
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i("", "onFailure===" + error.getMessage());
				failure();
			}

			// Only the literal result "true" counts as success; then the shared total and the
			// selected-answer map are cleared and the activity closes. Any other result throws
			// into the catch, shows a retry toast and keeps the form open.
			private void success(JSONObject response) {
				try {
					parseData(response);
					Constants.appraisedScore = 0;
					AppraisedDetailSelectedFragment.appraisedMap.clear();
					AppraisedDetailActivity.this.finish();
				} catch (Exception e) {
					LogUtil.e("", e.getMessage(), e);
					showToast("提交失败，请重试");
				}
			}

			// A transport failure shows nothing and leaves the activity open with its answers
			// intact.
			private void failure() {

			}

			private void parseData(JSONObject response) throws Exception {
				String resultString = response.getString("result");
				if (resultString.equals("true"))
					showToast("提交成功");
				else
					throw new Exception("result: " + resultString);
			}

		});
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// The title-bar back goes through the same confirmation as submit, so leaving always asks
		// first.
		onShowSubmitAlertDlg();
	}



	@Override
	public void onTitlebarAssistantOpt(View view) {
		onShowSubmitAlertDlg();
	}

	/**
	 * Serves the fragments list built in onInitialViewPager. Before the data loads the count is 0,
	 * so getItem is never asked for a page.
	 */
	class HealthPageFragAdapter extends FragmentPagerAdapter {
		public HealthPageFragAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int arg0) {
			return fragments != null ? fragments.get(arg0) : null;
		}

		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of Back opens the dialog, so holding the key does not stack
		// dialogs. False is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onShowSubmitAlertDlg();
		}
		return false;
	}
}
