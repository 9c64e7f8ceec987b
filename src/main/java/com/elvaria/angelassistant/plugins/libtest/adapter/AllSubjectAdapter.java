/*
 * Two-level list adapter for the all-banks page: each top-level LTSubectTree is a group, and the
 * entries of its getSubElvariaTreeList are its children. Group and child rows both show the tree's
 * field name. setDataSet swaps in a new list and refreshes; until it is called there are zero
 * groups.
 */
package com.elvaria.angelassistant.plugins.libtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.adapters.SuperExListAdapter;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubectTree;

import java.util.List;

/**
 * 全部题库分类：一级分类为组，其子分类为子项
 */
public class AllSubjectAdapter extends SuperExListAdapter {

	private List<LTSubectTree> lsTrees = null;

	public AllSubjectAdapter(Context context) {
		super(context);
	}

	public void setDataSet(List<LTSubectTree> lsTrees) {
		this.lsTrees = lsTrees;
		notifyDataSetChanged();
	}

	private List<LTSubectTree> getChildren(int groupPosition) {
		// Needs a valid group index; getChildrenCount maps a null child list to 0.
		return lsTrees.get(groupPosition).getSubElvariaTreeList();
	}

	@Override
	public int getGroupCount() {
		return lsTrees == null ? 0 : lsTrees.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<LTSubectTree> children = getChildren(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lsTrees.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates only when no view is passed in for reuse; the text is set again on every call,
		// so reused rows show the right name.
		if (convertView == null) {
			// inflater is not declared here, so it is inherited from SuperExListAdapter.
			convertView = inflater.inflate(R.layout.item_all_questions, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.all_questions_name);
		name.setText(lsTrees.get(groupPosition).getTreeFieldname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_all_questions_tow, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.all_questions_name_tow);
		name.setText(getChildren(groupPosition).get(childPosition).getTreeFieldname());
		return convertView;
	}
}
