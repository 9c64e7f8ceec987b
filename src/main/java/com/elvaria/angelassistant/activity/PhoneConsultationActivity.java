/*
 * Shows the phone-consultation screen by inflating its layout and setting the title; the title bar
 * back handler simply closes it.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

public class PhoneConsultationActivity extends BaseActivity{

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conmmunication);
		TextView common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("电话咨询");

	}

	public void onTitlebarBackKey(View btn) {
		finish();
	}
}
