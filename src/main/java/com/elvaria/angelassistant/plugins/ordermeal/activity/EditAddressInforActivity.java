/*
 * Lets the user enter one text value, titled and typed by extras from the starting intent, and
 * returns it to the caller. Save rejects empty input with a toast. Otherwise it returns result
 * code 1001 with the unchanged type and the text under "etString", then finishes.
 */
package com.elvaria.angelassistant.plugins.ordermeal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;

/**
 * 更新地址信息
 * @ClassName: EditAddressInforActivity 
 *
 */
public class EditAddressInforActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private String title,type,etString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepersonal);
		type=getIntent().getStringExtra("type");
		title=getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		TextView common_titlebar_title=(TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText(title);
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
		etString=editText.getText().toString();
		switch (v.getId()) {
		case R.id.common_titlebar_assistant:
			// Only the empty string is rejected; text made only of spaces is accepted.
			if(etString == null || etString.equals("")){
				Toast.makeText(this, "保存信息不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent=new Intent();
			intent.putExtra("type", type);
			intent.putExtra("etString", etString);
			// The type extra is passed back unchanged from the starting intent alongside the
			// entered text.
			setResult(1001, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
