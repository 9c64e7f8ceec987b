// Stand-in for the QQ open SDK's user-info request (com.tencent.connect.UserInfo): a sign-in
// service that is not rebuilt. For the signed-in stand-in account it hands the listener, on the
// main thread, the JSON user that QQ gives (nickname "QQ用户", figureurl, figureurl_qq_2 on the
// backend); without a valid session it reports an error.
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject json = new JSONObject();
		if (token.isSessionValid()) {
			try {
				String figure = "http://api.example/images/" + token.getOpenId() + ".png";
				json.put("ret", 0);
				json.put("nickname", "QQ用户");
				json.put("figureurl", figure);
				json.put("figureurl_qq_2", figure);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (json.length() > 0) {
					listener.onComplete(json);
				} else {
					listener.onError(new UiError(100030, "session invalid", null));
				}
			}
		});
	}
}
