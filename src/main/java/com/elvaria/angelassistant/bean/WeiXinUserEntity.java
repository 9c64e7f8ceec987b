/*
 * WeChat user profile holding openid, nickname, sex and avatar URL; only the nickname and avatar
 * URL have getters.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

/**
 * 微信 userinfo 接口返回
 */
public class WeiXinUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String nickname;
	private int sex;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
