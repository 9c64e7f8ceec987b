/*
 * WeChat access-token response holding the token, its lifetime, the refresh token, openid and
 * scope; only the access token and openid have getters.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

/**
 * 微信 access_token 接口返回
 */
public class WeiXinTokenEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private long expires_in;
	private String refresh_token;
	private String openid;
	private String scope;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
