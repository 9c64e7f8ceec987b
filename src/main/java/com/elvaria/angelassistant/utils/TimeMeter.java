/*
 * Countdown set up through Builder. create wraps a one-second CountDownTimer that shows the
 * remaining seconds in the time view, if that view is a TextView, and calls the optional listener
 * at the end. Nothing runs until start, and cancel stops the timer without calling the listener.
 */
package com.elvaria.angelassistant.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 倒计时: 到时调用监听; 计时视图是 TextView 时每秒显示剩余秒数
 */
public class TimeMeter {

	public interface OnTimeMeterListener {
		void onFinish();
	}

	private final CountDownTimer timer;

	private TimeMeter(long duration, final View timeView, final OnTimeMeterListener listener) {
		timer = new CountDownTimer(duration, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Any other view type, or no view, is left untouched. The value rounds up, so
				// 1,500 ms left shows 2.
				if (timeView instanceof TextView) {
					((TextView) timeView).setText(String.valueOf((millisUntilFinished + 999) / 1000));
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
	}

	public void start() {
		timer.start();
	}

	public void cancel() {
		timer.cancel();
	}

	public static class Builder {
		private final long duration;
		private View timeView = null;
		private OnTimeMeterListener listener = null;

		/**
		 * @param duration 毫秒
		 */
		public Builder(long duration) {
			this.duration = duration;
		}

		public Builder setTimeView(View timeView) {
			this.timeView = timeView;
			return this;
		}

		public Builder setListener(OnTimeMeterListener listener) {
			this.listener = listener;
			return this;
		}

		public TimeMeter create() {
			return new TimeMeter(duration, timeView, listener);
		}
	}
}
