/*
 * Checks phone numbers and passwords, and joins string lists.
 */
package com.elvaria.angelassistant.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 输入校验与字符串工具
 */
public class Toolkit {

	/**
	 * 中国大陆手机号: 1 开头的 11 位数字
	 */
	public static boolean validateMobile(String mobile) {
		// matches needs the whole string to fit: "13800000002" passes, while "12800000002" fails
		// on its second digit.
		return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 密码不能为空或小于6位
	 */
	public static boolean validatePassword(String password) {
		// Only the length is checked; any characters are allowed.
		return !TextUtils.isEmpty(password) && password.length() >= 6;
	}

	public static String getStringByList(List<String> list, String separator) {
		return list == null ? "" : TextUtils.join(separator, list);
	}
}
