// Stand-in for the Yuntongxun IM SDK's ECGroupMember: one member of a group and its member card.
package com.yuntongxun.ecsdk.im;

public class ECGroupMember implements Cloneable {
	private String belong;
	private String voipAccount;
	private String displayName;
	private int sex;
	private String remark;
	private String tel;
	/** 1 = owner, 2 = member. */
	private int role = 2;
	private boolean ban;

	@Override
	public ECGroupMember clone() {
		try {
			return (ECGroupMember) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public boolean isBan() {
		return ban;
	}

	public void setBan(boolean ban) {
		this.ban = ban;
	}
}
