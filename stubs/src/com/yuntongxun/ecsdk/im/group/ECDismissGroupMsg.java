// Stand-in for the Yuntongxun IM SDK's ECDismissGroupMsg: the owner dismissed the group.
package com.yuntongxun.ecsdk.im.group;

public class ECDismissGroupMsg extends ECGroupNoticeMessage {
	private final String admin;
	private final String nickname;

	public ECDismissGroupMsg(String admin, String nickname) {
		super(ECGroupMessageType.DISMISS);
		this.admin = admin;
		this.nickname = nickname;
	}

	public String getAdmin() {
		return admin;
	}

	public String getNickname() {
		return nickname;
	}
}
