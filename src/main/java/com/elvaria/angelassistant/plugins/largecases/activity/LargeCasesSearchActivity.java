/*
 * Collects search filters for the large case list and returns them to the caller. Tapping the date
 * button opens a picker that writes into two edit fields. A "Largecases" broadcast then copies
 * those two values into the button's label as a range. on_Search returns every field in an intent
 * under result code 1001 and closes the screen.
 */
package com.elvaria.angelassistant.plugins.largecases.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.utils.DateTimePickDialogUtil1;

public class LargeCasesSearchActivity extends BaseActivity implements View.OnClickListener{
	private TextView common_titlebar_title;
	private EditText lc_search_name;
	private EditText lc_search_cbedno;
	private EditText lc_search_czyno;
	private Button lc_search_date;
	private EditText lc_edit;
	private EditText lc_edit1;
	
	/**
	 * Initial value handed to the date picker each time it opens.
	 */
	private String initEndDateTime = "2014年8月23日 17:44";
	
	@Override
	public void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Assumes a non-null action; only "Largecases" is handled here, after the base class has
		// seen the intent.
		if (intent.getAction().equals("Largecases")) {
			String start_time = lc_edit.getText().toString().trim();
			String end_time = lc_edit1.getText().toString().trim();
			
			// The label changes only when both ends are set, giving for example "A-B" from a start
			// of "A" and an end of "B".
			if(!start_time.equals("") && !end_time.equals("")){
				lc_search_date.setText(start_time+"-"+end_time);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cases_search);
		 // Registers for the broadcast that handleReceiver checks, so the date label can follow
		 // the picker's edits.
		 registerReceiver(new String[] { "Largecases" });
		common_titlebar_title=(TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("大病例查看");
		lc_search_name = (EditText) findViewById(R.id.lc_search_name);
		lc_search_cbedno = (EditText) findViewById(R.id.lc_search_cbedno);
		lc_search_czyno = (EditText) findViewById(R.id.lc_search_czyno);
		lc_search_date = (Button) findViewById(R.id.lc_search_date);
		lc_edit = (EditText) findViewById(R.id.lc_edit);
		lc_edit1 = (EditText) findViewById(R.id.lc_edit1);
		lc_search_date.setOnClickListener(this);
	}
	@Override
	public void onTitlebarBackKey(View view) {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lc_search_date:
			// A new picker is created on every click and fills lc_edit and lc_edit1 as the start
			// and end of the range.
			DateTimePickDialogUtil1 dateTimePicKDialog = new DateTimePickDialogUtil1(LargeCasesSearchActivity.this,initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(lc_edit,lc_edit1);
		}
		
	}

	/**
	 * 大病例搜索按钮事件						
	 */
	public void on_Search(View view){
		String startDate = lc_edit.getText().toString().trim();
		String stopDate = lc_edit1.getText().toString().trim();
		Intent intent=new Intent(this, LargeCasesActivity.class);
		// Empty fields are sent as empty strings, not null. LargeCasesActivity checks only for
		// null, so it posts them as empty filters.
		intent.putExtra("name", lc_search_name.getText().toString());
		intent.putExtra("cbedno", lc_search_cbedno.getText().toString());
		intent.putExtra("czyno", lc_search_czyno.getText().toString());
		intent.putExtra("startDate", startDate);
		intent.putExtra("stopDate", stopDate);
		// LargeCasesActivity matches on request code 1001, not on this result code. The non-null
		// intent is what makes it reload.
		LargeCasesSearchActivity.this.setResult(1001,intent);
		finish();
	}
}
