/*
 * Observes a content URI and, on each change, reads the body of the newest inbox message and puts
 * the first 4-to-6-digit number into the given EditText. It registers nothing itself: the caller
 * registers it with a ContentResolver and supplies the Handler on whose thread onChange runs.
 */
package com.elvaria.angelassistant.activity;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码监听: 收件箱有新短信时, 取最新一条中的数字验证码填入输入框
 */
public class SmsContent extends ContentObserver {

	/**
	 * Matches a run of exactly 4 to 6 digits with no digit on either side. In "code 4821, valid"
	 * it finds 4821; in "code 12345678" nothing matches.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private final Activity activity;
	private final EditText editText;

	public SmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			// Only the newest message is checked, because the rows are sorted by date descending.
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				Matcher matcher = CODE_PATTERN.matcher(body == null ? "" : body);
				if (matcher.find()) {
					editText.setText(matcher.group());
					// Puts the cursor after the filled-in code.
					editText.setSelection(editText.getText().length());
				}
			}
		} finally {
			cursor.close();
		}
	}
}
