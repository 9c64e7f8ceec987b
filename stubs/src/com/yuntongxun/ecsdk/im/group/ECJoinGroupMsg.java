// Stand-in for the Yuntongxun IM SDK's ECJoinGroupMsg: a member joined the group.
package com.yuntongxun.ecsdk.im.group;

public class ECJoinGroupMsg extends ECGroupNoticeMessage {
	private final String member;
	private final String declared;
	private String nickName;

	public ECJoinGroupMsg(String member, String declared) {
		super(ECGroupMessageType.JOIN);
		this.member = member;
		this.declared = declared;
	}

	public String getMember() {
		return member;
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
