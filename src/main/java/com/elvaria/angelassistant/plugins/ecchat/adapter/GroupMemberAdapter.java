/*
 * Adapts LiteGroupMember rows through BaseHolderAdapter, which asks getViewHolder for a holder.
 * Each new GroupMemberHolder copies the two flags, the group and the current item count at the
 * moment it is created. The setters therefore affect only holders made after they are called, and
 * holders that already exist keep the old values and count.
 */
package com.elvaria.angelassistant.plugins.ecchat.adapter;

import android.content.Context;

import com.elvaria.angelassistant.adapters.BaseHolderAdapter;
import com.elvaria.angelassistant.listener.ViewReusability;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.holder.GroupMemberHolder;

public class GroupMemberAdapter extends BaseHolderAdapter<LiteGroupMember> {

    private boolean isMyGroup = false;
    private boolean isMyDiscuss = false;
    private LiteGroup group = null;
    
    public GroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewReusability<LiteGroupMember> getViewHolder() {
        GroupMemberHolder holder = new GroupMemberHolder();
        holder.setMyGroup(isMyGroup);
        holder.setMyDiscuss(isMyDiscuss);
        holder.setGroup(group);
        holder.setItemCount(getCount());
        return holder;
    }
    
    public void setMyGroup(boolean isMyGroup) {
        this.isMyGroup = isMyGroup;
    }
    
    public void setMyDiscuss(boolean isMyDiscuss) {
        this.isMyDiscuss = isMyDiscuss;
    }
    
    public void setGroup(LiteGroup group) {
        this.group = group;
    }

}
