/*
 * Holds four yes/no binding flags for a phone number as strings. With getters only and no setters,
 * the fields can be filled only by code that writes them reflectively.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

/**
 * 手机号绑定情况（fingBPhone 返回），各字段为 "true"/"false"
 */
public class FindBPhoneEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;		// 手机号是否已注册
	private String userPhone;	// 是否已绑定医院账号
	private String qqPhone;		// 是否已绑定QQ
	private String wechatPhone;	// 是否已绑定微信

	public String getPhone() {
		return phone;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getQqPhone() {
		return qqPhone;
	}

	public String getWechatPhone() {
		return wechatPhone;
	}
}
