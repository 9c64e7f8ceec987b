/*
 * Builds and fills the chat bubble for messages from the other party, on top of
 * SuperChattingViewHolder. onInitialization inflates the receiver layout and assigns the shared
 * fields (status, timestamp, message area, bubble background) plus the sender name and avatar
 * views. onLoadContent sets the bubble background, resolves the sender name and avatar, then hands
 * the message body to a SuperChattingMessageItem that fills layMessage. onClearContent empties
 * that area so the row can be reused.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.item.SuperChattingMessageItem;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.MessageManager;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;
import com.elvaria.angelassistant.selfViews.CircleImageView;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 对方聊天气泡视图载入
 */
public class ReceiverViewHolder extends SuperChattingViewHolder {
	/**头像**/
	private CircleImageView ivReceiverPhoto = null;
	/**名字**/
	private TextView tvReceiverName = null;
	
	/**
	 * Only context and inflater are stored; all views come from onInitialization, which must run
	 * before onLoadContent.
	 */
	public ReceiverViewHolder(Context context, LiteMessage msg) {
		this.context = context;
		this.layInflater = LayoutInflater.from(context);
	}

	@Override
	public View onInitialization(final LiteMessage msg) {
		View convertView = layInflater.inflate(R.layout.layout_listitem_chat_rootview_receiver, null);
		tvReceiverName = (TextView) convertView.findViewById(R.id.chat_receive_userinfo_name);
		ivReceiverPhoto = (CircleImageView) convertView.findViewById(R.id.chat_receive_userinfo_photo);
		ivMsgStatusImage = (ImageView) convertView.findViewById(R.id.chat_receive_msg_status_image);
		tvMsgStatusText = (TextView) convertView.findViewById(R.id.chat_receive_msg_status_text);
		layTimeStamp = (RelativeLayout) convertView.findViewById(R.id.message_layout_timecontainer);
		tvTimeStamp = (TextView) convertView.findViewById(R.id.message_timestamp_htv_time);
		layMessage = (FlowLayout) convertView.findViewById(R.id.chat_message_lay);
		// Kept in a field so onLoadContent can reapply it on each bind after an image message set
		// a transparent background.
		messageLayBgId = R.drawable.sel_laybg_chat_receiver;
		
		ivReceiverPhoto.setBorderWidth(2);
		ivReceiverPhoto.setBorderColor(context.getResources().getColor(R.color.white));
		return convertView;
	}

	@Override
	public void onLoadContent(final LiteMessage msg) {
		// Image messages get a transparent background instead of the bubble drawable; every other
		// type gets the bubble.
		if(msg.getType() != ECMessage.Type.IMAGE) {
			layMessage.setBackgroundResource(messageLayBgId);
		} else {
			layMessage.setBackgroundResource(R.color.transparent);
		}
		// Runs before the sender name and photo are read, so whatever it fills in on the message
		// is used below.
		MessageManager.perfectMessage(msg);
		// With no sender name on the message, the name is looked up from the sender and session id
		// instead.
		if(TextUtils.isEmpty(msg.getSenderName())) {
			ChatUiHelper.setChatReceiverName(tvReceiverName, msg.getForm(), msg.getSessionId());
		} else {
			tvReceiverName.setText(msg.getSenderName());
		}
		// A stored photo path loads a network avatar, using the sender's sex; otherwise the avatar
		// is resolved from sender and session id.
		if(!TextUtils.isEmpty(msg.getSenderPhoto())) {
			ChatUiHelper.setUserNetAvatar(ivReceiverPhoto, msg.getSenderSex(), msg.getSenderPhoto());
		} else {
			ChatUiHelper.setChatReceiverAvatar(ivReceiverPhoto, msg.getForm(), msg.getSessionId());
		}
		// When no item matches the message, the body area stays empty.
		SuperChattingMessageItem messageItem = SuperChattingMessageItem.getInstance(msg, context, layMessage);
		if (messageItem != null) {
		    messageItem.onInitializeContentView();
			messageItem.fillContent(msg);
		}
	}

	@Override
	public void onClearContent() {
		// Parent clearing first, then the body views are removed so a reused row does not keep the
		// previous message content.
		super.onClearContent();
		layMessage.removeAllViews();
	}
}
