/*
 * Lets the user pick a group member to reply to and returns that member's VoIP account, plus
 * display name if there is one, to the caller with RESULT_OK. onCreate asks GroupMemberManager for
 * a sync and then loads the members already stored locally. Each later sync that finishes while
 * the screen is resumed calls onSynchroGroupMember again. That method rebuilds lsGroupMembers in
 * place, adds or updates the logged-in user's entry, sorts by role and pushes the list to the
 * adapter.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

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
import com.elvaria.angelassistant.plugins.ecchat.adapter.AtGroupMemberAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.kits.MemberRoleComparator;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AtGroupMemberActivity extends BaseActivity implements GroupMemberManager.OnGroupMemberSynchroListener{
	
    public static final String EXTRA_SELECT_CONV_USER = "select_conv_user";
    public static final String EXTRA_GROUP_ID = "at_group_id";
    public static final String EXTRA_CHAT_USER = "at_chat_user";
    
    private ListView mListView = null;
    private TextView titleText = null;
    private AtGroupMemberAdapter memberAdapter = null;
    /**
     * Shared with the adapter through setDataSet, and cleared and refilled in place on each sync,
     * so the same list instance stays bound.
     */
    private List<LiteGroupMember> lsGroupMembers = new ArrayList<LiteGroupMember>();
    
    // 群ID
    private String mGroupId;
    private String mChatUser;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_group_member);
		Intent intent = getIntent();
		if(intent != null){
			// Only this extra is read. Without it mGroupId stays null, onSynchroGroupMember
			// returns early, and the list stays empty.
			mGroupId = intent.getExtras().getString("groupId");
		}
		titleText = (TextView) findViewById(R.id.common_titlebar_title);
		titleText.setText("选择回复的人");
		mListView = (ListView) findViewById(R.id.activity_at_group_member_listview);
		// The listener is only registered in onResume, so the direct call below is what fills the
		// list on first display from members already cached.
		GroupMemberManager.synsGroupMember(mGroupId);
		onSynchroGroupMember(mGroupId);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position indexes lsGroupMembers directly, so the adapter must show
				// that list in the same order. Members without a VoIP account are ignored and the
				// screen stays open.
				LiteGroupMember member = lsGroupMembers.get(arg2);
				if(!TextUtils.isEmpty(member.getVoipaccount())){
					Intent intent = new Intent();
                    intent.putExtra("Voipaccount", member.getVoipaccount());
                    if(!TextUtils.isEmpty(member.getDisplayName())){
                        intent.putExtra("DisplayName", member.getDisplayName());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
				}
			}
		});
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again in onPause, so sync callbacks only reach this screen while it is in the
        // foreground.
        GroupMemberManager.setOnGroupMemberSynchroListener(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        GroupMemberManager.setOnGroupMemberSynchroListener(null);
    }
    
	@Override
	public void onSynchroGroupMember(String groupId) {
        // Callbacks are ignored when no local user record exists or when the sync was for another
        // group.
        if(!DBHandleHelper.isExistUser()){
            return;
        }
        if(mGroupId == null || !mGroupId.equals(groupId)){
            return;
        }
        List<LiteGroupMember> lsMembers = null;
        String account = Constants.userentity.getVoipAccount();
        lsMembers = GroupMemberManager.getMemberDao().query(groupId);
        if(lsMembers != null){
            boolean isExistUser = false;
            // Other members get their details from setMemberInfo. The entry matching the logged-in
            // account instead takes name, sex and photo from the local user profile.
            for (LiteGroupMember member : lsMembers) {
                if(!account.equals(member.getVoipaccount())){
                	GroupMemberManager.setMemberInfo(member);
                    continue;
                }
                member.setDisplayName(Constants.userentity.getName());
                member.setMemberSex(Constants.userentity.getSex());
                member.setAvatarIconPath(Constants.userentity.getPhoto());
                isExistUser = true;
            }
            // If the logged-in user is missing from the stored members, a minimal entry with
            // account, remark and display name is added at index 0. The sort below decides where
            // it finally sits.
            if(!isExistUser){
            	LiteGroupMember member = new LiteGroupMember();
            	member.setVoipaccount(account);
            	member.setRemark(Constants.userentity.getName());
            	member.setDisplayName(Constants.userentity.getName());
            	lsMembers.add(0, member);
            }
            Collections.sort(lsMembers, new MemberRoleComparator());
            lsGroupMembers.clear();
            lsGroupMembers.addAll(lsMembers);
            dismisDialog();
            onRefreshAdapter();
        }else{
        	// A null query means nothing is stored yet, so another sync is requested, and this
        	// method runs again when it completes.
        	GroupMemberManager.synsGroupMember(groupId);
        }
	}
	
	public void onRefreshAdapter(){
		if(mListView == null){
			return;
		}
		// The adapter is created and attached once; later refreshes only hand it the same list
		// again.
		if(memberAdapter == null){
			memberAdapter = new AtGroupMemberAdapter(this);
			memberAdapter.setDataSet(lsGroupMembers);
			mListView.setAdapter(memberAdapter);
		}else{
			memberAdapter.setDataSet(lsGroupMembers);
		}
		dismisDialog();
	}
	
    @Override
    public void onTitlebarBackKey(View view) {
        finish();
    }
}
