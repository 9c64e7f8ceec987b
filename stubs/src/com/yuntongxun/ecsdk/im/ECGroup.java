// Stand-in for the Yuntongxun IM SDK's ECGroup: a group or discussion group as the IM cloud keeps it.
package com.yuntongxun.ecsdk.im;

public class ECGroup implements Cloneable {
	public enum Scope {TEMP, NORMAL}

	public enum Permission {AUTO_JOIN, NEED_AUTH}

	private String groupId;
	private String name;
	private String declare;
	private String owner;
	private String province;
	private String city;
	private Scope scope;
	private Permission permission;
	private boolean isDiscuss;
	private boolean isNotice;
	private int count;

	@Override
	public ECGroup clone() {
		try {
			return (ECGroup) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeclare() {
		return declare;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public boolean isDiscuss() {
		return isDiscuss;
	}

	public void setIsDiscuss(boolean isDiscuss) {
		this.isDiscuss = isDiscuss;
	}

	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	/** Number of members. */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
