// Stand-in for the Yuntongxun IM SDK's ECChatManager: sends a message through the in-process cloud,
// which gives it an id, "uploads" its file and delivers a received copy to the account it is
// addressed to, or to every other member of the group it is addressed to (group ids begin with "g").
package com.yuntongxun.ecsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

public class ECChatManager {
	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);

		void onProgress(String msgId, int totalByte, int progressByte);
	}

	ECChatManager() {
	}

	public void sendMessage(ECMessage msg, OnSendMessageListener listener) {
		synchronized (ECCloud.class) {
			ECError error = send(msg);
			msg.setMsgStatus(error == null ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
			ECError result = error == null ? ECCloud.ok() : error;
			if (listener != null) {
				ECCloud.post(() -> listener.onSendMessageComplete(result, msg));
			}
			if (error == null) {
				deliver(msg);
			}
		}
	}

	/** Gives the message its id, checks it and "uploads" its file; null when it may go. */
	private static ECError send(ECMessage msg) {
		if (TextUtils.isEmpty(msg.getMsgId())) {
			msg.setMsgId(UUID.randomUUID().toString());
		}
		String from = ECCloud.account;
		String to = msg.getTo();
		if (from == null) {
			return new ECError(ECCloud.NOT_LOGGED_IN, "未登录");
		}
		if (TextUtils.isEmpty(to)) {
			return new ECError(ECCloud.BAD_REQUEST, "没有接收者");
		}
		if (to.startsWith("g")) {
			ECCloud.Room room = ECCloud.rooms.get(to);
			if (room == null) {
				return new ECError(ECCloud.NOT_FOUND, "群组不存在");
			}
			if (!room.members.containsKey(from)) {
				return new ECError(ECCloud.FORBIDDEN, "您不是该群组成员");
			}
			if (room.members.get(from).isBan()) {
				return new ECError(ECCloud.FORBIDDEN, "您已被禁言");
			}
		}
		if (TextUtils.isEmpty(msg.getForm())) {
			msg.setForm(from);
		}
		if (msg.getBody() instanceof ECFileMessageBody) {
			ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
			if (!TextUtils.isEmpty(body.getLocalUrl())) {
				body.setRemoteUrl(Uri.fromFile(new File(body.getLocalUrl())).toString());
			}
		}
		return null;
	}

	/** Hands each receiver its own copy: the account addressed, or every other member of the group. */
	private static void deliver(ECMessage msg) {
		String to = msg.getTo();
		boolean group = to.startsWith("g");
		for (String receiver : group ? ECCloud.rooms.get(to).members.keySet() : Collections.singleton(to)) {
			if (!group || !receiver.equals(ECCloud.account)) {
				ECCloud.deliver(receiver, msg.received(UUID.randomUUID().toString(), group ? to : msg.getForm()));
			}
		}
	}
}
