/*
 * Shows four study entries and opens a different screen for each tap. onCreate makes this activity
 * the click listener for all four layouts, and onClick picks the target by view id. The exam and
 * question-bank entries need a logged-in user (Constants.userentity with a non-null id); otherwise
 * onShowLoginAlertDlg offers a jump to LoginBindingActivity. The title bar's left key shows a
 * user-center icon, and onTitlebarBackKey opens the personal center under the same login check.
 */
package com.elvaria.angelassistant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.exam.ExamOnlineActivity;
import com.elvaria.angelassistant.plugins.libtest.activity.LTHomeActivity;

public class RiseKnowledgeActivity extends BaseActivity implements View.OnClickListener {
	private TextView uiTitle = null;
	private ImageView common_titlebar_backkey;
	private RelativeLayout questionsLayout,materials,examLayout,rk_video;
	/**
	 * Category code sent to TeachingMaterialsActivity as the "Type" extra: 3 for materials, 4 for
	 * video. It is reassigned before each launch, so it holds the last entry chosen.
	 */
	long Type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rese_knowledge);
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTitle.setText(getResources().getString(R.string.str_text_rk_title));
		common_titlebar_backkey=(ImageView) findViewById(R.id.common_titlebar_backkey);
		examLayout=(RelativeLayout)findViewById(R.id.rk_start_test_layout);
		questionsLayout=(RelativeLayout)findViewById(R.id.rk_questions_layout);
		materials=(RelativeLayout)findViewById(R.id.activity_officehome_schedule_btn);
		rk_video=(RelativeLayout)findViewById(R.id.rk_video_courseware_layout);
		examLayout.setOnClickListener(this);
		questionsLayout.setOnClickListener(this);
		materials.setOnClickListener(this);
		rk_video.setOnClickListener(this);
		// Swaps the back-arrow image, so the key handled by onTitlebarBackKey reads as an entry to
		// the personal center.
		common_titlebar_backkey.setImageResource(R.drawable.ic_user_center);
	}
	
	/**切换到个人中心**/
	@Override
	public void onTitlebarBackKey(View view) {
		switch (view.getId()) {
		default:
			if(Constants.userentity!=null&&Constants.userentity.id!=null){
				Intent intent = new Intent(this, PersonalCenterActivity.class);
				startActivity(intent);
			}else{
				onShowLoginAlertDlg();
			}
			break;
		}
	}
	/**请先登录**/
	private void onShowLoginAlertDlg() {
		 RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
		 .from(this).inflate(R.layout.dialog, null);
		 // The dialog is shown first and its window content is then replaced with the inflated
		 // layout, so the default AlertDialog content is not used.
		 final Dialog dialog = new AlertDialog.Builder(this).create();
		 dialog.show();
		 dialog.getWindow().setContentView(relativeLayout);
		 Button login=(Button)relativeLayout.findViewById(R.id.dialog_login);
		 Button cancel=(Button)relativeLayout.findViewById(R.id.dialog_cancel);
		 login.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View arg0) {
			 Intent intent = new Intent(RiseKnowledgeActivity.this, LoginBindingActivity.class);
			 startActivity(intent);
			 dialog.dismiss();
		 	}
		 });
		 cancel.setOnClickListener(new View.OnClickListener() {
		 	@Override
			public void onClick(View arg0) {
					dialog.dismiss();
			}
		 });
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		//开始考试
		case R.id.rk_start_test_layout:
			if(Constants.userentity!=null&&Constants.userentity.id!=null){
				intent=new Intent(this,ExamOnlineActivity.class);
			}else{
				onShowLoginAlertDlg();
				return;
			}
			break;
		//题库练习
		case R.id.rk_questions_layout:
			if(Constants.userentity==null||Constants.userentity.id==null){
				// Stores the question bank in shared Constants as the destination after login
				// before showing the prompt. The exam entry sets no such value.
				Constants.logintto=Constants.TO_LibTest;
				onShowLoginAlertDlg();
				return;
			}
			intent=new Intent(this,LTHomeActivity.class);
			break;
			//教材 
		case R.id.activity_officehome_schedule_btn:
			intent = new Intent(this, TeachingMaterialsActivity.class);
			Type = 3;
			// Type is a long, so the receiving screen must read the extra as a long, for example 3
			// here.
			intent.putExtra("Type", Type);
			break;
			//视频教程
		case R.id.rk_video_courseware_layout:
			intent = new Intent(this, TeachingMaterialsActivity.class);
			Type = 4;
			intent.putExtra("Type", Type);
			break;
		default:
			break;
		}
		// Login branches return early, so this runs only after a case has built an intent.
		startActivity(intent);
	}
	
}
