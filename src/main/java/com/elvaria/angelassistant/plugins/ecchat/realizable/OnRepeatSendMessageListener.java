/*
 * Callback fired when a message that failed to send is tapped for resending, with the message and
 * its list position.
 */
package com.elvaria.angelassistant.plugins.ecchat.realizable;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;

/**
 * 发送失败的消息被点击重发时的回调
 */
public interface OnRepeatSendMessageListener {

	void onRepeatSendMessage(LiteMessage msg, int position);
}
