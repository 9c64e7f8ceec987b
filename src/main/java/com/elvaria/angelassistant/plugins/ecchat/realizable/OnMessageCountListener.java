/*
 * Callback that receives the new total unread message count whenever it changes.
 */
package com.elvaria.angelassistant.plugins.ecchat.realizable;

/**
 * 未读消息总数变化的回调
 */
public interface OnMessageCountListener {

	void onUpdateMsgCount(int msgCount);
}
