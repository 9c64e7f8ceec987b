/*
 * Adapter base over a list of chat messages that sorts rows into two view types by message
 * direction.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

/**
 * 聊天消息列表基类: 两种行, 0 为发送的消息, 1 为接收的消息
 */
public class SuperChattingAdapter extends SuperAdapter {

	protected List<LiteMessage> lsEcMessages = null;

	public SuperChattingAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<LiteMessage> lsEcMessages) {
		// Stores the caller's list by reference, then calls the parent's setDataSet.
		this.lsEcMessages = lsEcMessages;
		super.setDataSet();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return lsEcMessages != null ? lsEcMessages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lsEcMessages != null ? lsEcMessages.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		LiteMessage msg = (LiteMessage) getItem(position);
		// RECEIVE gives 1; sent messages and a null item give 0, which keeps every type within the
		// two that getViewTypeCount reports.
		return msg != null && msg.getDirection() == ECMessage.Direction.RECEIVE ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
