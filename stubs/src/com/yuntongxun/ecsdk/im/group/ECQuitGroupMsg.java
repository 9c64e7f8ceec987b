// Stand-in for the Yuntongxun IM SDK's ECQuitGroupMsg: a member left the group.
package com.yuntongxun.ecsdk.im.group;

public class ECQuitGroupMsg extends ECGroupNoticeMessage {
	private final String member;
	private String nickName;

	public ECQuitGroupMsg(String member) {
		super(ECGroupMessageType.QUIT);
		this.member = member;
	}

	public String getMember() {
		return member;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
