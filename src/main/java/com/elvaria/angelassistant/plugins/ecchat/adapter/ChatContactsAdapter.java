/*
 * Feeds an expandable contacts list where each group is a LiteDepartment and each child is one of
 * its contacts, leaving out the current user as judged by GroupMemberManager.isUserSelf. getChild
 * and getChildrenCount use the same isSelf filter, so positions and counts agree. The adapter also
 * serves IphoneTreeView's pinned header: getTreeHeaderState picks hidden, shown or pushed-up,
 * configureTreeHeader fills in the department's name and size, and header click states are
 * remembered per group position. Rows reuse recycled views through small tag holders, and avatars
 * load asynchronously with a sex-based default image as fallback.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;
import com.elvaria.angelassistant.plugins.ecchat.view.IphoneTreeView;

import java.util.HashMap;
import java.util.List;

/**
 * 云讯联系人列表适配器
 */
public class ChatContactsAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
	
	private Activity context = null;
	private List<LiteDepartment> lsContacts = null;													// 部门信息列表
	private AvatarImageLoader myImageLoader = null;													// 图片获取工具类
	/**
	 * Last header click status per group position, as reported by onHeadViewClick; a group never
	 * clicked reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = null;										// 数据Map集合
	/**
	 * Queried for a group's expansion state when choosing the pinned header state.
	 */
	private IphoneTreeView exContactsListView = null;												// 树形展开控件
	
	/**
	 * 初始化数据
	 * @param context
	 * @param exContactsListView
	 */
	public ChatContactsAdapter(Activity context,IphoneTreeView exContactsListView) {
		this.context = context;
		this.exContactsListView = exContactsListView;
		myImageLoader = new AvatarImageLoader(context);
		groupStatusMap = new HashMap<Integer, Integer>();
	}
	
	/**
	 * 设置数据源
	 * @param lsContacts
	 */
	public void setDataSet(List<LiteDepartment> lsContacts) {
		// A null list is ignored and the previous data stays shown; an empty list is accepted.
		if (lsContacts == null)
			return;
		this.lsContacts = lsContacts;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes setDataSet has supplied a list, since unlike getGroup there is no null check
		// here.
		LiteDepartment dep = lsContacts.get(groupPosition);
		if (dep == null || dep.depContactList == null)
			return null;
		for (LiteContacts c : dep.depContactList) {
			// Because && short-circuits, childPosition is decremented only for entries that are
			// not the current user, so it counts visible entries. Example: for [A, self, B] and
			// childPosition 1, A takes it to 0, self is skipped without a decrement, and B is
			// returned.
			if (!isSelf(c) && childPosition-- == 0)
				return c;
		}
		return null;
	}

	private boolean isSelf(LiteContacts c) {
		return c != null && GroupMemberManager.isUserSelf(c.getContactid());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LiteDepartment dep = lsContacts.get(groupPosition);
		if (dep == null || dep.depContactList == null)
			return 0;
		int count = 0;
		// Same isSelf filter as getChild, so every counted position resolves to a contact.
		for (LiteContacts c : dep.depContactList) {
			if (!isSelf(c))
				count++;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lsContacts == null ? null : lsContacts.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Stays 0 until setDataSet supplies a list, so the list view has no groups to ask children
		// for before then.
		return lsContacts == null ? 0 : lsContacts.size();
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
	 * 获取父项显示状态
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		// The last visible child of a group gives 2, so the pinned header is pushed up by the next
		// group. Example: with 3 visible children, childPosition 2 returns 2. An empty group with
		// childPosition -1 also lands here, because childCount - 1 is -1.
		if (childPosition == childCount - 1) {
			return 2;																// 被上推
		} else if (childPosition == -1 && !exContactsListView.isGroupExpanded(groupPosition)) {
			return 0;																// 隐藏
		} else {
			return 1;																// 显示
		}
	}

	/**
	 * 设置父项数据
	 */
	@Override
	public void configureTreeHeader(View headView, int groupPosition, int childPosition, int alpha) {
		LiteDepartment dep = (LiteDepartment) getGroup(groupPosition);
		if (dep == null)
			return;
		
		String depName = dep.getDepartmentName();										// 获取部门名称
		String depNumber = "";
		// Counts every entry in depContactList, including the current user, so this number can be
		// one higher than getChildrenCount.
		if(dep.depContactList != null) {
			int contactCount = dep.depContactList.size();
			depNumber = "" + contactCount;
		}														// 获取部门联系人总数
		
		TextView tvGroupName = (TextView) headView.findViewById(R.id.buddy_listview_group_name);
		// Null or empty names are shown as blank text.
		depName = TextUtils.isEmpty(depName) ? "" : depName;
		tvGroupName.setText(depName);
		
		TextView tvGroupNumber = (TextView) headView.findViewById(R.id.buddy_listview_group_num);
		tvGroupNumber.setText(depNumber);
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		// A later click on the same position overwrites the earlier status; statuses are keyed by
		// position, not by department.
		groupStatusMap.put(groupPosition, status);
	}

	/**
	 * 设置父项点击状态
	 */
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		}
		return 0;
	}

	/**
	 * 部门联系人列表
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder childHolder = null;
		
		// A row is inflated only when nothing is recycled; otherwise the holder stored in the
		// view's tag is reused.
		if (convertView == null) {
			childHolder = new ViewChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_contacts_child_item, null);
			childHolder.ivChildPhoto = (ImageView)convertView.findViewById(R.id.buddy_listview_child_avatar);
			childHolder.tvChildName = (TextView)convertView.findViewById(R.id.buddy_listview_child_nick);
			convertView.setTag(childHolder);
			
		}else {
			childHolder = (ViewChildHolder)convertView.getTag();
		}
		
		LiteContacts contacts = (LiteContacts) getChild(groupPosition, childPosition);	// 获取联系人信息
		// When no contact resolves, the recycled view is returned as is and may still show an
		// earlier contact.
		if(contacts == null)
			return convertView;
		
		String contactName = contacts.getName(); 											// 获取用户名昵称
		contactName = TextUtils.isEmpty(contactName) ? "" : contactName;
		childHolder.tvChildName.setText(contactName);

		String path = contacts.getPhoto();
		String sex = contacts.getSex();
		// With no photo path there is no network load; the default avatar is chosen from the
		// contact's sex.
		if(TextUtils.isEmpty(path)) {
			onSetPhotoFromDefault(childHolder.ivChildPhoto,sex);
		}else {
			// The stored photo path is relative and gets a fixed media host prefixed to form the
			// download URL.
			String url = "http://media.example/" + path;
			
			myImageLoader.onLoadImage(url, childHolder.ivChildPhoto,sex,new AvatarImageLoader.OnImageLoaderListener() {
				
				@Override
				public void onLoadFailure(ImageView imageView) {
					// A failed download falls back to the same sex-based default as a missing
					// path.
					onSetPhotoFromDefault(imageView,sex);
				}
				@Override
				public void onLoadComplete(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * 按性别设置默认头像
	 * @param imageView
	 */
	private void onSetPhotoFromDefault(ImageView imageView,String sex) {
		Integer photoId = R.drawable.ic_default_effigy_boy;
		// Only the exact value 女 selects the girl image; null, empty or any other value keeps the
		// boy image.
		if(!TextUtils.isEmpty(sex) && sex.equals("女")) {
			photoId = R.drawable.ic_default_effigy_girl;
		}
		imageView.setImageResource(photoId);
	}
	
	class ViewChildHolder{
		
		ImageView ivChildPhoto = null;
		TextView tvChildName = null;
	}

	/**
	 * 部门信息列表
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LiteDepartment dep = (LiteDepartment) getGroup(groupPosition);
		// A null department yields null instead of a view.
		if (dep == null)
			return null;
		
		ViewGroupHolder groupHolder = null;

		if (convertView == null) {
			groupHolder = new ViewGroupHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_contacts_group_item, null);
			groupHolder.tvGroupName = (TextView) convertView.findViewById(R.id.buddy_listview_group_name);
			groupHolder.ivGroupPhoto = (ImageView) convertView.findViewById(R.id.buddy_listview_image);
			groupHolder.tvGroupNumber = (TextView) convertView.findViewById(R.id.buddy_listview_group_num);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) convertView.getTag();
			// Recycled rows are reset to the collapsed icon first, so a row reused from an
			// expanded group does not keep the expanded icon; new rows keep whatever the layout
			// sets.
			groupHolder.ivGroupPhoto.setImageResource(R.drawable.ic_no_expanded);
		}

		String depName = dep.getDepartmentName();										// 获取部门名称
		String depNumber = "";
		// As in the pinned header, this count includes the current user.
		if(dep.depContactList != null) {
			int contactCount = dep.depContactList.size();
			depNumber = "" + contactCount;
		}														// 获取部门联系人总数

		depName = TextUtils.isEmpty(depName) ? "" : depName;
		groupHolder.tvGroupName.setText(depName);
		groupHolder.tvGroupNumber.setText(depNumber);

		if (isExpanded)
			groupHolder.ivGroupPhoto.setImageResource(R.drawable.ic_expanded);
		return convertView;
	}

	class ViewGroupHolder {
		ImageView ivGroupPhoto = null;
		TextView tvGroupName = null;
		TextView tvGroupNumber = null;
	}
}
