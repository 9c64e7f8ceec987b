/*
 * QQ login authorisation result. Gson fills the fields whose names match the JSON keys, so fields
 * with no matching key stay null.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

import com.google.gson.Gson;

/**
 * QQ登录返回的授权信息
 */
public class QQUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String access_token;
	private String expires_in;

	public static QQUserEntity parse(String json) {
		return new Gson().fromJson(json, QQUserEntity.class);
	}
}
