/*
 * Caches one member of one group as a row of tb_LiteGroupMember. update(ECGroupMember) first fills
 * the row from the server's member data, and update(LiteContacts) then enriches it from the local
 * contact record. The contact update only overwrites fields for which the contact has non-empty
 * text. Running the server update after the contact update therefore replaces the contact's name,
 * sex and mobile again. getUsableName picks the name to show.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.io.Serializable;

/**
 * 群组成员（本地缓存，每个群每个账号一条）
 */
@DatabaseTable(tableName = "tb_LiteGroupMember")
public class LiteGroupMember implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated row key; it is null until the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	/** 所属群组id */
	@DatabaseField(columnName = "group_id")
	private String group_id;

	@DatabaseField(columnName = "voipaccount")
	private String voipaccount;

	@DatabaseField(columnName = "displayName")
	private String displayName;

	@DatabaseField(columnName = "avatarIconPath")
	private String avatarIconPath;

	/** 男/女 */
	@DatabaseField(columnName = "memberSex")
	private String memberSex;

	@DatabaseField(columnName = "mobile")
	private String mobile;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "remark")
	private String remark;

	/** 1 群主 */
	@DatabaseField(columnName = "role")
	private int role;

	/** 是否被禁言 */
	@DatabaseField(columnName = "isban")
	private boolean isban;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getVoipaccount() {
		return voipaccount;
	}

	public void setVoipaccount(String voipaccount) {
		this.voipaccount = voipaccount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAvatarIconPath() {
		return avatarIconPath;
	}

	public void setAvatarIconPath(String avatarIconPath) {
		this.avatarIconPath = avatarIconPath;
	}

	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDescription() {
		return description;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRole() {
		return role;
	}

	public boolean isIsban() {
		return isban;
	}

	/**
	 * 显示名称：昵称，其次备注；都没有时为空，由调用者补上联系人的名称或账号
	 */
	public String getUsableName() {
		// Example: displayName empty and remark "Ward A" returns "Ward A". If both are empty,
		// remark is returned as it is, which may be null.
		if (!TextUtils.isEmpty(displayName)) {
			return displayName;
		}
		return remark;
	}

	/**
	 * 用服务器返回的成员信息更新
	 */
	public void update(ECGroupMember member) {
		if (member == null) {
			return;
		}
		// Every field the server supplies is overwritten, even with empty values. avatarIconPath,
		// description and remark are left untouched.
		group_id = member.getBelong();
		voipaccount = member.getVoipAccount();
		displayName = member.getDisplayName();
		// Any sex code other than 2 is stored as 男, including an unset value: 2 gives 女, while 1
		// or 0 gives 男.
		memberSex = member.getSex() == 2 ? "女" : "男";
		mobile = member.getTel();
		role = member.getRole();
		isban = member.isBan();
	}

	/**
	 * 用本地联系人信息补全（联系人为空的字段保持不变）
	 */
	public void update(LiteContacts contacts) {
		if (contacts == null) {
			return;
		}
		// Each field is copied only when the contact has non-empty text, so a blank contact field
		// never erases a value the server update set.
		if (!TextUtils.isEmpty(contacts.getUsableName())) {
			displayName = contacts.getUsableName();
		}
		if (!TextUtils.isEmpty(contacts.getPhoto())) {
			avatarIconPath = contacts.getPhoto();
		}
		if (!TextUtils.isEmpty(contacts.getSex())) {
			memberSex = contacts.getSex();
		}
		if (!TextUtils.isEmpty(contacts.getMobile())) {
			mobile = contacts.getMobile();
		}
		if (!TextUtils.isEmpty(contacts.getDescription())) {
			description = contacts.getDescription();
		}
	}
}
