/*
 * Fetches the signed-in user's month schedule and lets the user open the office sections from this
 * hub screen. onCreate wires the section rows to onClick, and gives the search row its own
 * listener. The schedule, score-vote and survey sections first record a destination in
 * Constants.logintto, then either open their screen or show the login dialog when
 * Constants.userentity has no id. onResume calls freshView with the current year and month
 * whenever a user is signed in. The response is parsed into sDayEntity, and its per-day strings
 * are copied into the shared Constants.date1 array.
 */
package com.elvaria.angelassistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.calendar.DateUtil;
import com.elvaria.angelassistant.activity.calendar.DoctorScheduleActivity;
import com.elvaria.angelassistant.bean.ScheduleDayEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.scorevote.ScoreVoteActivity;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyHomeActivity;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class OfficeHomeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout noticerl, studyrl, schedulerl, scoreVoterl,searchrl;
	private ImageView common_titlebar_backkey;
	private TextView common_titlebar_title;
	/**
	 * Latest parsed month schedule. It starts empty, is replaced by each successful parse, is
	 * reset to a fresh empty entity when parsing throws, and is read back to rebuild
	 * Constants.date1.
	 */
	private ScheduleDayEntity sDayEntity = new ScheduleDayEntity();
	/**
	 * Static, so one client is shared by every instance of this screen; its onRequestFailed
	 * override returns null for every failure.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		public String onRequestFailed(Throwable error, String content) {
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_home);
		noticerl = (RelativeLayout) findViewById(R.id.activity_officehome_notice_btn);
		studyrl = (RelativeLayout) findViewById(R.id.activity_officehome_study_btn);
		scoreVoterl = (RelativeLayout) findViewById(R.id.activity_officehome_scorevote_btn);
		schedulerl = (RelativeLayout) findViewById(R.id.activity_officehome_schedule_btn);
		searchrl = (RelativeLayout) findViewById(R.id.activity_officehome_search_btn);
		// The search row is left out here; it gets its own listener below that opens the survey
		// home instead of going through onClick.
		noticerl.setOnClickListener(this);
		studyrl.setOnClickListener(this);
		schedulerl.setOnClickListener(this);
		scoreVoterl.setOnClickListener(this);

		common_titlebar_backkey = (ImageView) findViewById(R.id.common_titlebar_backkey);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		// The back key shows the personal-center icon, matching onTitlebarBackKey, which opens the
		// personal center rather than finishing the screen.
		common_titlebar_backkey.setImageResource(R.drawable.ic_user_center);
		common_titlebar_title.setText("移动办公");
		
		searchrl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The destination is recorded before the login check, so it is set even when the
				// user is already signed in.
				Constants.logintto = Constants.TO_SURVEY;
				if (Constants.userentity != null
						&& Constants.userentity.id != null) {
					Intent intent = new Intent(OfficeHomeActivity.this,SurveyHomeActivity.class);
					startActivity(intent);
				} else {
					onShowLoginAlertDlg();
				}
			}
		});
	}

	/**
	 * Runs on every return to this screen, so the schedule is fetched again each time. The login
	 * check also guards freshView, which reads Constants.userentity.id directly.
	 */
	protected void onResume() {
		super.onResume();
		if (Constants.userentity != null && Constants.userentity.id != null) {
			freshView(DateUtil.getYear(), DateUtil.getMonth());
		}
	}

	public void onTitlebarBackKey(View btn) {
		// Like the other login-gated entries, this stores its destination first, then opens the
		// screen or falls back to the login dialog.
		Constants.logintto = Constants.TO_PCENTER;
		if (Constants.userentity != null && Constants.userentity.id != null) {
			// 转到个人中心
			Intent intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);

		} else {
			onShowLoginAlertDlg();
		}
	}

	/**
	 * Builds the shared login prompt. "Login" opens LoginNewActivity and closes the dialog;
	 * "cancel" only closes it.
	 */
	private void onShowLoginAlertDlg() {

		LayoutInflater inflater = LayoutInflater.from(OfficeHomeActivity.this);
		final RelativeLayout dialogView = (RelativeLayout) inflater.inflate(
				R.layout.dialog, null);
		final Dialog dialog = new android.app.AlertDialog.Builder(
				OfficeHomeActivity.this).create();
		dialog.show();
		// The custom layout is set on the window after show(), so it replaces the content the
		// AlertDialog installs when shown.
		dialog.getWindow().setContentView(dialogView);

		Button login = (Button) dialogView.findViewById(R.id.dialog_login);
		Button cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OfficeHomeActivity.this,
						LoginNewActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Stays null for unknown ids and for the branches that return early, so the final check
		// starts nothing in those cases.
		Intent intent = null;
		switch (v.getId()) {
		// Notices and study both open OfficeActivity without a login check; only the "type" extra
		// differs, "1" versus "3".
		case R.id.activity_officehome_notice_btn:
			intent = new Intent(this, OfficeActivity.class);
			intent.putExtra("type", "1");
			break;
		case R.id.activity_officehome_study_btn:
			intent = new Intent(this, OfficeActivity.class);
			intent.putExtra("type", "3");
			break;
		case R.id.activity_officehome_schedule_btn:
			Constants.logintto = Constants.TO_CALENDAR;
			if (Constants.userentity != null
					&& Constants.userentity.id != null) {
				intent = new Intent(this, DoctorScheduleActivity.class);
			} else {
				onShowLoginAlertDlg();

				// Returns so that no activity is started while the login dialog is up.
				return;
			}
			break;
		case R.id.activity_officehome_scorevote_btn:
			Constants.logintto = Constants.TO_SCORE;
			if (Constants.userentity != null
					&& Constants.userentity.id != null) {
				intent = new Intent(this, ScoreVoteActivity.class);
			} else {
				onShowLoginAlertDlg();

				return;
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Posts the user id, year and month to the schedule endpoint. The caller must make sure
	 * Constants.userentity and its id are non-null.
	 */
	private void freshView(int year, int month) {

		String url = "http://api.example//interfaces/hospitals/scheduleWork/doctor/item.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("year", year);
		paramMap.put("month", month);
		HttpEntity he = Utils.getHttpEntity(this, paramMap);
		syncHttpClient.post(OfficeHomeActivity.this, url, he, null,
				new MsgpackHttpResponseHandler(OfficeHomeActivity.this, url,
						false) {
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

					// The finally block runs even after the catch's return. Constants.date1 is
					// therefore rebuilt on every success callback, from the parsed entity or from
					// the empty one set in the catch.
					private void success(JSONObject response) {
						try {
							parseData(response);
						} catch (Exception e) {
							LogUtil.e("", e.getMessage(), e);
							sDayEntity = new ScheduleDayEntity();
							return;
						} finally {
							if(sDayEntity!=null){
								Constants.date1 = new String[] {
									sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),
									sDayEntity.getArrDay1(),sDayEntity.getArrDay2(),sDayEntity.getArrDay3(),sDayEntity.getArrDay4(),
									sDayEntity.getArrDay5(),sDayEntity.getArrDay6(),sDayEntity.getArrDay7(),sDayEntity.getArrDay8(),
									sDayEntity.getArrDay9(),sDayEntity.getArrDay10(),sDayEntity.getArrDay11(),sDayEntity.getArrDay12(),
									sDayEntity.getArrDay13(),sDayEntity.getArrDay14(),sDayEntity.getArrDay15(),sDayEntity.getArrDay16(),
									sDayEntity.getArrDay17(),sDayEntity.getArrDay18(),sDayEntity.getArrDay19(),sDayEntity.getArrDay20(),
									sDayEntity.getArrDay21(),sDayEntity.getArrDay22(),sDayEntity.getArrDay23(),sDayEntity.getArrDay24(),
									sDayEntity.getArrDay25(),sDayEntity.getArrDay26(),sDayEntity.getArrDay27(),sDayEntity.getArrDay28(),
									sDayEntity.getArrDay29(),sDayEntity.getArrDay30(),sDayEntity.getArrDay31(),sDayEntity.getArrDay1(),
									sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),
									sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1(),sDayEntity.getArrDay1()};
							}
						}
					}

					private void failure() {
					}

					private void parseData(final JSONObject response)
							throws Exception {
						String resultString = response.getString("result");
						Gson gson = new Gson();
						// If Gson yields null (for example for a JSON null result), the log call
						// below throws; success then swaps in an empty entity.
						sDayEntity = null;
						sDayEntity = gson.fromJson(resultString,
								ScheduleDayEntity.class);
						Log.i("sDayEntity", sDayEntity.getArrDay1());
					}
				});
	}
}
