// Stand-in for the Yuntongxun IM SDK's ECProposerMsg: an account asks the group's owner to let it join.
package com.yuntongxun.ecsdk.im.group;

public class ECProposerMsg extends ECGroupNoticeMessage {
	private final String proposer;
	private final String declared;
	private String nickName;

	public ECProposerMsg(String proposer, String declared) {
		super(ECGroupMessageType.PROPOSE);
		this.proposer = proposer;
		this.declared = declared;
	}

	public String getProposer() {
		return proposer;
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
