/*
 * Shows a date picker dialog that starts on a date parsed from a Chinese-format string. On confirm
 * it writes the picked date into an EditText and sends three broadcasts. The constructor fixes
 * initDate once. initPicker, show and format are shared with the two-picker subclass, which
 * inflates the same layout.
 */
package com.elvaria.angelassistant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框: 从 initDateTime("2014年8月23日 17:44")开始, 选定后以 yyyy-MM-dd 写入输入框,
 * 并广播 "After"、"Reported"、"UNReported" 让列表按新日期重新加载
 */
public class DateTimePickDialogUtil {
	protected final Activity activity;
	/**
	 * Holds the current time by default, and keeps it when parsing fails.
	 */
	protected final Calendar initDate = Calendar.getInstance();

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// Example: "2014年8月23日 17:44" parses to 23 August 2014, 17:44.
			initDate.setTime(new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			LogUtil.e("DateTimePickDialogUtil", e.getMessage());
		}
	}

	public void dateTimePicKDialog(final EditText target, String title) {
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		((TextView) layout.findViewById(R.id.data_picker_title)).setText(title);
		final DatePicker picker = initPicker(layout, R.id.datepicker);
		// The layout also carries a second title and picker for ranges, so a single date hides
		// them.
		layout.findViewById(R.id.data_picker_title1).setVisibility(View.GONE);
		layout.findViewById(R.id.datepicker1).setVisibility(View.GONE);
		show(layout, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				target.setText(format(picker));
				// All three are sent, in this order, on every confirm. Cancelling dismisses the
				// dialog and sends nothing.
				for (String action : new String[] { "After", "Reported", "UNReported" }) {
					activity.sendBroadcast(new Intent(action));
				}
			}
		});
	}

	protected DatePicker initPicker(View layout, int id) {
		DatePicker picker = (DatePicker) layout.findViewById(id);
		// Calendar months are 0-based like DatePicker's, so no shift is needed here. No change
		// listener is attached.
		picker.init(initDate.get(Calendar.YEAR), initDate.get(Calendar.MONTH),
				initDate.get(Calendar.DAY_OF_MONTH), null);
		return picker;
	}

	protected void show(View layout, DialogInterface.OnClickListener onConfirm) {
		new AlertDialog.Builder(activity).setView(layout).setPositiveButton("确定", onConfirm)
				.setNegativeButton("取消", null).show();
	}

	protected static String format(DatePicker picker) {
		// getMonth is 0-based, so year 2014, month 7, day 5 gives "2014-08-05".
		return String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(),
				picker.getMonth() + 1, picker.getDayOfMonth());
	}
}
