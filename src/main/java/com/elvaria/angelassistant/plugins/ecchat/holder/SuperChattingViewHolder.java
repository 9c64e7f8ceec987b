/*
 * Base class for chat bubble holders. Subclasses inflate the views and fill the protected fields
 * in onInitialization, and show the message content in the one-argument onLoadContent. The
 * two-argument onLoadContent stores the message and list position before delegating, so the retry
 * click set up in onLoadMessageStatus can tell the listener which item to resend. The timestamp
 * and status rows are handled here for every subclass.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnRepeatSendMessageListener;
import com.elvaria.angelassistant.plugins.ecchat.utils.DateUtil;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 聊天气泡视图基类: 时间戳, 发送状态(发送中, 失败可点击重发)和消息内容容器
 */
public abstract class SuperChattingViewHolder {

	protected Context context = null;
	protected LayoutInflater layInflater = null;
	protected ImageView ivMsgStatusImage = null;
	protected TextView tvMsgStatusText = null;
	protected RelativeLayout layTimeStamp = null;
	protected TextView tvTimeStamp = null;
	protected FlowLayout layMessage = null;
	/**
	 * Background resource for the message container; it is 0 unless a subclass sets it.
	 */
	protected int messageLayBgId = 0;

	private LiteMessage message = null;
	private int position = 0;
	private OnRepeatSendMessageListener listener = null;

	public abstract View onInitialization(LiteMessage msg);

	public abstract void onLoadContent(LiteMessage msg);

	public void setListener(OnRepeatSendMessageListener listener) {
		this.listener = listener;
	}

	/**
	 * Use this overload when the failed-send retry should work, because only it records the
	 * message and position that the retry click reports.
	 */
	public void onLoadContent(LiteMessage msg, int position) {
		this.message = msg;
		this.position = position;
		onLoadContent(msg);
	}

	/**
	 * show alone decides visibility. When it is false the row is hidden and its old text is left
	 * in place.
	 */
	public void onLoadTimeStamp(LiteMessage msg, boolean show) {
		if (show) {
			tvTimeStamp.setText(DateUtil.getDateString(msg.getMsgTime(), DateUtil.STYLE_SHORT));
			layTimeStamp.setVisibility(View.VISIBLE);
		} else {
			layTimeStamp.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送中显示"发送中", 发送失败显示重发图标, 点击重发
	 */
	public void onLoadMessageStatus(ECMessage.MessageStatus status) {
		// Clearing the listener first stops a recycled holder from retrying a message once its
		// status is no longer FAILED.
		ivMsgStatusImage.setOnClickListener(null);
		if (status == ECMessage.MessageStatus.SENDING) {
			tvMsgStatusText.setText("发送中");
			tvMsgStatusText.setVisibility(View.VISIBLE);
			ivMsgStatusImage.setVisibility(View.GONE);
		} else if (status == ECMessage.MessageStatus.FAILED) {
			tvMsgStatusText.setVisibility(View.GONE);
			ivMsgStatusImage.setImageResource(R.drawable.ic_msg_failed);
			ivMsgStatusImage.setVisibility(View.VISIBLE);
			ivMsgStatusImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// message and position are read when the click happens, so they reflect the
					// latest onLoadContent call.
					if (listener != null && message != null) {
						listener.onRepeatSendMessage(message, position);
					}
				}
			});
		} else {
			tvMsgStatusText.setVisibility(View.GONE);
			ivMsgStatusImage.setVisibility(View.GONE);
		}
	}

	public void onClearContent() {
		// Clears only the texts; visibility is left for the next onLoad calls to set.
		tvTimeStamp.setText("");
		tvMsgStatusText.setText("");
	}

	/**
	 * 气泡视图不持有共享状态, 无需释放
	 */
	public static void onDestroy() {
	}
}
