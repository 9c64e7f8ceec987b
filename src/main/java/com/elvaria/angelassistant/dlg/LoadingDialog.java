/*
 * Wraps a non-cancelable AlertDialog built from the loading layout and closes it automatically
 * 20000 ms after it is shown. The timeout uses a daemon java.util.Timer running MyTimerTask.
 * showDialog schedules the task, dismisDialog cancels both and prepares a fresh task, and
 * setMessage changes the text through a Handler.
 */
package com.elvaria.angelassistant.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog {

	private AlertDialog loading = null;
	private AlertDialog.Builder builder = null;
	private Timer timer = null;
	private MyTimerTask task = null;
	private TextView tvMessage = null;
	private Context context = null;
	private Handler uiRefresh = new Handler() {
		
	};

	public LoadingDialog(Context context) {

		this.context = context;
		// 设置对话框主体内容
		View loadingView = LayoutInflater.from(context).inflate(
				R.layout.layout_style_loading, null);

		builder = new AlertDialog.Builder(context);

		builder.setView(loadingView);
		tvMessage = (TextView) loadingView.findViewById(R.id.customFrameMsg);
		builder.setCancelable(false);
		loading = builder.create();
		task = new MyTimerTask();

	}

	public void showDialog() {
		if (loading != null && !loading.isShowing()) {
			loading.show();
			if (timer == null) {
				timer = new Timer(true);
			}
			if (task == null) {
				task = new MyTimerTask();
			}
			// A Timer rejects a task that was already scheduled or cancelled, which is why
			// dismisDialog replaces the task after each use.
			timer.schedule(task, 20000);
		}
	}

	public void dismisDialog() {
		if (loading != null && loading.isShowing()) {

			loading.dismiss();
			if (timer != null && task != null) {
				task.cancel();
			}
			if (timer != null) {
				// A cancelled Timer cannot schedule again, so it is dropped and the next
				// showDialog builds a new one.
				timer.cancel();
				timer = null;
			}
			task = new MyTimerTask();
		}
	}

	public void setMessage(final String message) {

		// Posted to the Handler created along with this object, so the text is set on the thread
		// whose Looper that Handler uses.
		uiRefresh.post(new Runnable() {

			@Override
			public void run() {
				if (tvMessage != null) {
					tvMessage.setText(message);
				}
			}
		});
	}

	// 超时后关闭对话框
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread; once loading is cleared, later showDialog and
			// dismisDialog calls skip the dialog.
			if (loading != null) {
				loading.dismiss();
				loading = null;
			}
			if (timer != null) {
				timer.cancel();
			}
		}

	}
}
