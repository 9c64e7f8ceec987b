/*
 * Shows a titled screen with one button that opens DepCradActivity to scan a teacher's QR code;
 * the title-bar back key just finishes the activity.
 */
package com.elvaria.angelassistant.plugins.depreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;

public class StudentReportActivity extends BaseActivity{

	private TextView common_titlebar_title = null;
	private Button scanBtn = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_student_report);

		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		scanBtn = (Button) findViewById(R.id.scan_teacher_qrcode);
		
		common_titlebar_title.setText("科室报到");
		
		/*开始扫描老师的二维码*/
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No extras or request code are passed, so this screen receives nothing back from
				// the scan screen.
				Intent intent = new Intent(StudentReportActivity.this,DepCradActivity.class);
				StudentReportActivity.this.startActivity(intent);
				
			}
		});
	}


	@Override
	public void onTitlebarBackKey(View view) {
		this.finish();
	}

}
