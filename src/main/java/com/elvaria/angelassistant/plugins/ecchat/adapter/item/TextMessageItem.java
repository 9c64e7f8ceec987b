/*
 * Text bubble content: inflates the text layout and shows the message body in its
 * ExpressionTextView.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter.item;

import android.content.Context;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.view.ExpressionTextView;
import com.elvaria.angelassistant.plugins.ecchat.view.FlowLayout;

/**
 * 文字消息(含表情)
 */
public class TextMessageItem extends SuperChattingMessageItem {

	public TextMessageItem(Context context, FlowLayout layMessage) {
		super(context, layMessage);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.message_text;
	}

	@Override
	public void fillContent(LiteMessage msg) {
		ExpressionTextView textView = (ExpressionTextView) contentView.findViewById(R.id.message_etv_msgtext);
		// A null body is shown as an empty string.
		textView.setText(msg.getMessage() == null ? "" : msg.getMessage());
	}
}
