/*
 * Shows a screen titled 就医问诊 using the same activity_conmmunication layout as
 * CommunicationActivity; its back key just closes the screen.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

public class DoctorAppointmentActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conmmunication);
		TextView title_tv = (TextView) findViewById(R.id.common_titlebar_title);
		title_tv.setText("就医问诊");
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}

}
