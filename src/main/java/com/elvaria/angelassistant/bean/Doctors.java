/*
 * Holds one doctor's profile as sixteen nullable fields and converts it to and from org.json
 * objects. JSONToClass reads each field under its own key, with one try block per key, so a key
 * that is absent or can't be read leaves that field's current value in place. ClassToJSON writes
 * the same keys back, so its output can be fed straight into JSONToClass. The id field travels
 * under the key "appUserId" in both directions. CopyDoctors, toString and both JSON methods each
 * list every field, so a new column has to be added to all four; the ALIAS constants are Chinese
 * labels for the table and its columns and aren't read by any method here.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生
 */
public class Doctors implements Serializable {
	/***
	 * Doctors的别名
	 */
	public static final String TABLE_ALIAS = "医生";
	/***
	 * 某个字段原始名--值为：id
	 */
	public static final String ALIAS_ID = "id";
	/***
	 * 某个字段原始名--值为：医生姓名
	 */
	public static final String ALIAS_NAME = "医生姓名";
	/***
	 * 某个字段原始名--值为：医生执照号
	 */
	public static final String ALIAS_LICENSENUM = "医生执照号";
	/***
	 * 某个字段原始名--值为：挂号费
	 */
	public static final String ALIAS_REGISTRATIONFEE = "挂号费";
	/***
	 * 某个字段原始名--值为：手机号
	 */
	public static final String ALIAS_MOBILE = "手机号";
	/***
	 * 某个字段原始名--值为：密码
	 */
	public static final String ALIAS_PASSWORD = "密码";
	/***
	 * 某个字段原始名--值为：值班时间描述
	 */
	public static final String ALIAS_ONDUTY = "值班时间描述";
	/***
	 * 某个字段原始名--值为：出诊地点
	 */
	public static final String ALIAS_DUTYLOCATION = "出诊地点";
	/***
	 * 某个字段原始名--值为：擅长治疗的病症
	 */
	public static final String ALIAS_MAJORSKILL = "擅长治疗的病症";
	/***
	 * 某个字段原始名--值为：头像图片
	 */
	public static final String ALIAS_PHOTO = "头像图片";
	/***
	 * 某个字段原始名--值为：个人简介
	 */
	public static final String ALIAS_DESCRIPTION = "个人简介";
	/***
	 * 某个字段原始名--值为：职称编号
	 */
	public static final String ALIAS_TITLEID = "职称编号";
	/***
	 * 某个字段原始名--值为：医院编号
	 */
	public static final String ALIAS_HOSPITAL_ID = "医院编号";
	/***
	 * 某个字段原始名--值为：医院
	 */
	public static final String ALIAS_HOSPITAL_NAME = "医院";
	/***
	 * 某个字段原始名--值为：科室编号
	 */
	public static final String ALIAS_HOSPITAL_DEPARTMENT_ID = "科室编号";
	/***
	 * 某个字段原始名--值为：科室名称
	 */
	public static final String ALIAS_HOSPITAL_DEPARTMENT_NAME = "科室名称";

