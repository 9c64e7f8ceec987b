/*
 * Lists LiteGroupMember entries through the shared BaseHolderAdapter row handling, with
 * AtGroupMemberHolder as the per-row binder.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;

import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.holder.AtGroupMemberHolder;

public class AtGroupMemberAdapter extends BaseHolderAdapter<LiteGroupMember> {
	
	public AtGroupMemberAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected ViewReusability<LiteGroupMember> getViewHolder() {
		AtGroupMemberHolder appGroupMemHolder = new AtGroupMemberHolder();
		appGroupMemHolder.setItemCount(getCount());
		return appGroupMemHolder;
	}
}
