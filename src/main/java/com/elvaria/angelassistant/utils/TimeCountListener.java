/*
 * Countdown for a send-code button. Each tick disables the button and shows the seconds left; at
 * the end it restores the text captured at construction.
 */
package com.elvaria.angelassistant.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码按钮的倒计时: 计时中按钮不可用并显示剩余秒数, 结束后恢复原文字
 */
public class TimeCountListener extends CountDownTimer {
	private final Button button;
	private final CharSequence text;

	public TimeCountListener(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Rounds up, so 59,001 ms left shows 60 and 1 ms left shows 1.
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
