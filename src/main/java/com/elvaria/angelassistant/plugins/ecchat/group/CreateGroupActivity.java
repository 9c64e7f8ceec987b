/*
 * Collects a group name, a notice and a join permission, asks the IM SDK to create the group, and
 * on success stores it locally and opens its chat. onCreate wires up the views and reads whether a
 * discussion group is being made. The permission dialog updates the shared permission field and
 * its label. startCreateGroup validates the input and starts the asynchronous create call, and the
 * listener callback finishes the flow. permission starts at auto-join and is read only when the
 * request is built, so the last choice made in the dialog wins.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * 创建群组: 填写群名称, 群公告, 选择入群权限; 创建成功后存入本地并进入群聊天
 */
public class CreateGroupActivity extends BaseActivity implements ECGroupManager.OnCreateGroupListener {

	private EditText editGroupName = null;
	private EditText editGroupNotice = null;
	/**
	 * Shows the chosen permission; its text is copied from the selected radio button.
	 */
	private TextView setGroupPermission = null;

	private ECGroup.Permission permission = ECGroup.Permission.AUTO_JOIN;
	/**
	 * Read from the isCreateDiscuss intent extra. When the extra is absent it stays false, and an
	 * ordinary group is created.
	 */
	private boolean isCreateDiscuss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		((TextView) findViewById(R.id.common_titlebar_title)).setText(R.string.str_text_group_create);
		editGroupName = (EditText) findViewById(R.id.editGroupName);
		editGroupNotice = (EditText) findViewById(R.id.editGroupNotice);
		setGroupPermission = (TextView) findViewById(R.id.setGroupPermission);
		setGroupPermission.setText(R.string.str_text_group_perm_join);
		setGroupPermission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPermissionDialog();
			}
		});
		isCreateDiscuss = getIntent().getBooleanExtra("isCreateDiscuss", false);
	}

	/**
	 * 选择入群权限: 直接加入或身份验证
	 */
	private void showPermissionDialog() {
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_group_permission, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// The custom layout replaces the content of the dialog's window once the dialog is shown.
		dialog.getWindow().setContentView(contentView);
		RadioGroup setGroupPerm = (RadioGroup) contentView.findViewById(R.id.setGroupPerm);
		final RadioButton setPermDirectJoin = (RadioButton) contentView.findViewById(R.id.setPermDirectJoin);
		final RadioButton setPermIdValidate = (RadioButton) contentView.findViewById(R.id.setPermIdValidate);
		// The buttons are pre-checked from the current permission, so reopening the dialog shows
		// the last choice.
		setPermDirectJoin.setChecked(permission == ECGroup.Permission.AUTO_JOIN);
		setPermIdValidate.setChecked(permission == ECGroup.Permission.NEED_AUTH);
		// Any selection closes the dialog. A checked ID that matches neither button leaves
		// permission and its label unchanged.
		setGroupPerm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.setPermDirectJoin) {
					permission = ECGroup.Permission.AUTO_JOIN;
					setGroupPermission.setText(setPermDirectJoin.getText());
				} else if (checkedId == R.id.setPermIdValidate) {
					permission = ECGroup.Permission.NEED_AUTH;
					setGroupPermission.setText(setPermIdValidate.getText());
				}
				dialog.dismiss();
			}
		});
	}

	public void startCreateGroup(View view) {
		hideSoftKeyboard();
		// An empty trimmed name stops here with a toast. A null group manager means the SDK is
		// offline, and nothing is sent.
		String name = editGroupName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("群组名称不能为空!");
			return;
		}
		ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
		if (groupManager == null) {
			ToastUtil.showMessage("创建群组失败, 你在离线状态!");
			return;
		}
		ECGroup group = new ECGroup();
		group.setName(name);
		group.setDeclare(editGroupNotice.getText().toString().trim());
		group.setScope(ECGroup.Scope.NORMAL);
		group.setPermission(permission);
		group.setOwner(Constants.userentity.getVoipAccount());
		group.setProvince("");
		group.setCity("");
		group.setIsDiscuss(isCreateDiscuss);
		// The progress dialog shown here is dismissed at the start of onCreateGroupComplete, on
		// success and failure alike.
		showDialog();
		groupManager.createGroup(group, this);
	}

	@Override
	public void onCreateGroupComplete(ECError error, ECGroup group) {
		dismisDialog();
		// Only error code 200 counts as success. Any other code shows the SDK's message and code,
		// and the form stays open for another try.
		if (error.errorCode != 200) {
			ToastUtil.showMessage("创建群组失败: " + error.errorMsg + ", " + error.errorCode);
			return;
		}
		// The new group is inserted directly, with its notice and join flags set to true first.
		// The same LiteGroup is passed to the chat screen, which opens it as a group session.
		group.setIsNotice(true);
		LiteGroup liteGroup = new LiteGroup(group);
		liteGroup.setJoin(true);
		GroupManager.getGroupDao().insert(liteGroup);
		ToastUtil.showMessage("群组创建成功, 赶紧聊天吧!");
		Intent intent = new Intent(this, ChattingActivity.class);
		intent.putExtra("TypeFlag", LiteSession.SessionOption.typeGroup);
		intent.putExtra("LiteGroup", liteGroup);
		// finish removes this form, so going back from the chat skips it.
		startActivity(intent);
		finish();
	}
}
