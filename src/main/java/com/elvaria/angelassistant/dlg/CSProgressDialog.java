/*
 * Shows a modal loading dialog with a message and can tie it to an AsyncTask, which it cancels
 * whenever the dialog is cancelled or dismissed. Dialogs are assembled through the nested Builder,
 * and build must be called first because every setter writes into the dialog it creates.
 * loadProgressDialog then creates and shows the dialog. With the load timer on, show starts a
 * TimeMeter that dismisses the dialog after the configured duration, and dismiss stops that meter.
 */
package com.elvaria.angelassistant.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.utils.TimeMeter;

/**
 * 定制进度条，对话框
 */
public class CSProgressDialog extends Dialog {
	// 刷新UI
	private static Handler uiRefresh = new Handler() {
		
	};
	private TextView tvDlgMessage = null;
	private TimeMeter closeMeter = null;
	private boolean isLoadTimer = false;//超时关闭默认关闭
	private String message = "玩命加载中...\nO(∩_∩)O~";
	private long duration = 60000L;//默认超时时间
	private AsyncTask<?, ?, ?> currentAsyncTask = null;
	private boolean isCancelable = false;
	/**
	 * 取消监听，并取消进度条后台的任务
	 */
	private final OnCancelListener dlgCancelListener = new OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if (currentAsyncTask != null) {
				currentAsyncTask.cancel(true);
			}

		}
	};

	public CSProgressDialog(Context context) {
		super(context, R.style.CSStyleDownPopDialog);
		currentAsyncTask = null;
		this.setTitle(null);

		this.setCancelable(isCancelable);// 当用户按下键盘Back键是，dialog不响应
		this.setContentView(R.layout.layout_style_loading);
		tvDlgMessage = (TextView) super.findViewById(R.id.customFrameMsg);
		tvDlgMessage.setText(message);
		setOnCancelListener(dlgCancelListener);
	}

	@Override
	public void show() {
		super.show();
		// A new meter is built on each show, so the duration set most recently is the one used.
		if(isLoadTimer==true){
			initialedTimer();
			closeMeter.start();
		}
	}

	/**
	 * 对话框结束
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(dlgCancelListener!=null){
			dlgCancelListener.onCancel(this);
		}
		// closeMeter stays null until the first show with the timer enabled, hence the check.
		if(closeMeter!=null){
			closeMeter.cancel();
		}
	}

	/**
	 * Enables the timeout and stores its length; it takes effect only on the next show.
	 */
	public void setTimerTask(int duration) {
		this.isLoadTimer = true;
		this.duration = duration;
	}

	private void initialedTimer(){
		closeMeter = new TimeMeter.Builder(duration)
		.setListener(new TimeMeter.OnTimeMeterListener() {
			public void onFinish() {
				CSProgressDialog.this.dismiss();
				if (currentAsyncTask != null) {
					currentAsyncTask.cancel(true);
				}
			}
		}).create();
	}

	/**
	 * Returns null for a null builder; otherwise the returned dialog is already showing.
	 */
	public static CSProgressDialog loadProgressDialog(Builder builder){
		CSProgressDialog d=null;
		if(builder!=null){
			d=builder.create();
			d.show();
		}
		return d;
	}
	
	public static class Builder{
		private CSProgressDialog progressDlg=null;
		
		public Builder build(Context context){
			progressDlg=new CSProgressDialog(context);
			return this;
		}
		
		public CSProgressDialog create(){
			return progressDlg;
		}
		
		public Builder setMessage(String message){
			progressDlg.tvDlgMessage.setText(message);
			return this;
		}
		
		public Builder setCurrentAsyncTask(AsyncTask<?, ?, ?> currentAsyncTask){
			progressDlg.currentAsyncTask=currentAsyncTask;
			return this;
		}
		
		/**
		 * Calls Dialog.setCancelable directly; the isCancelable field keeps its value.
		 */
		public Builder setCancelable(boolean isCancelable){
			progressDlg.setCancelable(isCancelable);
			return this;
		}
		
		public Builder setLoadTimer(boolean isLoadTimer){
			progressDlg.isLoadTimer=isLoadTimer;
			return this;
		}
		
		public Builder setTimerTask(int duration){
			progressDlg.setTimerTask(duration);
			return this;
		}
	}

	public void setLoadTimer(boolean isLoadTimer) {
		this.isLoadTimer = isLoadTimer;
	}
}
