/*
 * Shows the details of one group, passed in the Intent as a serialized LiteGroup under
 * "LiteGroup", and lets the user apply to join it. onCreate sets the layout and then
 * onInitializedUI fills the views, or shows a toast and finishes when the group is missing.
 * startApplyJoinGroup asks for a reason through a dialog when the group needs authorization and
 * then calls applyGroup. applyGroup sends the request through GroupManager with this activity as
 * the listener. onApplyJoinGroup receives the outcome, and currentGroup is the state that all
 * these steps share.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.selfViews.CircleImageView;
import com.yuntongxun.ecsdk.im.ECGroup;

/**群组信息详情界面*/
public class GroupQueryDetailActivity extends BaseActivity 
					implements UiHandlable, GroupManager.OnApplyJoinGroupListener{

	/**群组标题*/
	private TextView uiTtitle = null;
	/**群组名称*/
	private TextView groupNameView = null;
	/**申请加入群组*/
	private Button groupInfoApplyJoin = null;
	/**群组Id*/
	private TextView groupIdView = null;
	/**群组公告*/
	private TextView groupNoticeView = null;
	/**群主名字*/
	private TextView groupOwnerNameView = null;
	/**群主头像*/
	private CircleImageView groupOwnerIconView = null;
	/**群组*/
	private LiteGroup currentGroup = null;
	
	public static final String TAG = "GroupInfoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_query_detail);
		// This call must follow setContentView, because every findViewById inside it looks up
		// views in that layout.
		onInitializedUI();
	}

	@Override
	public void onInitializedUI() {

		uiTtitle = (TextView) findViewById(R.id.common_titlebar_title);
		
		groupNameView = (TextView) findViewById(R.id.groupNameView);
		groupInfoApplyJoin = (Button) findViewById(R.id.groupInfoApplyJoin);
		
		groupIdView = (TextView) findViewById(R.id.groupIdView);
		groupNoticeView = (TextView) findViewById(R.id.groupNoticeView);
		
		groupOwnerNameView = (TextView) findViewById(R.id.groupOwnerNameView);
		groupOwnerIconView = (CircleImageView) findViewById(R.id.groupOwnerIconView);
		
		Intent intent = this.getIntent();
		if(intent == null ){
			showToast(R.string.str_text_http_nodata);
			// finish() only schedules closing, so the method returns normally afterwards and
			// leaves the view fields filled but their text unset.
			finish();
		}else{
			currentGroup = (LiteGroup) intent.getSerializableExtra("LiteGroup");
			if(currentGroup != null ){
				String groupId = currentGroup.getGroupid();
				String groupName = currentGroup.getName();
				String groupNotice = currentGroup.getDeclared();
				
				// A null or empty name shows as an empty string rather than the text "null".
				uiTtitle.setText(TextUtils.isEmpty(groupName) ? ""
						: groupName);
				groupNameView.setText(TextUtils.isEmpty(groupName) ? ""
						: groupName);
				// For example, id "g1001" shows as "群组ID g1001", and an empty id shows just "群组ID
				// ".
				groupIdView.setText("群组ID " + (TextUtils.isEmpty(groupId)?"":groupId));
				groupNoticeView.setText(TextUtils.isEmpty(groupNotice)?"":groupNotice);
				
				String groupOwnerId = currentGroup.getOwner();
				if( !TextUtils.isEmpty(groupOwnerId) ){
					
					// The owner's display data comes from the local contact store, keyed by the
					// owner id held on the group.
					LiteContacts mLiteContact = ContactManager
							.getContactDao().query(groupOwnerId);
					if( mLiteContact != null ){
						
						ChatUiHelper.setUserNetAvatar(groupOwnerIconView, mLiteContact.getSex(), mLiteContact.getPhoto());
						
						String ownerName = mLiteContact.getName();
						String ownerMobile = mLiteContact.getMobile();
						// The label falls back in order: the contact's name, then the mobile
						// number, then the raw owner id.
						if( !TextUtils.isEmpty(ownerName) ){
							groupOwnerNameView.setText(ownerName);
						}else if (!TextUtils.isEmpty(ownerMobile)) {
							groupOwnerNameView.setText(ownerMobile);
						}else {
							groupOwnerNameView.setText(groupOwnerId);
						}
					}else {
						// If the owner is not among the local contacts, the label shows the raw
						// owner id and the avatar keeps its layout default.
						onSetDefOwnerInfo(groupOwnerId);
					}
				}else {
					// If the group carries no owner id, a fixed placeholder text is shown instead.
					onSetDefOwnerInfo("暂无群主信息");
				}
				
			}else {
				showToast(R.string.str_text_http_nodata);
				finish();
			}
		}
	}
	
	private void onSetDefOwnerInfo(String ownerInfo){
		groupOwnerNameView.setText(TextUtils.isEmpty(ownerInfo)?"":ownerInfo);
	}
	
	@Override
	public void onRefreshAdapter() {
		
	}

	@Override
	public void onHandleResult() {
		
	}

	/**
	 * This has the public void (View) form that an XML android:onClick attribute requires; the
	 * View is not read. For NEED_AUTH groups, the request waits until the user confirms a
	 * non-empty reason in the dialog, and any other permission applies at once with an empty
	 * reason.
	 */
	public void startApplyJoinGroup(View view){
		if(currentGroup.getPermission() == ECGroup.Permission.NEED_AUTH){
			
			showApplyJoinPermissionDlg(new OnJoinResonEditListener() {
				@Override
				public void onOK(String editReson) {
					applyGroup(editReson);
				}
			});
		}else {
			applyGroup("");
		}
	}
	
	private void applyGroup(String reson){
		
		// An empty reason is replaced by a string resource formatted with the current user's name,
		// so every request carries some text.
		if(TextUtils.isEmpty(reson)){
			String declare = Constants.userentity.getName();
			reson = getString(R.string.str_text_group_apply, declare);
		}
		
		// The result arrives later in onApplyJoinGroup, because this activity is passed as the
		// listener.
		GroupManager.applyGroup(currentGroup.getGroupid(), ""+reson, this);
	}
	
	/**
	 * Called by the dialog only with a trimmed, non-empty reason.
	 */
	interface OnJoinResonEditListener{
		
		public void onOK(String editReson);
	}
	
	private void showApplyJoinPermissionDlg(final OnJoinResonEditListener listener){
		
		RelativeLayout layout = (RelativeLayout) LayoutInflater
				.from(this).inflate(
						R.layout.layout_dialog_chat_joingroup_permedit, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The content view is set after show() because AlertDialog installs its own layout when it
		// is first shown, which would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// 允许对话框中的输入框获取焦点并弹出软键盘
		int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		dialog.getWindow().clearFlags(flag);
		// This opens the soft keyboard as soon as the dialog appears, so the reason can be typed
		// straight away.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		Button sureOK = (Button) layout.findViewById(R.id.sureOK);
		
		final EditText editJoinGroupReson = (EditText) 
				layout.findViewById(R.id.editJoinGroupReson);
		sureOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editJoinGroupReson != null ){
					String editString = editJoinGroupReson.getText().toString().trim();
					// A blank reason keeps the dialog open and shows a hint toast. On a valid
					// reason, the dialog is dismissed before the listener runs. If the layout
					// lacks the edit field, the dialog simply closes without applying.
					if(TextUtils.isEmpty(editString)){
						showToast(R.string.str_hint_group_set_join_reson);
					}else {
						dialog.dismiss();
						if(listener != null ){
							listener.onOK(editString);
						}
					}
				}else {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onApplyJoinGroup(boolean result) {
		// A failed result does nothing, so the screen stays open and the user can retry.
		if(result && currentGroup != null ){
			// For AUTO_JOIN groups the application already made the user a member, so the joined
			// flag is saved to the local group store and the group chat opens. Otherwise the user
			// is told to wait for admin approval.
			if(currentGroup.getPermission() == ECGroup.Permission.AUTO_JOIN){
				//跳转到群组聊天界面
				currentGroup.setJoined(1);
				GroupManager.getGroupDao().update(currentGroup);
				
				showToast("您已加入该组, 赶紧聊天吧!");
				Intent intent = new Intent(this, ChattingActivity.class);
				intent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
				intent.putExtra("LiteGroup", currentGroup);
				startActivity(intent);
			}else {
				showToast("申请加入群组: "+uiTtitle.getText().toString()+" 成功, 请等待管理员审核");
			}
			// The activity finishes in both success branches, so pressing back does not return to
			// this screen.
			finish();
		}
	}
}
