/*
 * Base for the content inside one chat bubble. getInstance maps the message's SDK type to one of
 * four item classes. The caller then calls onInitializeContentView to inflate the subclass layout
 * into the bubble and only after that fillContent, which reads contentView. Static onDestroy
 * resets the state shared across rows: voice playback and the image key map.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 聊天气泡里的消息内容, 每种消息类型(文字, 图片, 语音, 位置)一种
 */
public abstract class SuperChattingMessageItem {

	/**
	 * Internal codes returned by getMessageType; they are only compared for equality here.
	 */
	public static final long MSG_TEXT = 1001L;
	public static final long MSG_IMAGE = 1002L;
	public static final long MSG_VOICE = 1003L;
	public static final long MSG_LOCATION = 1004L;

	protected Context context = null;
	protected FlowLayout layMessage = null;
	protected View contentView = null;

	protected SuperChattingMessageItem(Context context, FlowLayout layMessage) {
		this.context = context;
		this.layMessage = layMessage;
	}

	/**
	 * 按消息类型创建内容项; 没有类型的消息返回null
	 */
	public static SuperChattingMessageItem getInstance(LiteMessage msg, Context context, FlowLayout layMessage) {
		// A null message, null type or null bubble yields no item.
		if (msg == null || msg.getType() == null || layMessage == null) {
			return null;
		}
		long type = getMessageType(msg.getType());
		if (type == MSG_TEXT) {
			return new TextMessageItem(context, layMessage);
		} else if (type == MSG_IMAGE) {
			return new ImageMessageItem(context, layMessage);
		} else if (type == MSG_VOICE) {
			return new VoiceMessageItem(context, layMessage);
		}
		// Any type other than text, image or voice falls through to a location item.
		return new LocationMessageItem(context, layMessage);
	}

	public static long getMessageType(ECMessage.Type type) {
		if (type == ECMessage.Type.TXT) {
			return MSG_TEXT;
		} else if (type == ECMessage.Type.IMAGE) {
			return MSG_IMAGE;
		} else if (type == ECMessage.Type.VOICE) {
			return MSG_VOICE;
		}
		return MSG_LOCATION;
	}

	/**
	 * 载入内容布局并放入气泡
	 */
	public void onInitializeContentView() {
		// With attachToRoot false the view gets the bubble's layout params but is added explicitly
		// on the next line; each call adds one more view to the bubble.
		contentView = LayoutInflater.from(context).inflate(getLayoutId(), layMessage, false);
		layMessage.addView(contentView);
	}

	protected abstract int getLayoutId();

	public abstract void fillContent(LiteMessage msg);

	/**
	 * 离开聊天时停止正在播放的语音, 清空本会话的图片列表
	 */
	public static void onDestroy() {
		// The player is static, so this stops playback started from any row.
		VoiceMessageItem.onStopPlay();
		// Clears the keys that ImageMessageItem.fillContent registered.
		LocalConstants.imgMsgUrls.clear();
	}
}
