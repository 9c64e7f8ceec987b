// Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken), which
// Tencent.getQQToken hands to UserInfo: the access token, its expiry and the openid.
package com.tencent.connect.auth;

public class QQToken {

	private String accessToken;
	private String openId;
	private long expiresAt;

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}
}
