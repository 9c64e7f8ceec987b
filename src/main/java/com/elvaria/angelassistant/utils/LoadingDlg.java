/*
 * Subclass of LoadingDialog that adds nothing; its constructor passes the context straight
 * through.
 */
package com.elvaria.angelassistant.utils;

import android.content.Context;

import com.elvaria.angelassistant.dlg.LoadingDialog;

/**
 * 加载中对话框(showDialog / dismisDialog), 即 dlg.LoadingDialog
 */
public class LoadingDlg extends LoadingDialog {

	public LoadingDlg(Context context) {
		super(context);
	}
}
