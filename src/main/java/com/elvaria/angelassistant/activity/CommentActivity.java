/*
 * Shows a screen titled 评论 from the activity_comment layout; the title bar back key closes it.
 */
package com.elvaria.angelassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

public class CommentActivity extends BaseActivity {
	private TextView common_titlebar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("评论");
	}

	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
}
