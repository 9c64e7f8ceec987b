/*
 * Maps a few IM error codes to display text, held in a SparseArray filled once when the class
 * loads. Unknown codes return an empty string, so callers can append the result without a null
 * check.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.util.SparseArray;

/**
 * IM 错误码的说明文字
 */
public class ErrorMap {

	private static final SparseArray<String> ERRORS = new SparseArray<String>();

	static {
		ERRORS.put(175004, "(账号已在其他设备登录)");
		ERRORS.put(590017, "(已是该群成员)");
	}

	/**
	 * 没有说明的错误码返回 ""
	 */
	public static String getErrorMsg(int errorCode) {
		return ERRORS.get(errorCode, "");
	}
}
