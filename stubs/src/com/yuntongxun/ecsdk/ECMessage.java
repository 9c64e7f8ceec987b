// Stand-in for the Yuntongxun IM SDK's ECMessage: one chat message (text, image, voice or location) with its addressing and state.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageBody;

public class ECMessage {
	public enum Type {TXT, IMAGE, VOICE, LOCATION}

	public enum Direction {SEND, RECEIVE}

	public enum MessageStatus {SENDING, SUCCESS, FAILED, RECEIVE}

	private String msgId;
	private Type type;
	private String form;
	private String to;
	private String sessionId;
	private long msgTime;
	private Direction direction = Direction.SEND;
	private MessageStatus msgStatus = MessageStatus.SENDING;
	private ECMessageBody body;
	private String userData;

	public static ECMessage createECMessage(Type type) {
		ECMessage msg = new ECMessage();
		msg.type = type;
		return msg;
	}

	/** The copy that the cloud hands to a receiver: its own id, the receiver's session. */
	ECMessage received(String id, String session) {
		ECMessage msg = createECMessage(type);
		msg.msgId = id;
		msg.form = form;
		msg.to = to;
		msg.sessionId = session;
		msg.msgTime = msgTime;
		msg.direction = Direction.RECEIVE;
		msg.msgStatus = MessageStatus.RECEIVE;
		msg.body = body;
		msg.userData = userData;
		return msg;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	@Override
	public String toString() {
		return "ECMessage[" + msgId + " " + type + " " + form + "->" + to + " " + msgStatus + "]";
	}
}
