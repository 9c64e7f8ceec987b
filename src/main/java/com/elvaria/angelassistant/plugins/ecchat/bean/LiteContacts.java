/*
 * ORMLite-mapped contact row; remark marks whether the row is a contact or the user's own entry.
 * Column names match field names, and _id is assigned by the database. checked has no column, so
 * selection lives only in memory and is false on every object built from a row. getUsableName
 * picks the display name from name, nickname and contactid in that order.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 联系人（doctors/list 返回，本地缓存）
 */
@DatabaseTable(tableName = "tb_LiteContacts")
public class LiteContacts implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Database key, separate from contactid, which holds the account.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	/** voip账号 */
	@DatabaseField(columnName = "contactid")
	private String contactid;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "nickname")
	private String nickname;

	@DatabaseField(columnName = "photo")
	private String photo;

	/** 男/女 */
	@DatabaseField(columnName = "sex")
	private String sex;

	@DatabaseField(columnName = "mobile")
	private String mobile;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "hospitalId")
	private String hospitalId;

	@DatabaseField(columnName = "hospitalName")
	private String hospitalName;

	@DatabaseField(columnName = "hospitalDepartmentId")
	private String hospitalDepartmentId;

	@DatabaseField(columnName = "hospitalDepartmentName")
	private String hospitalDepartmentName;

	/** 云通讯账号信息（JSON：voipAccount, voipPwd, subAccountSid, subToken） */
	@DatabaseField(columnName = "couldMessageId")
	private String couldMessageId;

	@DatabaseField(columnName = "token")
	private String token;

	@DatabaseField(columnName = "subAccount")
	private String subAccount;

	@DatabaseField(columnName = "subToken")
	private String subToken;

	/** mycontact：联系人，myself：自己 */
	@DatabaseField(columnName = "remark")
	private String remark;

	/** 是否选中（不保存） */
	private boolean checked;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDescription() {
		return description;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getHospitalDepartmentId() {
		return hospitalDepartmentId;
	}

	public void setHospitalDepartmentId(String hospitalDepartmentId) {
		this.hospitalDepartmentId = hospitalDepartmentId;
	}

	public String getHospitalDepartmentName() {
		return hospitalDepartmentName;
	}

	public void setHospitalDepartmentName(String hospitalDepartmentName) {
		this.hospitalDepartmentName = hospitalDepartmentName;
	}

	public String getCouldMessageId() {
		return couldMessageId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSubAccount(String subAccount) {
		this.subAccount = subAccount;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Always false for a freshly read contact, since the field is not stored.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 显示名称：姓名，其次昵称，再次账号
	 */
	public String getUsableName() {
		// TextUtils.isEmpty treats null and "" alike, so either moves on to the next choice.
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		if (!TextUtils.isEmpty(nickname)) {
			return nickname;
		}
		// E.g. an empty name and nickname "Nick" give "Nick"; if both are empty the result is
		// contactid, which may be null.
		return contactid;
	}
}
