/*
 * Persists one chat message as a row of tb_LiteMessage. It flattens an SDK ECMessage, and
 * whichever body type that message carries, into one set of columns, so text, location, voice and
 * file messages share a single table. onEvaluatedFromECMessage is the main path that fills the
 * message columns, and LocalChatManager calls it again after each send or status change so the row
 * follows the SDK message. The sender name, photo and sex are not taken from the SDK message and
 * are set through their own setters.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.Serializable;

/**
 * 聊天消息（本地保存），内容取自 ECMessage 及其消息体
 */
@DatabaseTable(tableName = "tb_LiteMessage")
public class LiteMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated row key, separate from the SDK-level msgId.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	/**
	 * LocalChatManager assigns a random UUID here before sending and a new one on each resend.
	 */
	@DatabaseField(columnName = "msgId")
	private String msgId;

	@DatabaseField(columnName = "type")
	private ECMessage.Type type;

	/** 发送者账号 */
	@DatabaseField(columnName = "form")
	private String form;

	@DatabaseField(columnName = "to")
	private String to;

	@DatabaseField(columnName = "sessionId")
	private String sessionId;

	@DatabaseField(columnName = "direction")
	private ECMessage.Direction direction;

	@DatabaseField(columnName = "msgStatus")
	private ECMessage.MessageStatus msgStatus;

	/**
	 * Copied from ECMessage.getMsgTime. For messages built in LocalChatManager it comes from
	 * System.currentTimeMillis, so it is in milliseconds.
	 */
	@DatabaseField(columnName = "msgTime")
	private long msgTime;

	@DatabaseField(columnName = "userData")
	private String userData;

	/** 文本内容 */
	@DatabaseField(columnName = "message")
	private String message;

	/** 图片、语音文件 */
	@DatabaseField(columnName = "localUrl")
	private String localUrl;

	@DatabaseField(columnName = "remoteUrl")
	private String remoteUrl;

	/** 语音时长（秒） */
	@DatabaseField(columnName = "duration")
	private int duration;

	/** 位置 */
	@DatabaseField(columnName = "latitude")
	private double latitude;

	@DatabaseField(columnName = "longitude")
	private double longitude;

	@DatabaseField(columnName = "title")
	private String title;

	/**
	 * Display data about the sender, filled only through the setters.
	 */
	@DatabaseField(columnName = "senderName")
	private String senderName;

	@DatabaseField(columnName = "senderPhoto")
	private String senderPhoto;

	@DatabaseField(columnName = "senderSex")
	private String senderSex;

	public LiteMessage() {
	}

	/**
	 * 从SDK消息复制内容
	 */
	public void onEvaluatedFromECMessage(ECMessage msg) {
		// A null message leaves every field unchanged.
		if (msg == null) {
			return;
		}
		msgId = msg.getMsgId();
		type = msg.getType();
		form = msg.getForm();
		to = msg.getTo();
		sessionId = msg.getSessionId();
		direction = msg.getDirection();
		msgStatus = msg.getMsgStatus();
		msgTime = msg.getMsgTime();
		userData = msg.getUserData();
		// Only the columns of the matching body type are written, and the columns of other types
		// are not cleared. A null or unrecognised body sets none of them.
		Object body = msg.getBody();
		if (body instanceof ECTextMessageBody) {
			message = ((ECTextMessageBody) body).getMessage();
		} else if (body instanceof ECLocationMessageBody) {
			ECLocationMessageBody location = (ECLocationMessageBody) body;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			title = location.getTitle();
		} else if (body instanceof ECVoiceMessageBody) {
			ECVoiceMessageBody voice = (ECVoiceMessageBody) body;
			localUrl = voice.getLocalUrl();
			duration = voice.getDuration();
		} else if (body instanceof ECFileMessageBody) {
			ECFileMessageBody file = (ECFileMessageBody) body;
			localUrl = file.getLocalUrl();
			remoteUrl = file.getRemoteUrl();
		}
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public ECMessage.Type getType() {
		return type;
	}

	public String getForm() {
		return form;
	}

	public String getTo() {
		return to;
	}

	public String getSessionId() {
		return sessionId;
	}

	public ECMessage.Direction getDirection() {
		return direction;
	}

	public ECMessage.MessageStatus getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(ECMessage.MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getUserData() {
		return userData;
	}

	public String getMessage() {
		return message;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public int getDuration() {
		return duration;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTitle() {
		return title;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public String getSenderSex() {
		return senderSex;
	}

	public void setSenderSex(String senderSex) {
		this.senderSex = senderSex;
	}
}
