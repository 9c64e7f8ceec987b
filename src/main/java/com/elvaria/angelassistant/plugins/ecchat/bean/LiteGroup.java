/*
 * Maps a chat group or discussion group to a row of tb_LiteGroup so it can be cached locally
 * through ORMLite. The constructor fills it from an SDK ECGroup, and getECGroup turns it back into
 * an ECGroup when group info is edited. The joined state is stored as an int, and isJoin and
 * setJoin convert it to and from a boolean.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.io.Serializable;

/**
 * 群组/讨论组（本地缓存）
 */
@DatabaseTable(tableName = "tb_LiteGroup")
public class LiteGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row key generated by the database on insert; it stays null until the object has been saved,
	 * and it is separate from the server-side groupid.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	@DatabaseField(columnName = "groupid")
	private String groupid;

	@DatabaseField(columnName = "name")
	private String name;

	/** 群公告 */
	@DatabaseField(columnName = "declared")
	private String declared;

	/** 群主voip账号 */
	@DatabaseField(columnName = "owner")
	private String owner;

	/** 是否已加入：1 已加入，0 未加入 */
	@DatabaseField(columnName = "joined")
	private int joined;

	@DatabaseField(columnName = "isDiscuss")
	private boolean isDiscuss;

	/** 成员数 */
	@DatabaseField(columnName = "count")
	private Integer count;

	@DatabaseField(columnName = "photoUrl")
	private String photoUrl;

	@DatabaseField(columnName = "permission")
	private ECGroup.Permission permission;

	/** 消息提醒：1 提醒，2 免打扰 */
	@DatabaseField(columnName = "isnotice")
	private int isnotice = 1;

	public LiteGroup() {
	}

	/**
	 * Copies name, notice, owner, discussion flag, member count and permission. photoUrl and
	 * joined keep their defaults, and isnotice stays 1.
	 */
	public LiteGroup(ECGroup group) {
		groupid = group.getGroupId();
		name = group.getName();
		declared = group.getDeclare();
		owner = group.getOwner();
		isDiscuss = group.isDiscuss();
		count = group.getCount();
		permission = group.getPermission();
	}

	/**
	 * 转为SDK群组对象（修改群组信息时使用）
	 */
	public ECGroup getECGroup() {
		// Only the identity and editable fields are copied across; count, photoUrl, joined and
		// isnotice are not set on the result.
		ECGroup group = new ECGroup();
		group.setGroupId(groupid);
		group.setName(name);
		group.setDeclare(declared);
		group.setOwner(owner);
		group.setIsDiscuss(isDiscuss);
		group.setPermission(permission);
		return group;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeclared() {
		return declared;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * Only the stored value 1 counts as joined, so any other number reads as false.
	 */
	public boolean isJoin() {
		return joined == 1;
	}

	public void setJoin(boolean join) {
		joined = join ? 1 : 0;
	}

	/**
	 * Raw setter that bypasses the boolean mapping: a value other than 0 or 1 is stored as given,
	 * and isJoin then reports false.
	 */
	public void setJoined(int joined) {
		this.joined = joined;
	}

	public boolean isDiscuss() {
		return isDiscuss;
	}

	public Integer getCount() {
		return count;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public ECGroup.Permission getPermission() {
		return permission;
	}

	public int getIsnotice() {
		return isnotice;
	}

	public void setIsnotice(int isnotice) {
		this.isnotice = isnotice;
	}
}
