/*
 * ORMLite-mapped row for one group system notice. Every field except _id is a column named after
 * the field, and _id is assigned by the database on insert. The no-argument constructor serves
 * ORMLite when reading rows; the int constructor only presets auditType.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 群组系统通知（申请加入、邀请、退出、解散等）
 * confirm：1 需要处理，2 无需处理，3 已同意，4 已拒绝
 */
@DatabaseTable(tableName = "tb_DemoGroupNotice")
public class DemoGroupNotice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the row is inserted, since generatedId lets the database assign it.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	/** 通知类型（ECGroupMessageType 的序号） */
	@DatabaseField(columnName = "auditType")
	private int auditType;

	@DatabaseField(columnName = "isDiscuss")
	private boolean isDiscuss;

	@DatabaseField(columnName = "groupId")
	private String groupId;

	@DatabaseField(columnName = "groupName")
	private String groupName;

	@DatabaseField(columnName = "member")
	private String member;

	@DatabaseField(columnName = "nickName")
	private String nickName;

	@DatabaseField(columnName = "admin")
	private String admin;

	@DatabaseField(columnName = "sender")
	private String sender;

	@DatabaseField(columnName = "declared")
	private String declared;

	/**
	 * A new notice holds 0 here, the int default, which is none of the 1 to 4 values until
	 * setConfirm is called.
	 */
	@DatabaseField(columnName = "confirm")
	private int confirm;

	@DatabaseField(columnName = "content")
	private String content;

	@DatabaseField(columnName = "dateCreate")
	private long dateCreate;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query results.
	 */
	public DemoGroupNotice() {
	}

	/**
	 * All other fields keep Java defaults: null, 0 or false.
	 */
	public DemoGroupNotice(int auditType) {
		this.auditType = auditType;
	}

	public Integer get_id() {
		return _id;
	}

	public int getAuditType() {
		return auditType;
	}

	public void setAuditType(int auditType) {
		this.auditType = auditType;
	}

	public boolean getIsDiscuss() {
		return isDiscuss;
	}

	public void setIsDiscuss(boolean isDiscuss) {
		this.isDiscuss = isDiscuss;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	public int getConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(long dateCreate) {
		this.dateCreate = dateCreate;
	}
}
