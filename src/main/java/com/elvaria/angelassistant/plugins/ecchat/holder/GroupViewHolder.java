/*
 * Binds one group row in a list. onIinitialledView inflates the row and keeps its name, id, status
 * and icon views in fields; onInstalledDate sets the status text from ownership and join state,
 * loads the group photo through the app image loader, and writes name and declared text. The join
 * check may mark a group as joined and store that through GroupManager's DAO. onWipedData blanks
 * the three texts.
 */
package com.elvaria.angelassistant.plugins.ecchat.holder;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.selfViews.CircleImageView;
import com.elvaria.angelassistant.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GroupViewHolder implements ViewReusability<LiteGroup> {

    private TextView                   groupName                = null;

    private TextView                   groupId                  = null;

    private TextView                   groupStatus              = null;

    private CircleImageView            groupPhoto               = null;

    public GroupViewHolder() {
    }

    @Override
    public View onIinitialledView(LayoutInflater layInflater, LiteGroup entity,
            int position) {
        View convertView = layInflater.inflate(R.layout.layout_listitem_chat_group, null);
        groupName = (TextView) convertView.findViewById(R.id.groupName);
        groupId = (TextView) convertView.findViewById(R.id.groupId);
        groupStatus = (TextView) convertView.findViewById(R.id.groupStatus);
        groupPhoto = (CircleImageView) convertView.findViewById(R.id.groupIcon);
        return convertView;
    }

    @Override
    public void onInstalledDate(LiteGroup entity, int position) {
        // A null entity leaves the row exactly as it was.
        if (entity != null) {
            // Ownership is only checked while a local user exists; otherwise every group gets the
            // joined or not-joined text.
            if (DBHandleHelper.isExistUser()) {
                if (GroupManager.isGroupOwner(entity)) {
                    // Owned groups show "我的讨论组" for discussion groups and "我的群" for others.
                    if (entity.isDiscuss()) {
                        groupStatus.setText("我的讨论组");
                    } else {
                        groupStatus.setText("我的群");
                    }

                } else {
                    setJoinedGroupStatus(entity);
                }
            } else {
                setJoinedGroupStatus(entity);
            }
            // The photo URL is the fixed server prefix plus the stored path.
            String imgPath = "http://server.example/" + entity.getPhotoUrl();
            // Only the completion callback acts: it puts the bitmap into the view and forces a
            // redraw; start, failure and cancel do nothing here.
            AppContext.getImageLoader().displayImage(imgPath, groupPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    groupPhoto.setImageBitmap(loadedImage);
                    groupPhoto.invalidate();
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
            groupName.setText(Utils.getString(entity.getName()));
            groupId.setText(Utils.getString(entity.getDeclared()));
        }
    }

    /**
     * Chooses joined or not-joined text. Example: isJoin false and isNeedJoin false gives "已加入",
     * sets the flag and updates the stored group, so the next bind takes the first branch without
     * asking GroupManager again; isNeedJoin true gives "未加入" and stores nothing.
     */
    private void setJoinedGroupStatus(LiteGroup entity) {
        boolean joined = entity.isJoin();
        if (joined) {
            groupStatus.setText("已加入");
        } else {
            boolean isNeed = GroupManager.isNeedJoin(entity.getGroupid());
            if (isNeed) {
                groupStatus.setText("未加入");
            } else {
                groupStatus.setText("已加入");
                entity.setJoin(true);
                GroupManager.getGroupDao().update(entity);
            }
        }
    }

    @Override
    public void onWipedData(int position) {
        // The group photo is not reset here, only the three texts.
        groupName.setText("");
        groupId.setText("");
        groupStatus.setText("");
    }

}
