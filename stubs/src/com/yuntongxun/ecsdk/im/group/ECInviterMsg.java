// Stand-in for the Yuntongxun IM SDK's ECInviterMsg: an account was invited into the group;
// confirm 1 = already added, 2 = the invitee must accept or refuse.
package com.yuntongxun.ecsdk.im.group;

public class ECInviterMsg extends ECGroupNoticeMessage {
	private final String admin;
	private final String member;
	private final int confirm;
	private final String declared;
	private String nickName;

	public ECInviterMsg(String admin, String member, int confirm, String declared) {
		super(ECGroupMessageType.INVITE);
		this.admin = admin;
		this.member = member;
		this.confirm = confirm;
		this.declared = declared;
	}

	public String getAdmin() {
		return admin;
	}

	public String getMember() {
		return member;
	}

	public int getConfirm() {
		return confirm;
	}

	public String getDeclared() {
		return declared;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
