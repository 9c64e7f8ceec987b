/*
 * Shows a two-page form for appraising one teacher (page 0) and that teacher's department (page
 * 1), then sends both appraisals in one request. The two fragments store answers, scores and
 * impressions in static fields on Constants, plus AppraisedDetailSelectedFragment.appraisedMap;
 * this activity only reads and clears that shared state. The title back button, the commit button
 * and the hardware back key all open the same confirm dialog. Cancel wipes the shared state and
 * closes the page. Submit builds one teacher record and one department record and posts them,
 * clearing the state and closing only after the server answers "true".
 */
package com.elvaria.angelassistant.plugins.teacherappraised;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.adapters.PagerAdapter;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.DepRevtchListEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.MapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeachMapEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.TeacherAppraisedEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsa;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsb;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDepFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDetailSelectedFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedDetailWriteFragment;
import com.elvaria.angelassistant.plugins.teacherappraised.frag.AppraisedTeacherFragment;
import com.elvaria.angelassistant.selfViews.MViewPager;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AppraisedDetailTwoActivity extends BaseActivity {

	/**
	 * Static, so every instance of this activity shares one client.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable t, String content) {

			return null;
		}
	};

	private MViewPager mViewPager = null;

	private RadioGroup radioGroup = null;

	private RadioButton radioScore = null;

	private RadioButton radioVote = null;

	// 科室信息集合
	private DepMapEntity entity = null;

	private AppraisedTeacherFragment teacherFragment;

	private AppraisedDepFragment depFragment;

	private List<DepRevtchListEntity> lsDepRevtchListEntities = null;

	private List<DepRevtchListEntity> lsTeacherRevtchListEntities = null;

	// 获取a,b的bean
	private MapEntity mapEntity = null;

	private TeachMapEntity teachMapEntity = null;

	// 通过Intent传过来的实体类
	private TeacherAppraisedEntity teacherAppraisedEntity = null;

	private Button commit = null;

	private ImageView scan = null;

	private AppraisedDetailSelectedFragment selectedFragment = null;

	private AppraisedDetailWriteFragment writeFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_evaluate_detail);
		// Read before onInitialViewPager runs, because both fragment bundles carry this object.
		teacherAppraisedEntity = (TeacherAppraisedEntity) getIntent()
				.getSerializableExtra("TeacherAppraisedEntity");
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioScore = (RadioButton) findViewById(R.id.radio_score);
		radioVote = (RadioButton) findViewById(R.id.radio_vote);
		mViewPager = (MViewPager) findViewById(R.id.viewPager);
		commit = (Button) findViewById(R.id.titlebar_assistant_opt1);
		scan = (ImageView) findViewById(R.id.titlebar_assistant_opt);
		scan.setVisibility(View.GONE);
		commit.setVisibility(View.VISIBLE);
		commit.setText("提交");
		radioScore.setText("评价老师");
		radioVote.setText("评价科室");
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Picking the department tab moves to page 1 and also broadcasts "PAGER1",
						// so listeners can refresh that page; picking the teacher tab only moves
						// to page 0.
						switch (checkedId) {
						case R.id.radio_vote:
							onVotePageSelected();
							mViewPager.setCurrentItem(1);
							onSendUpdateBrodacast();
							break;
						case R.id.radio_score:
							onScorePageSelected();
							mViewPager.setCurrentItem(0);
							break;
						default:
							break;
						}
					}
				});
		onInitialViewPager();
	}

	/**
	 * The intent carries only the action and no extras, so a receiver learns only that the
	 * department tab was chosen.
	 */
	protected void onSendUpdateBrodacast() {
		Intent intent = new Intent();
		intent.setAction("PAGER1");
		sendBroadcast(intent);
	}

	/**
	 * The order of addFragment calls fixes the page indexes (teacher 0, department 1) that the
	 * radio listener relies on.
	 */
	private void onInitialViewPager() {
		FragmentManager manager = getSupportFragmentManager();
		PagerAdapter mPagerAdapter = new PagerAdapter(manager);
		teacherFragment = AppraisedTeacherFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putSerializable("TeacherAppraisedEntity",
				teacherAppraisedEntity);
		teacherFragment.setArguments(bundle);
		mPagerAdapter.addFragment(teacherFragment);
		depFragment = AppraisedDepFragment.newInstance();
		Bundle deBundle = new Bundle();
		deBundle.putSerializable("TeacherAppraisedEntity",
				teacherAppraisedEntity);
		depFragment.setArguments(deBundle);
		mPagerAdapter.addFragment(depFragment);
		mViewPager.setPageMargin(getResources().getInteger(
				R.integer.viewpager_margin_width));
		mViewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
		// With the limit equal to the page count (2), both fragments stay alive, so switching tabs
		// does not rebuild a page.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Sets the checked state and text colours together so the chosen tab is drawn white and the
	 * other in the title background colour.
	 */
	private void onScorePageSelected() {
		radioScore.setChecked(true);
		radioVote.setChecked(false);
		radioScore.setTextColor(getResources().getColor(R.color.white));
		radioVote.setTextColor(getResources().getColor(
				R.color.col_common_title_background));

	}

	private void onVotePageSelected() {
		radioScore.setChecked(false);
		radioVote.setChecked(true);
		radioVote.setTextColor(getResources().getColor(R.color.white));
		radioScore.setTextColor(getResources().getColor(
				R.color.col_common_title_background));
	}

	/**
	 * The title back button does not leave directly; it goes through the confirm dialog like the
	 * commit button.
	 */
	@Override
	public void onTitlebarBackKey(View view) {
		onShowSubmitAlertDlg();
	}

	public void onTitlebarAssistantOpt1(View view) {
		onShowSubmitAlertDlg();
	}

	/**
	 * Cancel resets the three static scores, clears appraisedMap and the answers and closes the
	 * page without sending. Submit sends only if enough answers exist.
	 */
	private void onShowSubmitAlertDlg() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_score, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is put on the window only after show(), because an AlertDialog
		// installs its own content when first shown and would replace a layout set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		((TextView) layout.findViewById(R.id.dialog_content))
				.setText("是否提交您的评价信息？");
		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		Button submit = (Button) layout.findViewById(R.id.dialog_submit);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Cancel resets every piece of shared appraisal state before finishing, so the
				// next appraisal starts from zero scores and empty answer maps.
				Constants.depScore = 0;
				Constants.teacherScore = 0;
				Constants.appraisedScore = 0;
				AppraisedDetailSelectedFragment.appraisedMap.clear();
				Constants.teacherAnswerMap.clear();
				Constants.depAnswerMap.clear();
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Submits only when the number of answers reaches the expected total; for example,
				// with teachersize 3 and depsize 2, four answers show the toast and five submit.
				if ((Constants.teacherAnswerMap.size() + Constants.depAnswerMap
						.size()) >= (Constants.teachersize + Constants.depsize)) {
					onCompleteSubmit();
				} else {
					showToast("您还有科室信息未评价，请评价完再提交");
				}
			}
		});
	}

	/**
	 * Turns the shared answer maps and scores into two Tevtchdetailsa records and posts them with
	 * the user id and podId.
	 */
	protected void onCompleteSubmit() {
		String url = "https://api.example/interfaces/hospital/appraise/saveAppraise.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("podId", teacherAppraisedEntity.getPodId());
		List<Tevtchdetailsa> saList = new ArrayList<Tevtchdetailsa>();

		List<Tevtchdetailsb> teacherBList = new ArrayList<Tevtchdetailsb>();
		List<Tevtchdetailsb> depBList = new ArrayList<Tevtchdetailsb>();
		// Only the map values are sent; each Tevtchdetailsb answer becomes one entry of its
		// record's detail list.
		for (Long id : Constants.teacherAnswerMap.keySet()) {
			teacherBList.add(Constants.teacherAnswerMap.get(id));
		}
		for (Long id : Constants.depAnswerMap.keySet()) {
			depBList.add(Constants.depAnswerMap.get(id));
		}
		// Pass 0 builds the teacher record (type "dj") and pass 1 the department record (type
		// "ks"), so the teacher record always comes first in appraiseList.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				Tevtchdetailsa sa = new Tevtchdetailsa();
				// Here entity is the DepMapEntity field, because the local HttpEntity of the same
				// name is declared further down; without one, no id is set.
				if (entity != null) {
					sa.setId(entity.getId());
				}
				sa.setHospitalId(Constants.userentity.hospitalId);
				sa.setPodId(teacherAppraisedEntity.getPodId());
				// The teacher's doc code must be a decimal number, because Long.parseLong throws
				// NumberFormatException before any request is sent.
				sa.setSpAccId(Long.parseLong(teacherAppraisedEntity.getDocCode()));
				sa.setSpAccName(teacherAppraisedEntity.getTeacherName());
				sa.setUserId(Constants.userentity.id);
				sa.setUserName(Constants.userentity.name);
				sa.setOvesco(Constants.teacherScore);
				sa.setOveimpr(Constants.teacherImpress);
				sa.setTevtchType("dj");
				sa.setEvaluation(Constants.appraiseTeacher);
				sa.setTevtBList(teacherBList);
				saList.add(sa);
			}
			if (i == 1) {
				Tevtchdetailsa sa = new Tevtchdetailsa();
				if (entity != null) {
					sa.setId(entity.getId());
				}
				sa.setHospitalId(Constants.userentity.hospitalId);
				sa.setPodId(teacherAppraisedEntity.getPodId());
				// For the department record the target account is the department id and name
				// rather than the teacher's.
				sa.setSpAccId(teacherAppraisedEntity.getDepId());
				sa.setSpAccName(teacherAppraisedEntity.getDepName());
				sa.setUserId(Constants.userentity.id);
				sa.setUserName(Constants.userentity.name);
				sa.setOvesco(Constants.depScore);
				sa.setOveimpr(Constants.depImpress);
				sa.setEvaluation(Constants.appraiseDep);
				sa.setTevtchType("ks");
				sa.setTevtBList(depBList);
				saList.add(sa);
			}
		}
		paramMap.put("appraiseList", saList);
		// Utils.getHttpEntity builds the request body from the parameter map, including the nested
		// appraiseList.
		HttpEntity entity = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(this, url, entity, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						Log.i("", "success===" + response.toString());
						success(response);
					}

					/**
					 * 失败回调函数
					 */
					@Override
					public void onFailure(Throwable error) {
						Log.i("", "onFailure===" + error.getMessage());
						failure();
					}

					/**
					 * 获取数据成功会调用这里
					 * 
					 * @param response
					 *            服务器返回的数据
					 */
					private void success(JSONObject response) {
						// State is cleared and the page finishes only when parsing succeeds;
						// otherwise answers stay and the page stays open.
						try {
							parseData(response);

							Constants.appraisedScore = 0;
							Constants.depScore = 0;
							Constants.teacherScore = 0;
							AppraisedDetailSelectedFragment.appraisedMap.clear();
							Constants.teacherAnswerMap.clear();
							Constants.depAnswerMap.clear();
							AppraisedDetailTwoActivity.this.finish();
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
							AppraisedDetailTwoActivity.this.showToast("提交失败，请重试");
						}

					}

					/**
					 * 获取数据失败会调用这里
					 */
					private void failure() {
					}

					/**
					 * 解析数据
					 * 
					 * @throws Exception
					 * @param response
					 *            服务器返回的数据
					 */
					private void parseData(JSONObject response) throws Exception {
						// getString throws if "result" is missing; success catches that the same
						// way it catches a non-"true" result.
						String result = response.getString("result");
						if (result.equals("true")) {
							AppraisedDetailTwoActivity.this.showToast("提交成功");
						} else {
							throw new Exception("result: " + result);
						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press opens the dialog; auto-repeat events from a held key are ignored,
		// so holding back does not stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onShowSubmitAlertDlg();
		}
		// super.onKeyDown is not called, so every key, back included, is handled only by the lines
		// above.
		return false;
	}
}
