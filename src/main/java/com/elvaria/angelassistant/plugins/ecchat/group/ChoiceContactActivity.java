/*
 * Shows the local contacts grouped by department so the user can tick contacts to invite. On the
 * title bar action the checked ids are either returned to the caller with result code 1003 or used
 * to create a new discussion group. Loading the contacts and collecting the selection each run in
 * a SuperAsyncTask, and both share lsContacts. Creating a group is a chain of steps:
 * InvateMemberTask, then startCreateGroup, then onCreateGroupComplete, which saves the group and
 * invites memberIds. onSynchroGroupMember then opens the chat for currentGroup.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChoiceContactsAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteDepartment;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.DepartmentDao;
import com.elvaria.angelassistant.plugins.ecchat.kits.ContactsPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.kits.DepartPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.utils.LogUtil;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class ChoiceContactActivity extends BaseActivity implements
        ECGroupManager.OnCreateGroupListener, GroupMemberManager.OnGroupMemberSynchroListener {

    /**
     * Departments shown in the list, each holding its sorted contacts in depContactList. Which
     * contacts are checked is read back from these LiteContacts objects by InvateMemberTask.
     */
    private List<LiteDepartment> lsContacts = new ArrayList<LiteDepartment>();
    private ChoiceContactsAdapter contactAdapter = null;
    private ExpandableListView contactsListView = null;
    private View loadingView = null;
    private View defaultView = null;
    private TextView uiTitleView = null;
    private ImageView startInvate = null;
    private UpdateContactsTask updateContactsTask = null;
    private ECGroup newGroup = null;
    private LiteGroup currentGroup = null;
    /**
     * Names of the checked contacts, filled by InvateMemberTask and read by getDisGroupName when
     * the group is named.
     */
    private String[] memberArrs;
    /**
     * Ids of the checked contacts, kept until the new group exists and then passed to
     * inviteMembers.
     */
    private String[] memberIds;
    /**
     * Both flags come from the launch intent. Only isDiscuss together with isCreate leads to
     * creating a group; every other case returns the selection to the caller.
     */
    private boolean isDiscuss = false;
    private boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_choice_contact);
        contactsListView = (ExpandableListView) findViewById(R.id.expandListView);
        uiTitleView = (TextView) findViewById(R.id.common_titlebar_title);
        defaultView = findViewById(R.id.defaultView);
        loadingView = findViewById(R.id.loading);
        startInvate = (ImageView) findViewById(R.id.right_top_icon);
        uiTitleView.setText("邀请成员");
        startInvate.setVisibility(View.VISIBLE);
        startInvate.setImageResource(R.drawable.ic_group_add);
        contactsListView.setEmptyView(defaultView);
        contactsListView.setCacheColorHint(Color.TRANSPARENT);
        contactsListView.setGroupIndicator(null);
        defaultView.setVisibility(View.GONE);
        // The empty view doubles as a retry button: it hides itself, shows the loading view and
        // reloads the contacts.
        defaultView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadDefaultView(false);
                loadLoadingView(true);
                startQueryContact();
            }
        });
        Intent intent = getIntent();
        if(intent != null){
            isDiscuss = intent.getExtras().getBoolean("isCreateDiscuss");
            isCreate = intent.getExtras().getBoolean("isCreate");
            startQueryContact();
        }else {
            errorProcess();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        GroupMemberManager.setOnGroupMemberSynchroListener(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        GroupMemberManager.setOnGroupMemberSynchroListener(null);
    }

    /**
     * The group request uses temporary scope and auto-join permission, has the logged-in account
     * as owner, and is flagged as a discussion group. Its declaration, province and city are
     * empty.
     */
    private ECGroup getDisGroup(){
        ECGroup group = new ECGroup();
        group.setName(getDisGroupName());
        group.setDeclare("");
        group.setScope(ECGroup.Scope.TEMP);
        group.setPermission(ECGroup.Permission.AUTO_JOIN);
        group.setOwner(Constants.userentity.getVoipAccount());
        group.setProvince("");
        group.setCity("");
        // 是否讨论组
        group.setIsDiscuss(true);
        return group;
    }
    
    /**
     * Needs memberArrs, which InvateMemberTask sets before startCreateGroup runs. The name is the
     * creator's name, then at most the first five selected names, then a fixed suffix. With names
     * A, B, C the result is Me、A、B、C followed by the suffix; with seven names only the first five
     * appear.
     */
    private String getDisGroupName() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Constants.userentity.getName());
        stringBuilder.append("、");
        for(int i = 0; i < memberArrs.length; i ++){
            if(i == 5){
                break;
            }
            stringBuilder.append(memberArrs[i]);
            // A separator is added only between names, never after the final one or after index 4,
            // the fifth and last name kept.
            if(i != memberArrs.length -1 && i != 4){
            	stringBuilder.append("、"); 
            }
        }
        stringBuilder.append("创建的讨论组");
        return stringBuilder.toString();
    }

    private void errorProcess() {
        ToastUtil.showMessage(R.string.str_hint_nocontact);
        finish();
    }

    private void loadDefaultView(boolean isShow) {
        if (defaultView != null) {
            if (isShow) {
                defaultView.setVisibility(View.VISIBLE);
            } else {
                defaultView.setVisibility(View.GONE);
            }
        }
    }

    private void loadLoadingView(boolean isShow) {
        if (loadingView != null) {
            if (isShow) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Synchronized so the check and the start happen together. While a task is RUNNING, a new
     * request is only logged.
     */
    public synchronized void startQueryContact() {
        if (updateContactsTask != null
                && updateContactsTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtil.i("chatting", "Update Contacts Task is running!");
        } else {
            updateContactsTask = new UpdateContactsTask(this);
            updateContactsTask.execute("UpdateContacts");
        }
    }

    private synchronized void onRefreshDataSetAndUI() {
        // 刷新UI
        if (contactsListView == null) {
            // Without a list view the empty view is shown instead of data.
            loadDefaultView(true);
            loadLoadingView(false);
            return;
        }
        // The adapter is created once; later loads only replace its data set.
        if (contactAdapter == null) {
            contactAdapter = new ChoiceContactsAdapter(this);
            contactsListView.setAdapter(contactAdapter);
            contactAdapter.setDataSet(lsContacts);
        } else {
            contactAdapter.setDataSet(lsContacts);
        }
    }

    public class UpdateContactsTask extends
            SuperAsyncTask<List<LiteDepartment>> {
        private DepartmentDao depDao = null;

        /**
         * The progress dialog shows from construction until onPostExecute dismisses it.
         */
        public UpdateContactsTask(Context context) {
            super(context);
            showDialog();
            depDao = new DepartmentDao(context);
        }

        @Override
		protected List<LiteDepartment> doInBackground(String... params) {
            List<LiteDepartment> lsNewDepartments = null;
            if (!isCancelled() && depDao != null) {
                lsNewDepartments = depDao.query();
                if (lsNewDepartments != null && lsNewDepartments.size() > 0) {
                    // 主要是部门排序更新
                    Collections.sort(lsNewDepartments,
                            new DepartPingyinComparator());
                    // Departments with no contacts are removed during the walk, so removal goes
                    // through the ListIterator; removing from the list inside a for-each would
                    // throw ConcurrentModificationException.
                    ListIterator<LiteDepartment> listIterator = lsNewDepartments
                            .listIterator();
                    while (listIterator != null && listIterator.hasNext()) {
                        LiteDepartment dep = listIterator.next();
                        // Null departments, and departments missing a name or id, are skipped but
                        // stay in the list.
                        if (dep == null) {
                            continue;
                        }
                        String depName = dep.getDepartmentName();
                        String depId = dep.getDepartmentid();
                        if (TextUtils.isEmpty(depName)
                                || TextUtils.isEmpty(depId)) {
                            continue;
                        }
                        List<LiteContacts> depContacts = ContactManager
                                .getContactDao().queryByDepName(depName, depId);
                        if (depContacts != null && depContacts.size() > 0) {
                            Collections.sort(depContacts,
                                    new ContactsPingyinComparator());
                            dep.depContactList.clear();
                            dep.depContactList.addAll(depContacts);
                        } else {
                            listIterator.remove();
                        }
                    }
                } else {
                    // An empty query is turned into null so that onPostExecute shows the empty
                    // view.
                    lsNewDepartments = null;
                }
            }
            return lsNewDepartments;
        }

        @Override
        protected void onPostExecute(List<LiteDepartment> result) {
            dismisDialog();
            // On success the list is refreshed and both placeholder views are hidden; otherwise
            // loading ends and the empty view shows.
            if (result != null && result.size() > 0) {
                lsContacts.clear();
                lsContacts.addAll(result);
                onRefreshDataSetAndUI();
                loadLoadingView(false);
                loadDefaultView(false);
            } else {
                loadLoadingView(false);
                loadDefaultView(true);
            }
        }

    }

    @Override
    public void onTitlebarAssistantOpt(View view){
        // Each press starts a new collection task over the current check states.
        new InvateMemberTask(this).execute("InvateMember");
    }
    
    class InvateMemberTask extends SuperAsyncTask<String[]> {

        public InvateMemberTask(Context context) {
            super(context);
        }

        @Override
		protected String[] doInBackground(String... params) {
            String[] selectedIds = null;
            if (lsContacts != null && lsContacts.size() > 0) {
                String idValue = "";
                String divider = ",";
                String contactNames = "";
                // Sized by department count only as a placeholder. It is replaced by the split
                // names whenever anything is checked.
                memberArrs = new String[lsContacts.size()]; 
                for (LiteDepartment dep : lsContacts) {
                    if (dep == null) {
                        continue;
                    }
                    List<LiteContacts> lsList = dep.depContactList;
                    if (lsList == null || lsList.size() <= 0) {
                        continue;
                    }
                    for (LiteContacts contacts : lsList) {
                        if (contacts == null || !contacts.isChecked()) {
                            continue;
                        }
                        String contactId = contacts.getContactid();
                        if (TextUtils.isEmpty(contactId)) {
                            continue;
                        }
                        // Ids and names build up with a trailing comma. For example, ids 11 and 12
                        // give "11,12,", and String.split drops the trailing empty element, giving
                        // {11, 12}.
                        idValue += contactId + divider;
                        contactNames += contacts.getName() + divider;
                    }
                }
                if (!TextUtils.isEmpty(idValue)
                        && !TextUtils.isEmpty(contactNames)) {
                	selectedIds = idValue.split(",");
                    memberArrs = contactNames.split(",");
                }
            }
            // Null when nothing is checked or no checked contact has an id, which leads to the
            // hint toast.
            return selectedIds;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (result != null && result.length > 0) {
                // Adding to an existing group, or a discussion group that is not being created,
                // returns the ids to the caller with result code 1003 and closes.
                if(!isDiscuss){
                    Intent intent = new Intent();
                    Log.i("", memberArrs[0]);
                    intent.putExtra("InvateMemberIds", result);
                    setResult(1003, intent);
                    finish();
                }else{
                    if(isCreate){
                        // The ids are kept for onCreateGroupComplete, because creation is
                        // asynchronous and the invitation can only follow once the group id is
                        // known.
                        memberIds = result;
                        startCreateGroup();
                    }else{
                        Intent intent = new Intent();
                        Log.i("", memberArrs[0]);
                        intent.putExtra("InvateMemberIds", result);
                        setResult(1003, intent);
                        finish(); 
                    }
                }
            } else {
                showToast("您还没有选择想邀请的成员~");
            }
        }

    }

    @Override
    public void onCreateGroupComplete(ECError error, ECGroup group) {
        dismisDialog();
        // Only errorCode 200 counts as success. The group is marked for notices, saved locally as
        // currentGroup, and then the selected members are invited to it.
        if (error.errorCode == 200) {
            group.setIsNotice(true);
            newGroup = group;
            currentGroup = new LiteGroup(group);
			GroupManager.getGroupDao().insert(currentGroup);
			ToastUtil.showMessage("群组创建成功, 赶紧给群组邀请成员吧~");
			GroupMemberManager.inviteMembers(newGroup.getGroupId(), "", 1, memberIds);
        } else {
            // On failure the toast shows the error message and code, and the screen stays open.
            ToastUtil.showMessage("创建群组失败: "+ error.errorMsg + ", " +error.errorCode);
        }
    }
    
    public void startCreateGroup(){
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        // A null manager is reported as being offline, and nothing is sent.
        if (groupManager == null) {
            ToastUtil.showMessage("创建群组失败, 你在离线状态!");
            return;
        }
        showDialog();
        // This activity is the callback, so the result arrives in onCreateGroupComplete.
        groupManager.createGroup(getDisGroup(), this);
    }

    @Override
    public void onSynchroGroupMember(String groupId) {
        showToast("您已创建了新组, 赶紧聊天吧!");
        Intent intent = new Intent(ChoiceContactActivity.this, ChattingActivity.class);
        intent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
        intent.putExtra("LiteGroup", currentGroup);
        startActivity(intent);
        finish();
    }
    
}
