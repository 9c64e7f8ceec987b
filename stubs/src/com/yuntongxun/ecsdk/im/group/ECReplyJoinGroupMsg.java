// Stand-in for the Yuntongxun IM SDK's ECReplyJoinGroupMsg: the owner answered a join request;
// confirm 2 = accepted, 1 = refused.
package com.yuntongxun.ecsdk.im.group;

public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {
	private final String admin;
	private final String member;
	private final int confirm;
	private String nickName;

	public ECReplyJoinGroupMsg(String admin, String member, int confirm) {
		super(ECGroupMessageType.REPLY_JOIN);
		this.admin = admin;
		this.member = member;
		this.confirm = confirm;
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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
