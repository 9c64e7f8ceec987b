/*
 * Builds and fills the chat bubble for messages sent by the local user, on top of
 * SuperChattingViewHolder. onInitialization inflates the sender layout and assigns the shared
 * status, timestamp and message-area fields plus the local avatar and name views. onLoadContent
 * sets the bubble background, fills avatar and name from ChatUiHelper without using message data,
 * and hands the body to a SuperChattingMessageItem. onClearContent empties the message area.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.item.SuperChattingMessageItem;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;
import com.elvaria.angelassistant.selfViews.CircleImageView;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 我方聊天气泡视图载入
 */
public class SenderViewHolder extends SuperChattingViewHolder {

    /**头像**/
    private CircleImageView      ivSenderPhoto            = null;
    /**名字**/
    private TextView             tvSenderName             = null;
    
    /**
     * The message argument is not used; views are created later by onInitialization, which must
     * precede onLoadContent.
     */
    public SenderViewHolder(Context context , LiteMessage msg) {
        this.context = context;
        this.layInflater = LayoutInflater.from(context);
    }

    @Override
    public View onInitialization(LiteMessage msg) {
        View convertView = layInflater.inflate(R.layout.layout_listitem_chat_rootview_sender, null);
        tvSenderName = (TextView)convertView.findViewById(R.id.chat_send_userinfo_name);
        ivSenderPhoto = (CircleImageView)convertView.findViewById(R.id.chat_send_userinfo_photo);
        ivMsgStatusImage = (ImageView)convertView.findViewById(R.id.chat_send_msg_status_image);
        tvMsgStatusText = (TextView)convertView.findViewById(R.id.chat_send_msg_status_text);
        layTimeStamp = (RelativeLayout)convertView.findViewById(R.id.message_layout_timecontainer);
        tvTimeStamp = (TextView) convertView.findViewById(R.id.message_timestamp_htv_time);
        layMessage = (FlowLayout)convertView.findViewById(R.id.chat_message_lay);
        messageLayBgId = R.drawable.sel_laybg_chat_sender;
        ivSenderPhoto.setBorderWidth(2);
        // INVISIBLE keeps the name's space in the layout, unlike GONE; the text is still set on
        // each bind but never shown.
        tvSenderName.setVisibility(View.INVISIBLE);
        ivSenderPhoto.setBorderColor(context.getResources().getColor(R.color.white));
        return convertView;
    }

    @Override
    public void onLoadContent(LiteMessage msg) {
        // Image messages get a transparent background; all other types reapply the stored bubble
        // drawable.
        if(msg.getType() != ECMessage.Type.IMAGE) {
            layMessage.setBackgroundResource(messageLayBgId);
        } else {
            layMessage.setBackgroundResource(R.color.transparent);
        }
        // Avatar and name come from the local user's data, so they are the same for every sent
        // message.
        ChatUiHelper.setChatSenderAvatar(ivSenderPhoto);
        ChatUiHelper.setChatSenderName(tvSenderName);
        // When no item matches the message, the body area stays empty.
        SuperChattingMessageItem messageItem = SuperChattingMessageItem.getInstance(msg, context, layMessage);
        if (messageItem != null) {
            messageItem.onInitializeContentView();
            messageItem.fillContent(msg);
        }
    }

    @Override
    public void onClearContent() {
        // Parent clearing first, then the body views are removed so the next message starts with
        // an empty area.
        super.onClearContent();
        layMessage.removeAllViews();
    }
}
