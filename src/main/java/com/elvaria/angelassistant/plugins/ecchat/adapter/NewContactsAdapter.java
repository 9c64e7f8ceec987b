/*
 * Feeds an expandable list in which each group row is a LiteDepartment and each child row is a
 * LiteContacts from its depContactList. setDataSet swaps in the department list and refreshes.
 * getGroupView shows the department name, its contact count and an expanded-state icon.
 * getChildView shows the contact name and an avatar, loading remote photos through
 * AvatarImageLoader and falling back to a default picture chosen by sex. Ids are plain positions,
 * and hasStableIds is false.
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
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;
import com.elvaria.angelassistant.selfViews.CircleImageView;

import java.util.List;

/**
 * 联系人适配器
 */
public class NewContactsAdapter extends BaseExpandableListAdapter {

    private Activity context = null;
    private List<LiteDepartment> lsDepartments = null;
    private AvatarImageLoader myImageLoader = null;

    public NewContactsAdapter(Activity context) {
        this.context = context;
        this.myImageLoader = new AvatarImageLoader(context);
    }

    /**
     * A null list is ignored and the current departments are kept.
     */
    public void setDataSet(List<LiteDepartment> lsContacts) {
        if (lsContacts == null)
            return;
        this.lsDepartments = lsContacts;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes lsDepartments directly. This works because getGroupCount reports 0 while the
        // list is null, so no child is requested before setDataSet.
        LiteDepartment dep = lsDepartments.get(groupPosition);
        if (dep != null && dep.depContactList != null)
            return dep.depContactList.get(childPosition);
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        LiteDepartment dep = lsDepartments.get(groupPosition);
        // A null department or a null contact list counts as zero children.
        if (dep != null && dep.depContactList != null)
            return dep.depContactList.size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lsDepartments == null ? null : lsDepartments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return lsDepartments == null ? 0 : lsDepartments.size();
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

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ViewChildHolder childHolder = null;
        // Border width 2 and white are set only when the view is inflated, since they never change
        // when a row is reused.
        if (convertView == null) {
            childHolder = new ViewChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_contacts_child_item, null);
            childHolder.ivChildPhoto = (CircleImageView) convertView.findViewById(R.id.buddy_listview_child_avatar);
            childHolder.tvChildName = (TextView) convertView.findViewById(R.id.buddy_listview_child_nick);
            childHolder.ivChildPhoto.setBorderWidth(2);
            childHolder.ivChildPhoto.setBorderColor(context.getResources().getColor(R.color.white));
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewChildHolder) convertView.getTag();
        }
        LiteContacts contacts = (LiteContacts) getChild(groupPosition, childPosition);
        if (contacts != null) {
            String contactName = contacts.getName();
            childHolder.tvChildName.setText(TextUtils.isEmpty(contactName) ? "" : contactName);
            String path = contacts.getPhoto();
            final String sex = contacts.getSex();
            // An empty photo path shows the default at once; otherwise the path is appended to the
            // avatar host to form the URL.
            if (TextUtils.isEmpty(path)) {
                onSetPhotoFromDefault(childHolder.ivChildPhoto, sex);
            } else {
                myImageLoader.onLoadImage("http://avatar-host.example/" + path, childHolder.ivChildPhoto, sex,
                        new AvatarImageLoader.OnImageLoaderListener() {
                            @Override
                            public void onLoadFailure(ImageView imageView) {
                                // The fallback goes to the ImageView the loader reports, not to a
                                // holder field.
                                onSetPhotoFromDefault(imageView, sex);
                            }

                            @Override
                            public void onLoadComplete(ImageView imageView, Bitmap result) {
                                imageView.setImageBitmap(result);
                            }
                        });
            }
        }
        return convertView;
    }
    
    private void onSetPhotoFromDefault(ImageView imageView, String sex) {
        Integer id = R.drawable.ic_default_effigy_boy;
        // Only the exact value "女" selects the girl picture; null, empty or any other value gives
        // the boy picture.
        if(!TextUtils.isEmpty(sex) && sex.equals("女")) {
            id = R.drawable.ic_default_effigy_girl;
        }
        imageView.setImageResource(id);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = null;
        ViewGroupHolder groupHolder = null;
        LiteDepartment dep = (LiteDepartment) getGroup(groupPosition);
        // A null department yields a null group view.
        if (dep != null) {
            if (convertView == null) {
                groupHolder = new ViewGroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_contacts_group_item, null);
                groupHolder.tvGroupName = (TextView) convertView.findViewById(R.id.buddy_listview_group_name);
                groupHolder.ivGroupPhoto = (ImageView) convertView.findViewById(R.id.buddy_listview_image);
                groupHolder.tvGroupNumber = (TextView) convertView.findViewById(R.id.buddy_listview_group_num);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (ViewGroupHolder) convertView.getTag();
                // A reused row is first reset to the collapsed icon and switched below only if the
                // group is expanded. Without the reset, a row reused from an expanded group would
                // keep its expanded icon.
                groupHolder.ivGroupPhoto.setImageResource(R.drawable.ic_no_expanded);
            }
            String depName = dep.getDepartmentName();
            String contactCount = "";
            // A null contact list shows an empty count rather than "0".
            if (dep.depContactList != null) {
                contactCount = "" + dep.depContactList.size();
            }
            // TextUtils.isEmpty 判断 CharSequence 或 String 是否为null 或 长度为0
            groupHolder.tvGroupName.setText(TextUtils.isEmpty(depName) ? "" : depName);
            groupHolder.tvGroupNumber.setText(contactCount);

            if (isExpanded) {
                groupHolder.ivGroupPhoto.setImageResource(R.drawable.ic_expanded);
            }
            view = convertView;
        }
        return view;
    }

    class ViewGroupHolder {
        ImageView ivGroupPhoto = null;
        TextView tvGroupName = null, tvGroupNumber = null;
    }

    class ViewChildHolder {
        CircleImageView ivChildPhoto = null;
        TextView tvChildName = null;
    }

}
