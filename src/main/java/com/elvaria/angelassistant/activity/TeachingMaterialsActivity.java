/*
 * Sets the title bar text from the long "Type" extra, with 1 to 4 choosing exam, question bank,
 * textbook or video courseware, and finishes on the back key.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 按类型显示考试、题库、教材或课件标题的界面
 *
 */
public class TeachingMaterialsActivity extends BaseActivity {
	
	private TextView uiTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teaching_materials);
		
		uiTitle = (TextView) findViewById(R.id.common_titlebar_title);
		
		// Unboxing throws a NullPointerException if the extra is absent; a value outside 1 to 4
		// leaves the layout's own title text.
		long Type = (Long)getIntent().getSerializableExtra("Type");
		if(Type == 1){
			uiTitle.setText("开始考试");
		}else if(Type == 2){
			uiTitle.setText("题库练习");
		}else if(Type == 3){
			uiTitle.setText("电子教材");
		}else if(Type == 4){
			uiTitle.setText("视频课件");
		}
	}
	
	 /**
	 * "<<"按钮
	 */
	@Override
	public void onTitlebarBackKey(View view) {				
		finish();
	}
	
}
