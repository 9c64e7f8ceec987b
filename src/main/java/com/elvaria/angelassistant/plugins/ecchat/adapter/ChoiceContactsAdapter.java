/*
 * Feeds an expandable list for choosing contacts, with departments as groups and their entries as
 * children, leaving out the current user. Inflation and binding go to DepartChoiceHolder and
 * ContactChoiceHolder: a new holder inflates its row, a recycled one is wiped, and either is then
 * filled with its entity and given this adapter. A LiteGroup can be stored in currentGroup and
 * read back, and the no-argument setDataSet only redraws after the shared data changed in place.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.holder.ContactChoiceHolder;
import com.elvaria.angelassistant.plugins.ecchat.holder.DepartChoiceHolder;

import java.util.List;

/**
 * 联系人选择列表适配器
 */
public class ChoiceContactsAdapter extends BaseExpandableListAdapter {
	
	private Activity context = null;
	private List<LiteDepartment> lsContacts = null;													// 部门信息列表
	private LayoutInflater inflater = null;															// 布局文件
	private LiteGroup currentGroup = null;														// 当前组
	
	/**
	 * 初始化数据
	 * @param context
	 */
	public ChoiceContactsAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public LiteGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(LiteGroup currentGroup) {
		this.currentGroup = currentGroup;
	}
	
	/**
	 * Redraws without replacing the list, for when its contents were changed elsewhere.
	 */
	public void setDataSet() {
		notifyDataSetChanged();
	}
	
	/**
	 * 设置数据源
	 * @param lsContacts
	 */
	public void setDataSet(List<LiteDepartment> lsContacts) {
		// Null and empty lists are both ignored, so this cannot clear the list; the previous
		// departments stay shown.
		if (lsContacts == null || lsContacts.size() <= 0)
			return;
		this.lsContacts = lsContacts;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		LiteDepartment dep = lsContacts.get(groupPosition);
		if (dep == null || dep.depContactList == null)
			return null;
		for (Object c : dep.depContactList) {
			// Because of the short-circuit, only entries not identified as the current user use up
			// a position, matching getChildrenCount.
			if (!isSelf(c) && childPosition-- == 0)
				return c;
		}
		return null;
	}

	private boolean isSelf(Object c) {
		// Entries are typed as Object; anything that is not a LiteContacts, null included, is
		// never treated as the current user and so stays in the list.
		return c instanceof LiteContacts && GroupMemberManager.isUserSelf(((LiteContacts) c).getContactid());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Must keep the same filter as getChild so every counted position resolves to an entry.
		LiteDepartment dep = lsContacts.get(groupPosition);
		if (dep == null || dep.depContactList == null)
			return 0;
		int count = 0;
		for (Object c : dep.depContactList) {
			if (!isSelf(c))
				count++;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Null while no data is set, which also keeps getGroupCount at 0 so no children are
		// requested.
		return lsContacts == null || lsContacts.size() <= 0 ? null : lsContacts.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return lsContacts == null || lsContacts.size() <= 0 ? 0 : lsContacts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 部门联系人列表
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ContactChoiceHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ContactChoiceHolder();
			// The holder inflates its own row, with a null parent.
			convertView = childHolder.onIinitialledView(inflater, null, childPosition);			// 初始化View
			convertView.setTag(childHolder);
		} else {
			childHolder = (ContactChoiceHolder) convertView.getTag();
			// A reused holder clears what the previous child left before it is rebound.
			childHolder.onWipedData(childPosition);
		}
		
		// The cast expects every non-self entry to be a LiteContacts.
		LiteContacts entity = (LiteContacts) getChild(groupPosition, childPosition);			// 获取联系人信息

		// With no entry the row is returned after only being wiped.
		if (entity != null) {
			
			childHolder.setAdapter(this);
			// The holder also receives the department that owns this child.
			childHolder.setDepEntity((LiteDepartment)getGroup(groupPosition));
			childHolder.onInstalledDate(entity, childPosition);
		}
		
		return convertView;
	}

	/**
	 * 部门信息列表
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DepartChoiceHolder groupHolder = null;

		if (convertView == null) {
			groupHolder = new DepartChoiceHolder();
			convertView = groupHolder.onIinitialledView(inflater, null, groupPosition);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (DepartChoiceHolder) convertView.getTag();
			groupHolder.onWipedData(groupPosition);
		}
		
		LiteDepartment entity = (LiteDepartment)getGroup(groupPosition);

		if (entity != null) {
			groupHolder.setAdapter(this);
			groupHolder.onInstalledDate(entity, groupPosition);
			// Expansion is applied after the data so the row's expand state matches what the list
			// reports now.
			groupHolder.setListViewExpand(isExpanded);
		}
		return convertView;
	}
}
