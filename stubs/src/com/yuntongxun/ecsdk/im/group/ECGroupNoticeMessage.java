// Stand-in for the Yuntongxun IM SDK's ECGroupNoticeMessage: a system notice about a group change,
// sent by the in-process cloud to the accounts that the change concerns.
package com.yuntongxun.ecsdk.im.group;

import com.yuntongxun.ecsdk.im.ECGroup;

public abstract class ECGroupNoticeMessage {
	public enum ECGroupMessageType {PROPOSE, INVITE, REMOVE_MEMBER, QUIT, DISMISS, JOIN, REPLY_JOIN, REPLY_INVITE}

	private final ECGroupMessageType type;
	private String groupId;
	private String groupName;
	private boolean isDiscuss;
	private String sender;
	private long dateCreated;

	protected ECGroupNoticeMessage(ECGroupMessageType type) {
		this.type = type;
	}

	/** Fills the group fields, the account that caused the change and the time. */
	public ECGroupNoticeMessage setGroup(ECGroup group, String sender) {
		groupId = group.getGroupId();
		groupName = group.getName();
		isDiscuss = group.isDiscuss();
		this.sender = sender;
		dateCreated = System.currentTimeMillis();
		return this;
	}

	public ECGroupMessageType getType() {
		return type;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isDiscuss() {
		return isDiscuss;
	}

	public String getSender() {
		return sender;
	}

	public long getDateCreated() {
		return dateCreated;
	}
}
