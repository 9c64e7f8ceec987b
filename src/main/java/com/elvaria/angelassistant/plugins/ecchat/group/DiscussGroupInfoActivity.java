/*
 * Shows a discussion group's details from a LiteGroup intent extra and lets the user edit its name
 * and notice, invite members and open related group screens. onCreate finds the views, starts a
 * member sync, renders the passed group at once, then searches the SDK by group id to refresh it.
 * The search callback, onSyncGroupInfo and edit results all replace or change currentGroup and
 * re-render through refreshCurrentGroupInfo. Child screens use request codes 1001 (text editor),
 * 1002 (contact picker) and 1003 (other group screens), and onActivityResult dispatches on those
 * codes. A group-deleted broadcast for this group ends the screen with result code 1003.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.view.ItemTextBar;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;

import java.util.List;

/**
 * Implements the member and group sync listeners, ItemTextBar's assist-click listener for the name
 * row, and View.OnClickListener for the buttons and the notice text.
 */
public class DiscussGroupInfoActivity  extends BaseActivity implements
GroupMemberManager.OnGroupMemberSynchroListener,
GroupManager.OnGroupSynchroListener,
ItemTextBar.OnAssistClickListener,
View.OnClickListener  {

    
    public static final String TAG = "GroupInfoActivity";
    
    private TextView uiTtitle = null;
    
    private TextView groupNameView = null;
    
    private ItemTextBar groupInfoId = null;
    private ItemTextBar groupInfoName = null;
    private TextView groupInfoNotice = null;
    
    private ItemTextBar groupOwnerType = null;
    
    private Button groupInfoMember;
    private Button addMemberOpt;
    private Button selfSettingView;
    private Button chatHistoryView;
    private Button groupManageView;
    
    /**
     * The group on screen; it starts as the intent extra and is later replaced by the search
     * result or the DAO copy, and every click handler and result path reads it.
     */
    private LiteGroup currentGroup = null;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the one checked in handleReceiver, or a deletion broadcast
        // will not close this screen.
        registerReceiver(new String[]{"com.elvaria.witcure.ACTION_GROUP_DEL"});
        setContentView(R.layout.activity_discuss_group_info);
        // Runs after setContentView because every findViewById in it needs the inflated layout.
        onInitializedUI();
    }
    
    private void onInitializedUI() {
        uiTtitle = (TextView)findViewById(R.id.common_titlebar_title);
        groupNameView = (TextView)findViewById(R.id.discussgroupNameView);
        
        groupInfoId = (ItemTextBar)findViewById(R.id.discussgroupInfoId);
        groupInfoName = (ItemTextBar)findViewById(R.id.discussgroupInfoName);
        groupInfoNotice = (TextView)findViewById(R.id.discussgroupInfoNotice);
        groupOwnerType = (ItemTextBar)findViewById(R.id.discussgroupOwnerType);
        
        // The id row stays hidden even though refreshCurrentGroupInfo still fills in its text.
        groupInfoId.setVisibility(View.GONE);
        
        groupInfoMember = (Button)findViewById(R.id.discussgroupInfoMember);
        addMemberOpt = (Button)findViewById(R.id.discussaddMemberOpt);
        selfSettingView = (Button)findViewById(R.id.discussselfSettingView);
        chatHistoryView = (Button)findViewById(R.id.discusschatHistoryView);
        groupManageView = (Button)findViewById(R.id.discussgroupManageView);
        
        // Only the buttons get listeners here; the name row and notice text get theirs in
        // refreshCurrentGroupInfo, and only when the user owns the group.
        groupInfoMember.setOnClickListener(this);
        addMemberOpt.setOnClickListener(this);
        selfSettingView.setOnClickListener(this);
        chatHistoryView.setOnClickListener(this);
        groupManageView.setOnClickListener(this);
        
        Intent intent = getIntent();
        // A missing intent or a missing LiteGroup extra shows a no-data toast and closes the
        // screen before any sync or search starts.
        if(intent == null) {
            showToast(R.string.str_text_http_nodata);
            finish();
        } else {
            currentGroup = (LiteGroup)intent.getSerializableExtra("LiteGroup");
            if(currentGroup == null) {
                showToast(R.string.str_text_http_nodata);
                finish();
            } else {
                // The cached copy is drawn immediately, and the remote search started next redraws
                // it when its callback arrives.
                GroupMemberManager.synsGroupMember(currentGroup.getGroupid());
                refreshCurrentGroupInfo();
                updateGroupInfo(currentGroup == null ? "" : currentGroup.getGroupid());
            }
        }
        
    }
    
    /**
     * Does nothing when the id is empty or the SDK has no group manager; otherwise it searches
     * groups by GROUPID using the id as the keyword.
     */
    private void updateGroupInfo(final String groupId) {
        if(!TextUtils.isEmpty(groupId)) {
            ECGroupManager manager = SDKCoreHelper.getECGroupManager();
            if(manager != null) {
                ECGroupMatch match = new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
                match.setkeywords(groupId);
                manager.searchPublicGroups(match,
                        new ECGroupManager.OnSearchPublicGroupsListener() {

                            // Left empty; only the search-specific callback below acts on the
                            // result.
                            public void onComplete(ECError error) {
                            }
                            
                            @Override
                            public void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups) {
                                DiscussGroupInfoActivity.this.dismisDialog();
                                // Only error code 200 with at least one match is used, and the
                                // first match is saved through GroupManager and shown; a failure
                                // or an empty list keeps the current group as is.
                                if(error.errorCode == 200 && groups != null && groups.size() > 0) {
                                    LiteGroup group = new LiteGroup(groups.get(0));
                                    if(group != null) {
                                        GroupManager.updateGroupInfo(group);
                                        currentGroup = group;
                                        refreshCurrentGroupInfo();
                                    }
                                }
                            }
                        });
            }
        }
    }
    
    /**
     * Null or empty text fields are shown as empty strings, so the views never receive null.
     */
    private void refreshCurrentGroupInfo() {
        if(currentGroup != null) {
            String groupid = currentGroup.getGroupid();
            String name = currentGroup.getName();
            String notice = currentGroup.getDeclared();
            Integer size = currentGroup.getCount();
            uiTtitle.setText(TextUtils.isEmpty(name) ? "" : name);
            groupNameView.setText(TextUtils.isEmpty(name) ? "" : name);
            groupInfoId.setItemTitleText(getResources().getString(R.string.str_text_group_id));
            groupInfoId.setItemAssistText(TextUtils.isEmpty(groupid) ? "" : groupid);
            groupInfoName.setItemAssistText(TextUtils.isEmpty(name) ? "" : name);
            // A group count of 5 gives the title "讨论组身份( 5 ): ".
            groupOwnerType.setItemTitleText("讨论组身份( " + size + " ): ");
            // An owner gets the add-member button and an editable name and notice, with prompt
            // text when the notice is empty; a non-owner sees the add-member button only when the
            // group is a discussion group.
            if(GroupManager.isGroupOwner(currentGroup)) {
                groupOwnerType.setItemAssistText("所有者");
                addMemberOpt.setVisibility(View.VISIBLE);
                groupInfoName.setOnAssistClickListener(this);
                groupInfoNotice.setOnClickListener(this);
                groupInfoNotice.setText(TextUtils.isEmpty(notice) ? "发布公告" : notice);
            } else {
                if(currentGroup.isDiscuss()) {
                    addMemberOpt.setVisibility(View.VISIBLE);
                } else {
                    addMemberOpt.setVisibility(View.GONE);
                }
                groupOwnerType.setItemAssistText("成员");
                groupInfoNotice.setText(TextUtils.isEmpty(notice) ? "" : notice);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1001 the returned title decides which field changes: the group-name edit title sets
        // the name and any other title sets the notice, then modifyGroup sends the change; an
        // empty title or text changes nothing.
        if(requestCode == 1001) {
            if(data != null) {
                String uiTitle = data.getStringExtra("UITitle");
                String defaultData = data.getStringExtra("DefaultData");
                if(currentGroup != null && !TextUtils.isEmpty(defaultData) && !TextUtils.isEmpty(uiTitle)) {
                    if(uiTitle.equals("编辑群名称")) {
                        currentGroup.setName(defaultData);
                    } else {
                        currentGroup.setDeclared(defaultData);
                    }
                    GroupManager.modifyGroup(currentGroup);
                }
            }
        } else if(requestCode == 1002) {
            if(data != null) {
                // For 1002 the ids picked in the contact screen are invited into the current
                // group; an empty or missing array sends nothing.
                String[] user = data.getStringArrayExtra("InvateMemberIds");
                if(user != null && user.length > 0) {
                    GroupMemberManager.inviteMembers(currentGroup.getGroupid(), "", 1, user);
                }
            }
        } else if(requestCode == 1003) {
            // For 1003, any return from the group screens searches the server again so changes
            // made there appear here.
            updateGroupInfo(currentGroup == null ? "" : currentGroup.getGroupid());
        }
    }
    
    @Override
    public void onSynchroGroupMember(String groupId) {
    }
    
    @Override
    public void onSyncGroup() {
    }
    
    @Override
    public void onSyncGroupInfo(String groupId) {
        // Ignores events for other groups; the stored DAO copy replaces the in-memory group when
        // one exists, and the screen is redrawn either way.
        if(currentGroup != null && currentGroup.getGroupid().equals(groupId)) {
            LiteGroup group = GroupManager.getGroupDao().query(groupId);
            if(group != null) {
                currentGroup = group;
            }
            refreshCurrentGroupInfo();
        }
    }
    
    @Override
    public void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Only the group-deleted action is handled, using the id from the group_id extra.
        if (intent != null && "com.elvaria.witcure.ACTION_GROUP_DEL".equals(intent.getAction())) {
            onGroupDel(intent.getStringExtra("group_id"));
        }
    }

    @Override
    public void onGroupDel(String groupId) {
        dismisDialog();
        // BackValue is 5050 when the local DAO no longer holds the group and 5100 when it still
        // does; either way the screen returns result code 1003 and closes.
        if(currentGroup != null && currentGroup.getGroupid().equals(groupId)) {
            LiteGroup group = GroupManager.getGroupDao().query(groupId);
            Intent data = new Intent();
            if(group == null) {
                data.putExtra("BackValue", 5050);
            } else {
                data.putExtra("BackValue", 5100);
            }
            setResult(1003, data);
            finish();
        }
    }
    
    @Override
    public void onError(ECError error) {
        dismisDialog();
    }
    
    
    @Override
    public void onAssistClick(View view) {
        // Only the name row reacts; it opens the editor seeded with the current name and titled so
        // that onActivityResult updates the name.
        int viewId = view.getId();
        switch (viewId) {
        case R.id.discussgroupInfoName:
            showToast("编辑群名称");
            startEditIntent("编辑群名称", currentGroup.getName());
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.discussgroupInfoNotice:
            showToast("编辑讨论组公告");
            // Its title differs from the name title, so the 1001 result updates the notice.
            startEditIntent("编辑讨论组公告", currentGroup.getDeclared());
            break;
        case R.id.discussgroupInfoMember:
            startActivityForOpt(GroupMemberActivity.class);
            break;
        case R.id.discussaddMemberOpt:
            addMemberByContacts();
            break;
        case R.id.discussselfSettingView:
            startActivityForOpt(SelfSettingActivity.class);
            break;
        case R.id.discusschatHistoryView:
            // The chat history button only closes this screen.
            finish();
            break;
        case R.id.discussgroupManageView:
            startActivityForOpt(GroupManageActivity.class);
            break;

        default:
            break;
        }
    }
    
    /**
     * Passes currentGroup under the same "LiteGroup" key this screen reads, with request code 1003
     * so the group is searched again when it returns.
     */
    private void startActivityForOpt(Class<?> calss) {
        Intent intent = new Intent(this, calss);
        intent.putExtra("LiteGroup", currentGroup);
        startActivityForResult(intent, 1003);
    }
    
    /**
     * Opens the contact picker flagged for a discussion-group invite rather than a new group; its
     * picked ids come back under request code 1002.
     */
    public void addMemberByContacts() {

        // 选人，邀请
        Intent intent = new Intent(this, ChoiceContactActivity.class);
        intent.putExtra("isCreateDiscuss", true);// 讨论组邀请 成员
        intent.putExtra("isCreate", false);
        startActivityForResult(intent, 1002);
    }
    
    /**
     * The editor returns the same UITitle and DefaultData keys with the edited text, which the
     * 1001 branch of onActivityResult reads.
     */
    private void startEditIntent(String uiTitle, String defaultData) {
        Intent intent = new Intent(this, GroupEditActivity.class);
        intent.putExtra("UITitle", uiTitle);
        intent.putExtra("DefaultData", defaultData);
        startActivityForResult(intent, 1001);
    }
    
    
}
