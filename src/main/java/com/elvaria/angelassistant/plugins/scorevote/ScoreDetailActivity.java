/*
 * Shows one grading task from the intent's "Score" extra, fetches its question list from the
 * server, and pages through one ScoreDetailFragment per question. State is shared through static
 * Constants fields: onCreate publishes Constants.grade, the fragments and holders fill
 * Constants.answerMap and Constants.totalScore, and every exit path here clears both. Page holders
 * call back through onSkipPage and onSubmitComplete; onSubmitComplete validates the answers, then
 * onCommitScore posts them. A successful post notifies the static OnScoreStatus listener and
 * finishes through onPostResult.
 */
package com.elvaria.angelassistant.plugins.scorevote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.plugins.scorevote.bean.Grade;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradeUserVO;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradnAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradnTminfo;
import com.elvaria.angelassistant.plugins.scorevote.frag.ScoreDetailFragment;
import com.elvaria.angelassistant.plugins.scorevote.holder.ChoiceViewHolder;
import com.elvaria.angelassistant.plugins.scorevote.holder.SubmitViewHolder;
import com.elvaria.angelassistant.selfViews.CircleImageView;
import com.elvaria.angelassistant.selfViews.ViewPagerScroller;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 评分详情页
 *
 */
@SuppressLint("NewApi")
public class ScoreDetailActivity extends BaseActivity implements
		SubmitViewHolder.OnSubmitCompleteListener, ChoiceViewHolder.OnPagerSkipListener {
	private ScoreDetailFragment fragment;
	private List<Fragment> fragments;
	private TextView score_name, common_titlebar_title, userName,
			score_fraction;
	private CircleImageView score_icon;
	private Bitmap mBitmap;
	private ViewPager myViewPager;
	/**
	 * A single client is shared by all instances; its onRequestFailed override yields null for
	 * every failed request.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};
	private List<GradnTminfo> list;
	private Grade gradeEntity;
	private Grade grade;
	/**
	 * Static, so a listener set through setOnScoreStatus outlives this activity; it is notified
	 * only after the server answers "true" to a submit.
	 */
	private static OnScoreStatus listener = null;
	/**
	 * Starts as an empty object so the fragments still get a non-null "GradeUserVO" argument when
	 * the server result is empty or fails to parse.
	 */
	private GradeUserVO gradeUserVO = new GradeUserVO();

	public interface OnScoreStatus {
		void onScoreStatus();
	}

	public static void setOnScoreStatus(OnScoreStatus iListener) {
		listener = iListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_score_detail);

		registerReceiver(new String[] { "UpdateScore" });

		// The code below dereferences grade at once, so the launching intent must carry a Grade
		// under "Score".
		grade = (Grade) getIntent().getSerializableExtra("Score");
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		score_name = (TextView) findViewById(R.id.score_name);// 评分标题
		score_name.setText(grade.getGobjName());
		score_icon = (CircleImageView) findViewById(R.id.score_icon);// 头像
		score_icon.setBorderWidth(5);// 边框宽度
		score_icon.setBorderColor(getResources().getColor(R.color.score_title));
		imgPath(score_icon);

		userName = (TextView) findViewById(R.id.score_name);
		common_titlebar_title.setText(grade.getGtitle());
		score_fraction = (TextView) findViewById(R.id.score_fraction);// 总分
		// Shows whatever total is already in Constants; onSkipPage refreshes this label after each
		// answer.
		score_fraction.setText("总分：" + Constants.totalScore + "分");
		myViewPager = (ViewPager) findViewById(R.id.vote_detail_viewpager);
		initViewPagerScroll();

		// Published before freshView so that onSubmitComplete and onCommitScore can read the
		// task's end time, gid and other fields.
		Constants.grade=grade;

		freshView(); // 初始化页面
	}

	@Override
	public void handleReceiver(Context context, Intent intent) {
		// An "UpdateScore" broadcast is handled like a page skip: refresh the total label and move
		// to the next page.
		if ("UpdateScore".equals(intent.getAction())) {
			onSkipPage();
		}

	}

	// set ViewPager scroller to change animation duration when page scroll and
	// view load
	private void initViewPagerScroll() {
		// Reflection swaps ViewPager's private mScroller for a ViewPagerScroller; each exception
		// is swallowed, so the pager keeps its default scroller if the field cannot be set.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					myViewPager.getContext());
			mScroller.set(myViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	// load ViewPager by anim
	public void onLoadPagerAnimation() {
		// Slides the pager in from 100 px to the left, waits 800 ms, runs for 500 ms, and the
		// overshoot interpolator carries it slightly past 0 before it settles.
		TranslateAnimation animation = new TranslateAnimation(-100.0f, 0.0f,
				0.0f, 0.0f);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setStartOffset(800);
		myViewPager.startAnimation(animation);
	}

	/**
	 * 添加Fragment到ViewPager
	 */
	private void onInitialViewPager() {
		fragments = new ArrayList<Fragment>();
		// With a null or empty list, no fragment is built and the adapter reports zero pages.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				fragment = new ScoreDetailFragment();
				Bundle args = new Bundle();
				args.putInt("type", list.get(i).getGtype());
				args.putSerializable("GradnTminfo", list.get(i));
				// "fragments" holds the size before the add, which is the page's own index; with
				// three items, the pages get 0, 1 and 2, and each gets a listSize of 3.
				args.putInt("fragments", fragments.size());
				args.putSerializable("GradeUserVO", gradeUserVO);
				args.putInt("listSize", list.size());
				fragment.setArguments(args);
				fragments.add(fragment);

			}
		}
		// The adapter is created only after the list is filled, because getItem and getCount read
		// the fragments field when called.
		adapter = new HealthPageFragAdapter(getSupportFragmentManager());
		myViewPager.setAdapter(adapter);
		myViewPager.setCurrentItem(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both holders keep one static listener, so whichever ScoreDetailActivity resumed last
		// receives their submit and skip callbacks.
		SubmitViewHolder.setOnSubmitCompleteListener(this);
		ChoiceViewHolder.setOnPagerSkipListener(this);

	}
/**
 * 详细评分接口
 */
	private void freshView() {
		// Posts the user id and task gid; on success or failure the callbacks always end in
		// onInitialViewPager, so the pager is built once per response.
		final String url = "http://score-server.example//interfaces/hospital/grade/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("gid", grade.getGid());

		HttpEntity he = Utils.getHttpEntity(this, paramMap);

		syncHttpClient.post(this, url, he, null,
				new MsgpackHttpResponseHandler(this, url, false) {

					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i("", "success===" + response.toString());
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
							// Running in finally builds the pager even when parseData throws,
							// leaving it empty rather than unset.
							onInitialViewPager();
						}
					}

					private void failure() {
						Toast.makeText(ScoreDetailActivity.this, "加载失败，请重试!",
								Toast.LENGTH_SHORT).show();
						onInitialViewPager();
					}

					private void parseData(JSONObject response) throws Exception {
						String resultString = response.getString("result");

						// An empty result keeps list null and gradeUserVO at its initial empty
						// object, which produces an empty pager.
						if (resultString.equals("")) {

							return;
						}
						Gson gson = new Gson();
						gradeUserVO = gson.fromJson(resultString,
								GradeUserVO.class);

						list = gradeUserVO.getGradnTminfoList();
					}
				});
	}

	class HealthPageFragAdapter extends FragmentPagerAdapter {

		public HealthPageFragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments != null ? fragments.get(position) : null;
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}
	}

	/**
	 * Assigned only in onInitialViewPager, so the request must have come back before onSkipPage's
	 * delayed runnable reads it.
	 */
	private HealthPageFragAdapter adapter = null;

	/**
	 * 异步加载用户图像
	 */
	private void imgPath(final ImageView imageView) {
		// If the stored base64 avatar is null, empty or "0", the photo path is loaded
		// asynchronously from the server. Otherwise the base64 text is decoded directly.
		if (Constants.userentity.headImgBase64 == null
				|| Constants.userentity.headImgBase64.equals("")
				|| Constants.userentity.headImgBase64.equals("0")) {
			String imageUrl = "http://score-server.example/"
					+ Constants.userentity.photo;
			AppContext.getImageLoader().loadImage(imageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							// The loaded bitmap is also kept in mBitmap, as well as being shown.
							mBitmap = bitmap;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			imageView.setImageBitmap(Constants.Base64ToBitmap(Constants.userentity.headImgBase64));
		}

	}

	// 返回按钮
	@Override
	public void onTitlebarBackKey(View view) {
		// The title-bar back closes at once only when getGgradeState() is 1, after discarding the
		// shared answers and total. Any other state, including null, opens the submit dialog.
		if (grade != null && grade.getGgradeState() != null && grade.getGgradeState() == 1) {
			Constants.answerMap.clear();
			Constants.totalScore = 0;
			finish();
		} else {
			onShowSubmitAlertDlg();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event counts, because repeats have a repeat count above 0. This path
		// checks getGsubmitState() rather than the grade state, and it also empties the fragment
		// list.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (grade != null && grade.getGsubmitState() != null && grade.getGsubmitState() == 1) {
				if (fragments != null)
					fragments.clear();
				Constants.answerMap.clear();
				Constants.totalScore = 0;
				finish();
			} else {
				onShowSubmitAlertDlg();
			}
		}
		return false;
	}

	/*
	 * DialogScore
	 */
	private void onShowSubmitAlertDlg() {
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.dialog_score, null);

		Dialog dialog = new AlertDialog.Builder(this).create();
		// The content is set after show() so that the custom layout replaces the one the
		// AlertDialog installs when shown.
		dialog.show();
		dialog.getWindow().setContentView(layout);

		Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		Button submit = (Button) layout.findViewById(R.id.dialog_submit);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel discards every answer and the running total, then closes the page without
				// submitting.
				dialog.dismiss();
				Constants.answerMap.clear();
				Constants.totalScore = 0;
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Submit runs the same checks as the submit holder's callback.
				onSubmitComplete();
			}
		});
	}

	// 提交评分
	@Override
	public void onSubmitComplete() {
		// Checks run in order: already graded, then past the end time, then no answers, then all
		// answered. For example, with 5 questions and 3 answers, the "unfinished" message is
		// shown; with 5 answers, the score is posted. If Constants.grade is null, nothing happens.
		if (grade != null && grade.getGgradeState() != null && grade.getGgradeState()==1) {
			ToastUtil.showMessage("您已经评论过,不能再评分");
		} else if(Constants.grade != null) {
			long current=System.currentTimeMillis();
			long gendTime=Constants.grade.getGendTime();
			
			// The end time is compared as epoch milliseconds against System.currentTimeMillis().
			if (current > gendTime) {
				ToastUtil.showMessage("评分已结束, 不能再评!");
			}else if (Constants.answerMap.size() <= 0) {
				ToastUtil.showMessage("您还没有评分");
			} else if (Constants.answerMap.size() > 0
					&& Constants.answerMap.size() == list.size()) {
				onCommitScore(this);
			} else {
				ToastUtil.showMessage("您还有未选的评分,请全部选完在提交");
			}
		}
	}

	/**
	 *提交页面
	 */
	public void onCommitScore(Context context) {
		String url = "http://score-server.example//interfaces/hospital/grade/save.action";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the telephony service; the device id is sent as gmClientCode.
		String DEVICE_ID = tm.getDeviceId(); // 设备识别码

		// params
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("gid", Constants.grade.getGid()); // 听课评课组id
		paramMap.put("userId", Constants.userentity.id); // 用户id
		paramMap.put("userName", Constants.userentity.getName()); // 用户姓名
		paramMap.put("gmRole", gradeUserVO.getGrRoleName()); // 被评身份
		paramMap.put("gmClient", 0); // 评分来源终端类型
		paramMap.put("gmMark", Constants.totalScore); // 总评分
		// Scales the raw total to a 100-point mark; for example, a total of 45 with
		// getGrTotalMark() of 50 gives 90.0.
		paramMap.put("gmMark100", Constants.totalScore * 100.0 / gradeUserVO.getGrTotalMark()); // 折算得分
		paramMap.put("gmClientCode", DEVICE_ID); // 用户设备唯一标识码
		paramMap.put("grid", gradeUserVO.getGrId());
		paramMap.put("hospitalId",gradeUserVO.getHospitalId());
		paramMap.put("hosGid", gradeUserVO.getHosGId()); // 被评组id
		paramMap.put("hosGrId", gradeUserVO.getHosGrId()); // 被评明细id
		paramMap.put("hosUserId", gradeUserVO.getHosUserId()); // 被评userId
		
		List<GradnAnswer> lsAnswers = new ArrayList<GradnAnswer>();
		// The answers are sent in the key set's iteration order, one GradnAnswer per answered
		// question.
		for (Long gtid : Constants.answerMap.keySet()) {
			lsAnswers.add(Constants.answerMap.get(gtid));
			Log.i("answer", "submit: " + Constants.answerMap.get(gtid));
		}
		paramMap.put("gradnAnswerList", lsAnswers);

		HttpEntity httpEntity = Utils.getHttpEntity(context, paramMap);

		syncHttpClient.post(context, url, httpEntity, null,
				new MsgpackHttpResponseHandler(context, url, false) {
					@Override
					public void onSuccess(JSONObject response) {
						success(response);
						Log.i("answer", "success===" + response.toString());
					}

					@Override
					public void onFailure(Throwable error) {
						Log.i("answer", "onFailure===" + error.getMessage());
						failure();
					}

					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("answer", e.getMessage(), e);
						}
					}

					private void failure() {
						Toast.makeText(context, "提交失败，请重试!", Toast.LENGTH_SHORT)
								.show();
					}

					private void parseData(JSONObject response)
							throws Exception {
						String resultString = response.getString("result");
						Log.i("answer", "result: " + resultString);
						// The result must be exactly "true". The listener is notified first, then
						// onPostResult clears the shared state and finishes.
						if (resultString.matches("true")) {
							if(listener!=null)
							listener.onScoreStatus();
							onPostResult();							
						} else {
							Toast.makeText(context, "提交失败，请重试!",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * 提交页面后，反馈数据
	 */
	public void onPostResult() {
		// Resetting the shared map and total here means the next grading page starts from zero.
		Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		Constants.answerMap.clear();// 回答的内容
		Constants.totalScore = 0;// 总分数据重置
		finish();
	}

	// ChoiceViewHolder OnPagerSkipListener
	@Override
	public void onSkipPage() {

		// The 200 ms delay runs the update after the calling holder has finished its work.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int pageCount = adapter.getCount();
				int position = myViewPager.getCurrentItem();

				if (score_fraction != null)
					score_fraction.setText("总分：" + Constants.totalScore + "分");
				
				// Advances only when a later page exists; with 4 pages, position 2 moves to 3,
				// while position 3 stays put.
				if (myViewPager != null && pageCount - 1 > position) {
					myViewPager.setCurrentItem(position + 1);
				}
			}
		}, 200);
	}
}