	//columns START
	private Long id;
	private String name;
	private String licensenum;
	/**
	 * Boxed Integer, so "not set" is null rather than 0; JSONToClass fills it through getInt.
	 */
	private Integer registrationfee;
	private String mobile;
	/**
	 * Handled like every other field, so toString and ClassToJSON both include it.
	 */
	private String password;
	private String onduty;
	private String dutylocation;
	private String majorskill;
	private String photo;
	private String description;
	/**
	 * Title is a numeric id here; JSONToClass reads it with getLong.
	 */
	private Long titleid;
	/**
	 * The hospital and department ids and their display names are separate fields, and setting an
	 * id never updates the matching name.
	 */
	private Long hospitalId;
	/**
	 * 医院名称
	 */	
	private String hospitalName;
	private Long hospitalDepartmentId;
	private String hospitalDepartmentName;
	//columns END
	
	
	public Long getHospitalId() {
		return hospitalId;
	}


	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}


	public String getHospitalName() {
		return hospitalName;
	}


	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}


	public String getHospitalDepartmentName() {
		return hospitalDepartmentName;
	}


	public void setHospitalDepartmentName(String hospitalDepartmentName) {
		this.hospitalDepartmentName = hospitalDepartmentName;
	}


	/**
	 * Every field starts as null; callers fill an instance through the setters, CopyDoctors or
	 * JSONToClass.
	 */
	public Doctors(){
	}

	public void setId(Long value) {
		this.id  = value;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setName(String value) {
		this.name  = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setLicensenum(String value) {
		this.licensenum  = value;
	}
	
	public String getLicensenum() {
		return this.licensenum;
	}
	
	public void setRegistrationfee(Integer value) {
		this.registrationfee  = value;
	}
	
	public Integer getRegistrationfee() {
		return this.registrationfee;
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
	
	public void setOnduty(String value) {
		this.onduty  = value;
	}
	
	public String getOnduty() {
		return this.onduty;
	}
	
	public void setDutylocation(String value) {
		this.dutylocation  = value;
	}
	
	public String getDutylocation() {
		return this.dutylocation;
	}
	
	public void setMajorskill(String value) {
		this.majorskill  = value;
	}
	
	public String getMajorskill() {
		return this.majorskill;
	}
	
	public void setPhoto(String value) {
		this.photo  = value;
	}
	
	public String getPhoto() {
		return this.photo;
	}
	
	public void setDescription(String value) {
		this.description  = value;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setTitleid(Long value) {
		this.titleid  = value;
	}
	
	public Long getTitleid() {
		return this.titleid;
	}
	
	public void setHospitalDepartmentId(Long value) {
		this.hospitalDepartmentId  = value;
	}
	
	public Long getHospitalDepartmentId() {
		return this.hospitalDepartmentId;
	}
	


	@Override
	public String toString() {
		// Prints all sixteen fields in declaration order, and null fields appear as the text
		// "null".
		return "Doctors [id=" + id + ", name=" + name + ", licensenum="
				+ licensenum + ", registrationfee=" + registrationfee
				+ ", mobile=" + mobile + ", password=" + password + ", onduty="
				+ onduty + ", dutylocation=" + dutylocation + ", majorskill="
				+ majorskill + ", photo=" + photo + ", description="
				+ description + ", titleid=" + titleid + ", hospitalId="
				+ hospitalId + ", hospitalName=" + hospitalName
				+ ", hospitalDepartmentId=" + hospitalDepartmentId
				+ ", hospitalDepartmentName=" + hospitalDepartmentName + "]";
	}


	/**
	 * 对象拷贝
	 */
	public void CopyDoctors(Doctors aDoctors){
		// Overwrites every field with the source's value, nulls included, so this ends up an exact
		// field-for-field match. The references are shared, but String, Long and Integer are
		// immutable, so later setter calls on either object don't affect the other. aDoctors must
		// be non-null, or this first line throws NullPointerException.
		this.id = aDoctors.id;
		this.name = aDoctors.name;
		this.licensenum = aDoctors.licensenum;
		this.registrationfee = aDoctors.registrationfee;
		this.mobile = aDoctors.mobile;
		this.password = aDoctors.password;
		this.onduty = aDoctors.onduty;
		this.dutylocation = aDoctors.dutylocation;
		this.majorskill = aDoctors.majorskill;
		this.photo = aDoctors.photo;
		this.description = aDoctors.description;
		this.titleid = aDoctors.titleid;
		this.hospitalId = aDoctors.hospitalId;
		this.hospitalName = aDoctors.hospitalName;
		this.hospitalDepartmentId = aDoctors.hospitalDepartmentId;
		this.hospitalDepartmentName = aDoctors.hospitalDepartmentName;
	}
	
	/**
	 * Parses the text, then hands off to the JSONObject overload. If the text is malformed, the
	 * JSONException is caught here and its stack trace printed, and no field changes.
	 */
	public void JSONToClass(String jostr) {
		try {
			JSONObject jo = new JSONObject(jostr);
			JSONToClass(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each key gets its own try so that one bad or missing key can't stop the rest from loading.
	 * Because skipped keys keep their old values, calling this on a filled object merges: for
	 * example, {"name":"A"} changes only name and leaves the other fifteen fields as they were.
	 */
	public void JSONToClass(JSONObject jo) {
		try {
			// The JSON key is "appUserId", not "id"; ClassToJSON writes the same key, so the two
			// stay symmetric.
			id = jo.getLong("appUserId");
		} catch (Exception e) {
		}
		try {
			name = jo.getString("name");
		} catch (Exception e) {
		}
		try {
			licensenum = jo.getString("licensenum");
		} catch (Exception e) {
		}
		try {
			// getInt returns a primitive int, which is autoboxed into the Integer field.
			registrationfee = jo.getInt("registrationfee");
		} catch (Exception e) {
		}
		try {
			mobile = jo.getString("mobile");
		} catch (Exception e) {
		}
		try {
			password = jo.getString("password");
		} catch (Exception e) {
		}
		try {
			onduty = jo.getString("onduty");
		} catch (Exception e) {
		}
		try {
			dutylocation = jo.getString("dutylocation");
		} catch (Exception e) {
		} 
		try {
			majorskill = jo.getString("majorskill");
		} catch (Exception e) {
		}
		try {
			photo = jo.getString("photo");
		} catch (Exception e) {
		}
		try {
			description = jo.getString("description");
		} catch (Exception e) {
		}
		try {
			// The three id fields use getLong, matching their Long type.
			titleid = jo.getLong("titleid");
		} catch (Exception e) {
		}
		try {
			hospitalId = jo.getLong("hospitalId");
		} catch (Exception e) {
		}
		try {
			hospitalName = jo.getString("hospitalName");
		} catch (Exception e) {
		}
		try {
			hospitalDepartmentId = jo.getLong("hospitalDepartmentId");
		} catch (Exception e) {
		}
		try {
			hospitalDepartmentName = jo.getString("hospitalDepartmentName");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds a new JSONObject on every call, using the same keys JSONToClass reads. With org.json,
	 * putting a null value removes the key, so null fields are left out of the result entirely;
	 * reading that result back with JSONToClass then leaves those fields untouched.
	 */
	public JSONObject ClassToJSON(){
		JSONObject jo = new JSONObject();
		try {
			// id is written under "appUserId" to mirror the reader.
			jo.put("appUserId", id);
		} catch (Exception e){
		}
		try {
			jo.put("name", name);
		} catch (Exception e){
		}
		try {
			jo.put("licensenum", licensenum);
		} catch (Exception e){
		}
		try {
			jo.put("registrationfee", registrationfee);
		} catch (Exception e){
		}
		try {
			jo.put("mobile", mobile);
		} catch (Exception e){
		}
		try {
			jo.put("password", password);
		} catch (Exception e){
		}
		try {
			jo.put("onduty", onduty);
		} catch (Exception e){
		}
		try {
			jo.put("dutylocation", dutylocation);
		} catch (Exception e){
		}
		try {
			jo.put("majorskill", majorskill);
		} catch (Exception e){
		}
		try {
			jo.put("photo", photo);
		} catch (Exception e){
		}
		try {
			jo.put("description", description);
		} catch (Exception e){
		}
		try {
			jo.put("titleid", titleid);
		} catch (Exception e){
		}
		try {
			jo.put("hospitalId", hospitalId);
		} catch (Exception e){
		}
		try {
			jo.put("hospitalName", hospitalName);
		} catch (Exception e){
		}
		try {
			jo.put("hospitalDepartmentId", hospitalDepartmentId);
		} catch (Exception e){
		}
		try {
			jo.put("hospitalDepartmentName", hospitalDepartmentName);
		} catch (Exception e){
		}
		return jo;
	}
	
	
	/**
	 * Fixed explicitly so that the serialized form stays compatible across recompiles while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
}
