/*
 * Shows LiteGroup entries through BaseHolderAdapter's row handling, with GroupViewHolder binding
 * each row.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;

import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.holder.GroupViewHolder;

public class ChatGroupAdapter extends BaseHolderAdapter<LiteGroup> {
	
	public ChatGroupAdapter(Context context) {
		super(context);
	}
	
	/**
	 * A fresh holder is returned on every call.
	 */
	@Override
	protected ViewReusability<LiteGroup> getViewHolder() {
		return new GroupViewHolder();
	}
}
