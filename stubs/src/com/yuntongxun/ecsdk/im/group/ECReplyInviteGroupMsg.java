// Stand-in for the Yuntongxun IM SDK's ECReplyInviteGroupMsg: an invitee answered an invitation;
// confirm 2 = joined, 1 = refused.
package com.yuntongxun.ecsdk.im.group;

public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {
	private final String member;
	private final int confirm;
	private String nickName;

	public ECReplyInviteGroupMsg(String member, int confirm) {
		super(ECGroupMessageType.REPLY_INVITE);
		this.member = member;
		this.confirm = confirm;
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
