/*
 * Lists the members of the group passed in the "LiteGroup" extra and opens contact details for
 * anyone but the current user. onCreate asks GroupMemberManager to sync members from the server
 * and at once builds the list from the local member DAO. When a sync finishes, the manager calls
 * onSynchroGroupMember again through the listener set in onResume and cleared in onPause. Each
 * rebuild refills lsGroupMembers in place, the same list the adapter holds. Deletion of the group
 * ends the screen with result code 1003, whether it is signalled by the ACTION_GROUP_DEL broadcast
 * or by onGroupDel.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.activity.ContactDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.GroupMemberAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.kits.MemberRoleComparator;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.yuntongxun.ecsdk.ECError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群成员信息
 */
public class GroupMemberActivity extends BaseActivity implements GroupMemberManager.OnGroupMemberSynchroListener, GroupManager.OnGroupSynchroListener {

    private GroupMemberAdapter memberAdapter;

    private TextView uiTtitle = null;
    private ListView groupInfoMemberListView;

    private LiteGroup currentGroup = null;

    /**
     * The backing list handed to the adapter. It is cleared and refilled rather than replaced, so
     * the adapter keeps seeing the current members.
     */
    private List<LiteGroupMember> lsGroupMembers = new ArrayList<LiteGroupMember>();

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item shows a retry toast; tapping the current user's own entry does nothing.
            if (memberAdapter != null) {
                LiteGroupMember userData = (LiteGroupMember) memberAdapter.getItem(position);
                if (userData == null) {
                    showToast("获取当前成员信息有误, 请重试!");
                } else if(!GroupMemberManager.isUserSelf(userData)) {
                    Intent intent = new Intent(GroupMemberActivity.this, ContactDetailActivity.class);
                    // 区分来源标记
                    intent.putExtra("IntentFlag", ContactDetailActivity.INTENT_FLAG_GROUP_MEMBER);
                    intent.putExtra("GroupMember", userData);
                    startActivity(intent);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(new String[]{"com.elvaria.witcure.ACTION_GROUP_DEL"});
        setContentView(R.layout.activity_group_member);
        uiTtitle = (TextView) findViewById(R.id.common_titlebar_title);
        groupInfoMemberListView = (ListView) findViewById(R.id.groupInfoMemberListView);

        groupInfoMemberListView.setOnItemClickListener(onItemClickListener);

        Intent intent = getIntent();
        if (intent == null) {
            showToast(R.string.str_text_http_nodata);
            finish();
        } else {
            currentGroup = (LiteGroup) intent.getSerializableExtra("LiteGroup");
            if (currentGroup == null) {
                showToast(R.string.str_text_http_nodata);
                finish();
            } else {
                if (currentGroup.isDiscuss()) {
                    uiTtitle.setText("讨论组成员");
                } else {
                    uiTtitle.setText("群成员");
                }
                // Starts a server sync and then shows whatever members are already stored locally.
                // onRefreshAdapter creates the adapter even if no members were loaded.
                GroupMemberManager.synsGroupMember(currentGroup.getGroupid());
                onSynchroGroupMember(currentGroup.getGroupid());
                onRefreshAdapter();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears both listeners, so sync callbacks reach this activity only between
        // onResume and onPause.
        GroupManager.setOnGroupSynchroListener(this);
        GroupMemberManager.setOnGroupMemberSynchroListener(this);
        GroupManager.setOnGroupSynchroListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GroupMemberManager.setOnGroupMemberSynchroListener(null);
        GroupManager.setOnGroupSynchroListener(null);
    }

    /**
     * The first call creates the adapter with the owner flag, the discussion flag and the group.
     * Later calls update only the owner flag and the data set, so the discussion flag and group
     * object from creation stay in place.
     */
    public void onRefreshAdapter() {
        if (groupInfoMemberListView != null) {
            if (memberAdapter == null) {
                memberAdapter = new GroupMemberAdapter(this);
                memberAdapter.setMyGroup(GroupManager.isGroupOwner(currentGroup));
                memberAdapter.setMyDiscuss(currentGroup.isDiscuss());
                memberAdapter.setGroup(currentGroup);
                memberAdapter.setDataSet(lsGroupMembers);
                groupInfoMemberListView.setAdapter(memberAdapter);
            } else {
                memberAdapter.setMyGroup(GroupManager.isGroupOwner(currentGroup));
                memberAdapter.setDataSet(lsGroupMembers);
            }
            dismisDialog();
        }
    }

    @Override
    public void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("com.elvaria.witcure.ACTION_GROUP_DEL".equals(action)) {
            if (intent.hasExtra("group_id")) {
                String id = intent.getStringExtra("group_id");
                if (id != null && id.equals(currentGroup.getGroupid())) {
                    showToast("群组已经被解散");
                    setResult(1003);
                    finish();
                }
            }
        }
    }


    @Override
    public void onSynchroGroupMember(String groupId) {
        // Returns without change when no user is logged in or when the id belongs to another
        // group.
        if (!DBHandleHelper.isExistUser()){ // 未登录时不获取数据
            return ;
        }
        if(currentGroup == null) {
            return;
        }
        if (currentGroup.getGroupid().equals(groupId)) {
            String userVoipAccount = Constants.userentity.getVoipAccount();
            List<LiteGroupMember> lsMembers = GroupMemberManager.getMemberDao().query(groupId);
            // A null DAO result triggers another sync instead of clearing the list. An empty list
            // still rebuilds, adding only the current user.
            if (lsMembers != null) {
                boolean hasSelf = false;
                // Other members get their profile info filled in. The current user's entry takes
                // name, sex and photo from the logged-in profile.
                for (LiteGroupMember groupMember : lsMembers) {
                    if (!userVoipAccount.equals(groupMember.getVoipaccount())) {
                        GroupMemberManager.setMemberInfo(groupMember);
                    } else {
                        groupMember.setDisplayName(Constants.userentity.getName());
                        groupMember.setMemberSex(Constants.userentity.getSex());
                        groupMember.setAvatarIconPath(Constants.userentity.getPhoto());
                        hasSelf = true;
                    }
                }
                // If the current user is not among the stored members, a stub entry with just the
                // account and name is added. Its index 0 does not decide its final place, since
                // the comparator sort follows.
                if(!hasSelf){
                    LiteGroupMember member = new LiteGroupMember();
                    member.setVoipaccount(userVoipAccount);
                    member.setRemark(Constants.userentity.getName());
                    member.setDisplayName(Constants.userentity.getName());
                    lsMembers.add(0 , member);
                }
                Collections.sort(lsMembers, new MemberRoleComparator());
                lsGroupMembers.clear();
                lsGroupMembers.addAll(lsMembers);
                dismisDialog();
                onRefreshAdapter();
            } else {
                GroupMemberManager.synsGroupMember(groupId);
            }

        }
    }

    @Override
    public void onSyncGroup() {
        // Shows the progress dialog while groups sync. It is dismissed by the group-info, deletion
        // and error callbacks or by the next adapter refresh.
        showDialog();
    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        dismisDialog();
        // Replaces currentGroup with the stored copy when one exists, and keeps the old object if
        // the DAO has none.
        if(currentGroup!=null && currentGroup.getGroupid().equals(groupId)) {
			LiteGroup group = GroupManager.getGroupDao().query(groupId);
			if(group != null) {
				currentGroup = group;
			}
		}
    }


    @Override
    public void onGroupDel(String groupId) {
        dismisDialog();
        if (currentGroup != null && currentGroup.getGroupid().equals(groupId)) {
            // After the deletion callback, the local record decides the return value: 5050 with a
            // toast when the group is gone, 5100 when it is still stored. Both return result code
            // 1003.
            LiteGroup liteGroup = GroupManager.getGroupDao().query(groupId);
            Intent intent = new Intent();
            if (liteGroup == null) {
                showToast("群组被解散");
                intent.putExtra("BackValue", 5050);
            } else {
                intent.putExtra("BackValue", 5100);
            }
            setResult(1003, intent);
            finish();
        }
    }

    @Override
    public void onError(ECError error) {
        dismisDialog();
    }
}
