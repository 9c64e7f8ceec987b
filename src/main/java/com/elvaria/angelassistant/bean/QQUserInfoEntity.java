/*
 * QQ user profile fields read by parse. Gson returns null for null or empty input and throws
 * JsonSyntaxException on malformed JSON.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

import com.google.gson.Gson;

/**
 * QQ用户资料（get_user_info 返回）
 */
public class QQUserInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname;
	private String figureurl;
	private String figureurl_qq_2;

	public static QQUserInfoEntity parse(String json) {
		return new Gson().fromJson(json, QQUserInfoEntity.class);
	}
}
