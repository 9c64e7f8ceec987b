/*
 * Renders chat messages as sender or receiver rows, picking the kind from getItemViewType and
 * handing inflation and binding to SenderViewHolder or ReceiverViewHolder. For each position it
 * decides whether to show a timestamp, creates or recycles a holder, wipes recycled content, then
 * loads content, timestamp and delivery status in that order. The adapter registers itself as each
 * holder's resend listener, so a resend request comes back to onRepeatSendMessage, which sends
 * again and refreshes the list.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.angelassistant.plugins.ecchat.adapter.item.SuperChattingMessageItem;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.core.LocalChatManager;
import com.elvaria.angelassistant.plugins.ecchat.holder.ReceiverViewHolder;
import com.elvaria.angelassistant.plugins.ecchat.holder.SenderViewHolder;
import com.elvaria.angelassistant.plugins.ecchat.holder.SuperChattingViewHolder;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnRepeatSendMessageListener;
import com.yuntongxun.ecsdk.ECMessage;

public class ChattingAdapter extends SuperChattingAdapter implements OnRepeatSendMessageListener {
	
	protected final static int MSG_TEXT = 1001;
	protected final static int MSG_IMAGE = 1002;
	protected final static int MSG_VOICE = 1003;
	protected final static int MSG_SENDER = 1004;
	protected final static int MSG_RECEIVER = 1005;
	
	public ChattingAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			LiteMessage msg = (LiteMessage) getItem(position);
			if (msg == null) 
				return null;
			
			// The first message always shows its time; later ones show it when at least 3 minutes
			// (180000 ms) separate them from the previous message. Example: times 1000 and 181000
			// differ by exactly 180000, so the time shows; 1000 and 180999 do not.
			boolean isShowTime = false;
			if (position == 0)
				isShowTime = true;
			else if (position > 0) {
				LiteMessage previousItem = lsEcMessages.get(position - 1);
				long preTime = previousItem.getMsgTime();
				long curTime = msg.getMsgTime();
				if (curTime - preTime >= 3 * 1000 * 60) {
					isShowTime = true;
				}else {
					isShowTime = false;
				}
			}	
			
			SenderViewHolder senderHolder = null;
			ReceiverViewHolder receiverHolder = null;
			int msgDirection = getItemViewType(position);							// 获取消息方向：0 发送，1 接收
			// The holder's onInitialization builds the row for this message, and the holder is
			// kept in the view's tag for reuse.
			if(convertView == null) {
				switch (msgDirection) {
				case 0:
					senderHolder = new SenderViewHolder(context, msg);
					convertView = senderHolder.onInitialization(msg);
					convertView.setTag(senderHolder);
					break;
				case 1:
					receiverHolder = new ReceiverViewHolder(context, msg);
					convertView = receiverHolder.onInitialization(msg);
					convertView.setTag(receiverHolder);
					break;
				}
			}else {
				// Recycled holders are cleared before rebinding so nothing from the previous
				// message stays visible.
				switch (msgDirection) {
				case 0:
					senderHolder = (SenderViewHolder)convertView.getTag();
					senderHolder.onClearContent();
					break;
				case 1:
					receiverHolder = (ReceiverViewHolder)convertView.getTag();
					receiverHolder.onClearContent();
					break;
				}
			}
			
			// 加载消息状态
			ECMessage.MessageStatus status = msg.getMsgStatus();
			// Setting this adapter as listener on every bind keeps resend callbacks routed here,
			// recycled holders included.
			switch (msgDirection) {
			case 0:
				senderHolder.setListener(this);
				senderHolder.onLoadContent(msg, position);
				senderHolder.onLoadTimeStamp(msg, isShowTime);
				senderHolder.onLoadMessageStatus(status);
				break;

			case 1:
				receiverHolder.setListener(this);
				receiverHolder.onLoadContent(msg, position);
				receiverHolder.onLoadTimeStamp(msg, isShowTime);
				receiverHolder.onLoadMessageStatus(status);
				break;
			}
		return convertView;
	}

	/**
	 * 重新发送消息
	 */
	@Override
	public void onRepeatSendMessage(LiteMessage msg, int position) {
		// Sends the message again and replaces its id with the one LocalChatManager returns; the
		// refresh redraws the row with its new state.
		String msgId = LocalChatManager.sendECMessage(msg,position);
		msg.setMsgId(msgId);																	// 改变消息Id
		notifyDataSetChanged();
	}
	
	/**
	 * 销毁
	 */
	public void onDestroy() {
		// Both calls are static, so they act on state of those classes rather than on this adapter
		// instance.
		SuperChattingMessageItem.onDestroy();
		SuperChattingViewHolder.onDestroy();
	}
}
