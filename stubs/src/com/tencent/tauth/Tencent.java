// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): a sign-in and share service that is
// not rebuilt. login signs in one QQ account that the backend stand-in knows (openid
// "qq-openid-1001") and hands the listener the JSON that QQ gives (openid, access_token,
// expires_in); shares answer success. Callbacks come on the main thread.
package com.tencent.tauth;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private static final String OPEN_ID = "qq-openid-1001";
	private static final String EXPIRES_IN = "7776000";

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String accessToken = UUID.randomUUID().toString().replace("-", "");
		token.setAccessToken(accessToken, EXPIRES_IN);
		token.setOpenId(OPEN_ID);
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("openid", OPEN_ID);
			json.put("access_token", accessToken);
			json.put("expires_in", EXPIRES_IN);
			complete(listener, json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	private void share(IUiListener listener) {
		try {
			complete(listener, new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the response to the listener on the main thread, as the QQ app's answer comes. */
	private static void complete(final IUiListener listener, final Object response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
