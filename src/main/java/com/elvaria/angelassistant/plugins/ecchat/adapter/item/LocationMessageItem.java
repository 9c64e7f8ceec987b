/*
 * Location bubble content: inflates the location layout and shows the message title, or blank text
 * when the title is null.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter.item;

import android.content.Context;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;

/**
 * 位置消息: 地图图标和地址
 */
public class LocationMessageItem extends SuperChattingMessageItem {

	public LocationMessageItem(Context context, FlowLayout layMessage) {
		super(context, layMessage);
	}

	@Override
	protected int getLayoutId() {
		// This one layout serves every location message, whatever its direction.
		return R.layout.chatting_item_location_from;
	}

	@Override
	public void fillContent(LiteMessage msg) {
		((TextView) contentView.findViewById(R.id.location_tips)).setText(msg.getTitle() == null ? "" : msg.getTitle());
	}
}
