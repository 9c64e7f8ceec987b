package com.elvaria.angelassistant.utils;

import android.content.Context;

import com.elvaria.angelassistant.dlg.CSProgressDialog;

/**
 * 加载中对话框
 */
public class LoadingDlg {
	private final CSProgressDialog dialog;

	public LoadingDlg(Context context) {
		dialog = new CSProgressDialog.Builder().build(context).create();
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismisDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
