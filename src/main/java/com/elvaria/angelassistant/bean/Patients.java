/*
 * Holds one patient or user account as private nullable fields behind plain getters and setters,
 * with no conversion logic. The birthday is kept twice, as a Date and as a String, and the
 * last-update time only as a String. The FORMAT constants give SimpleDateFormat patterns for those
 * strings, but nothing in this class applies them, so callers must format the values and keep the
 * two birthday fields in step.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户
 * @类名称：Patients.java
 */
public class Patients implements Serializable {
	/***
	 * Patients的别名
	 */
	public static final String TABLE_ALIAS = "用户";
	
	/***
	 * 更新时间格式化的格式（SimpleDateFormat）
	 */
	public static final String FORMAT_LAST_UPDATE = "yyyy-MM-dd HH:mm:ss";
	
	/***
	 * 生日格式化的格式（SimpleDateFormat）
	 */
	public static final String FORMAT_BIRTHYEARDAY = "yyyy-MM-dd";
	
	/***
	 * 某个字段原始名--值为：患者Id
	 */
	public static final String ALIAS_ID = "患者Id";
	/***
	 * 某个字段原始名--值为：手机号
	 */
	public static final String ALIAS_MOBILE = "手机号";
	/***
	 * 某个字段原始名--值为：密码
	 */
	public static final String ALIAS_PASSWORD = "密码";
	/***
	 * 某个字段原始名--值为：姓名
	 */
	public static final String ALIAS_NAME = "姓名";
	/***
	 * 某个字段原始名--值为：性别
	 */
	public static final String ALIAS_SEX = "性别";
	/***
	 * 某个字段原始名--值为：身份证号码
	 */
	public static final String ALIAS_IDENTIFYNUM = "身份证号码";
	/***
	 * 某个字段原始名--值为：用户类型
	 */
	public static final String ALIAS_USER_TYPE = "用户类型";
	/***
	 * 某个字段原始名--值为：生日
	 */
	public static final String ALIAS_BIRTHYEARDAY = "生日";
	
	/***
	 * 某个字段原始名--值为：登录名
	 */
	public static final String ALIAS_LOGIN_NAME = "登录名";
	
	/***
	 * 某个字段原始名--值为：头像
	 */
	public static final String ALIAS_PHOTO = "头像";
	/***
	 * 某个字段原始名--值为：最后修改日期
	 */
	public static final String ALIAS_LAST_UPDATE = "最后修改日期";
	
	//columns START

	/**
	 * 患者Id
	 */	
	private String id;
	
	/**
	 * 手机号
	 */ 	
	private String mobile;
	
	/**
	 * 密码
	 */ 	
	private String password;
	
	/**
	 * 姓名
	 */ 	
	private String name;

	/**
	 * 最后修改日期字符串
	 */
	private String lastUpdate;
	
	
	
	/**
	 * 性别
	 */ 	
	private String sex;
	
	/**
	 * 身份证号码
	 */ 	
	private String identifynum;
	
	/**
	 * 生日
	 */ 	
	private Date birthyearday;
	
	/**
	 * 生日字符串
	 */ 	
	private String birthyeardayString;
	
	/**
	 * 用户类型
	 */ 	
	private Integer userType;
	
	/**
	 * 登录名
	 */ 	
	private String loginName;
	
	/**
	 * 头像
	 */ 	
	private String photo;
	
	//columns END

	public Patients(){
	}

	/**
	 * The id is a String here, unlike the Long id in Doctors.
	 */
	public void setId(String value) {
		this.id  = value;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setMobile(String value) {
		this.mobile  = value;
	}
	
	public String getMobile() {
		return this.mobile;
	}
	
	public void setPassword(String value) {
		this.password  = value;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public void setName(String value) {
		this.name  = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setSex(String value) {
		this.sex  = value;
	}
	
	public String getSex() {
		return this.sex;
	}
	
	public void setIdentifynum(String value) {
		this.identifynum  = value;
	}
	
	public String getIdentifynum() {
		return this.identifynum;
	}
	
	/**
	 * The Date reference itself is stored, not a copy, so if the caller later mutates that Date,
	 * the stored birthday changes too. This setter doesn't update birthyeardayString.
	 */
	public void setBirthyearday(Date value) {
		this.birthyearday  = value;
	}
	
	public Date getBirthyearday() {
		return this.birthyearday;
	}
	
	/**
	 * Independent of birthyearday; callers that keep both should format the Date with
	 * FORMAT_BIRTHYEARDAY so the two match.
	 */
	public void setBirthyeardayString(String value) {
		this.birthyeardayString  = value;
	}
	
	public String getBirthyeardayString() {
		return this.birthyeardayString;
	}
	
	/**
	 * Boxed Integer, so null means "not set"; the class gives no meaning to particular values.
	 */
	public void setUserType(Integer value) {
		this.userType  = value;
	}
	
	public Integer getUserType() {
		return this.userType;
	}
	
	public void setLoginName(String value) {
		this.loginName  = value;
	}
	
	public String getLoginName() {
		return this.loginName;
	}
	
	public void setPhoto(String value) {
		this.photo  = value;
	}
	
	public String getPhoto() {
		return this.photo;
	}
	
	/**
	 * 最后修改日期
	 */ 	
	public String getLastUpdate() {
		// Returns the stored text unchanged; callers are expected to write it in the
		// FORMAT_LAST_UPDATE pattern, but nothing checks this.
		return this.lastUpdate;
	}
	
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	/**
	 * Fixed explicitly so that serialized instances stay readable after recompiling, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
}
