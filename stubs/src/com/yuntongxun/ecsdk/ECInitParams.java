// Stand-in for the Yuntongxun IM SDK's ECInitParams: the account and app credentials that ECDevice.login uses.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {
	public enum LoginMode {FORCE_LOGIN}

	private final Map<String, Object> params = new HashMap<String, Object>();

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public Map<String, Object> getInitParams() {
		return params;
	}

	public void reset() {
		params.clear();
	}

	public void setUserid(String userid) {
		params.put("userid", userid);
	}

	public String getUserid() {
		return (String) params.get("userid");
	}

	public void setAppKey(String appKey) {
		params.put("appKey", appKey);
	}

	public void setToken(String token) {
		params.put("token", token);
	}

	public void setPwd(String pwd) {
		params.put("pwd", pwd);
	}

	public void setMode(LoginMode mode) {
		params.put("mode", mode);
	}

	public boolean validate() {
		return !TextUtils.isEmpty(getUserid());
	}
}
