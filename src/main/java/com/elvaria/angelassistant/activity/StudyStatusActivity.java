/*
 * Four study-record entries whose taps open different screens depending on the user type in
 * Constants.depRotate. Skill records open SickRecordActivity with extra type 0 for user type 4,
 * and ManagerFirstActivity for any other type. Department identification requires a logged-in user
 * and opens AdminIdentificationActivity for types 0 to 3 or AfterIdentificationActivity for type
 * 4. The large-case and teacher-appraisal entries open their screens without checks.
 */
package com.elvaria.angelassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.afteridentification.activity.AdminIdentificationActivity;
import com.elvaria.angelassistant.plugins.afteridentification.activity.AfterIdentificationActivity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdEntity;
import com.elvaria.angelassistant.plugins.largecases.activity.LargeCasesActivity;
import com.elvaria.angelassistant.plugins.sickrecord.ManagerFirstActivity;
import com.elvaria.angelassistant.plugins.sickrecord.SickRecordActivity;
import com.elvaria.angelassistant.plugins.teacherappraised.TeachAppraisedActivity;

public class StudyStatusActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Static, so it is shared by every instance of this activity; its failure callback returns
	 * null instead of any fallback text.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
		@Override
		public String onRequestFailed(Throwable e, String response) {
			return null;
		}
	};
	private TextView uiTitle;
	private RelativeLayout sickRecord, sickCheck, depIdentify,
			depTeacherAppraise;
	private DepIdEntity depIdEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_status);
		onInitializedUI();
	}

	private void onInitializedUI() {
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		sickRecord = (RelativeLayout) findViewById(R.id.activity_sick_skillrecord);
		sickCheck = (RelativeLayout) findViewById(R.id.activity_sick_check);
		depIdentify = (RelativeLayout) findViewById(R.id.activity_dep_identify);
		depTeacherAppraise = (RelativeLayout) findViewById(R.id.activity_appraise_teacher);
		sickRecord.setOnClickListener(this);
		sickCheck.setOnClickListener(this);
		depIdentify.setOnClickListener(this);
		depTeacherAppraise.setOnClickListener(this);
		uiTitle.setText(getResources().getString(
				R.string.title_activity_study_stutas));
	}

	@Override
	public void onTitlebarBackKey(View view) {
		switch (view.getId()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.activity_sick_skillrecord:
			// 技能记录
			if (Constants.depRotate.getUserType() == 4) {
				intent = new Intent(this, SickRecordActivity.class);
				intent.putExtra("type", 0);
			} else {
				intent = new Intent(this, ManagerFirstActivity.class);
			}
			break;
		case R.id.activity_sick_check:
			// 查看大病例要点
			intent = new Intent(this, LargeCasesActivity.class);
			break;
		case R.id.activity_dep_identify:
			if (Constants.userentity == null || Constants.userentity.id == null) {
				// When no user is logged in, the tap is ignored and no login prompt is shown.
				return;
			}
			// Types 1 and 2, and types 0 and 3, all lead to the same admin screen. A type outside
			// 0 to 4, for example 5, leaves intent null, so nothing opens.
			if (Constants.depRotate.getUserType() == 1
					|| Constants.depRotate.getUserType() == 2) {
				intent = new Intent(this, AdminIdentificationActivity.class);
			} else if (Constants.depRotate.getUserType() == 0
					|| Constants.depRotate.getUserType() == 3) {
				intent = new Intent(this, AdminIdentificationActivity.class);
			} else if (Constants.depRotate.getUserType() == 4) {
				intent = new Intent(this, AfterIdentificationActivity.class);
			}
			break;
		case R.id.activity_appraise_teacher:
			// 带教老师考核
			intent = new Intent(this, TeachAppraisedActivity.class);
			break;
		}
		// This guard covers ids that match no case and user types that match no branch; both leave
		// intent null.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
