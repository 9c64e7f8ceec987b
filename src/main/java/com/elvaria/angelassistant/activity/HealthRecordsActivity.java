/*
 * Shows a screen titled 健康档案 on the activity_conmmunication layout and closes itself when the
 * title bar's back control is pressed.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 
 *@description :  健康档案
 */
public class HealthRecordsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_conmmunication);
		((TextView)findViewById(R.id.common_titlebar_title)).setText("健康档案");
	}
	 /**
	  * Back only calls finish, so nothing is saved or passed back to the screen that started this
	  * one.
	  */
	 @Override
	 public void onTitlebarBackKey(View v) {
	        finish();
	    }
	
	
}
