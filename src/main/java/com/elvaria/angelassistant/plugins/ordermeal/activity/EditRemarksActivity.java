/*
 * Edits a remark under a fixed title. On save it returns the text with result code 1001 and the
 * type from the starting intent, then finishes. Unlike the address screen, it does not check for
 * empty text.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;

public class EditRemarksActivity extends BaseActivity implements View.OnClickListener {
	private EditText editText;
	private String type,etString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepersonal);
		type=getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		TextView common_titlebar_title=(TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("编辑备注");
		editText=(EditText) findViewById(R.id.update_personaldata);
		Button common_titlebar_assistant=(Button) findViewById(R.id.common_titlebar_assistant);
		common_titlebar_assistant.setVisibility(View.VISIBLE);
		common_titlebar_assistant.setText("保存");
		common_titlebar_assistant.setOnClickListener(this);
	}

	@Override
	public void onTitlebarBackKey(View view) {
		// Back finishes without setting a result, so the caller receives the default cancelled
		// result.
		finish();
	}

	@Override
	public void onClick(View v) {
		// The text is read on every click, but it is only used when the save button is the source.
		etString=editText.getText().toString();
		switch (v.getId()) {
		case R.id.common_titlebar_assistant:
			Intent intent=new Intent();
			intent.putExtra("type", type);
			intent.putExtra("etString", etString);
			setResult(1001, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
