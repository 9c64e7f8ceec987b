/*
 * Checks used before touching local chat data: a user must be logged in with a non-empty VoIP
 * account, and the context variant also needs a non-null context.
 */
package com.elvaria.angelassistant.plugins.ecchat.database;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.angelassistant.constant.Constants;

/**
 * 本地聊天数据的前提: 有已登录且带 VoIP 账号的用户
 */
public class DBHandleHelper {

	public static boolean isExistUser() {
		return Constants.userentity != null
				&& !TextUtils.isEmpty(Constants.userentity.getVoipAccount());
	}

	public static boolean isExistCtxUser(Context context) {
		return context != null && isExistUser();
	}
}
