/*
 * Range variant of the date dialog. Both pickers start on the same initial date, and confirming
 * writes each into its own EditText, then sends one "Largecases" broadcast.
 */
package com.elvaria.angelassistant.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 起止日期选择对话框: 选定后写入两个输入框, 并广播 "Largecases"
 */
public class DateTimePickDialogUtil1 extends DateTimePickDialogUtil {

	public DateTimePickDialogUtil1(Activity activity, String initDateTime) {
		super(activity, initDateTime);
	}

	public void dateTimePicKDialog(final EditText start, final EditText end) {
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		((TextView) layout.findViewById(R.id.data_picker_title)).setText("开始时间");
		((TextView) layout.findViewById(R.id.data_picker_title1)).setText("结束时间");
		final DatePicker startPicker = initPicker(layout, R.id.datepicker);
		// Both pickers read the same initDate, so they open on the same day.
		final DatePicker endPicker = initPicker(layout, R.id.datepicker1);
		show(layout, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each date is written as yyyy-MM-dd, exactly as picked.
				start.setText(format(startPicker));
				end.setText(format(endPicker));
				activity.sendBroadcast(new Intent("Largecases"));
			}
		});
	}
}
