// Stand-in for the Yuntongxun IM SDK's ECRemoveMemberMsg: the owner removed a member from the group.
package com.yuntongxun.ecsdk.im.group;

public class ECRemoveMemberMsg extends ECGroupNoticeMessage {
	private final String member;
	private String nickName;

	public ECRemoveMemberMsg(String member) {
		super(ECGroupMessageType.REMOVE_MEMBER);
		this.member = member;
	}

	public String getMember() {
		return member;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
