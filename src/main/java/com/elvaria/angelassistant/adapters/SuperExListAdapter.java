/*
 * Base for expandable-list adapters. Subclasses supply the groups, children and views. This class
 * keeps the context and a LayoutInflater built from it, uses positions as ids and lets every child
 * be selected.
 */
package com.elvaria.angelassistant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

/**
 * 可展开列表的基层适配器
 */
public abstract class SuperExListAdapter extends BaseExpandableListAdapter {

	protected Context context = null;
	protected LayoutInflater inflater = null;

	public SuperExListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setDataSet() {
		notifyDataSetChanged();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so child ids repeat across groups (each group's first child is
		// 0), and hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void onDestory() {
		this.context = null;
	}
}
