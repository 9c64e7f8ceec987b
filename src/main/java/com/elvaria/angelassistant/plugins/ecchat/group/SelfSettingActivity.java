/*
 * Shows a group's personal settings screen for the LiteGroup passed in the launching intent, and
 * closes with a toast when none is given. The mute switch starts from the group's stored notice
 * value, and each toggle writes the new value back through GroupManager.updateNotice. The
 * common-group checkbox only shows a toast on each change.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.view.SwitchButton;

//个人设置界面
public class SelfSettingActivity extends BaseActivity {

	private TextView uiTtitle = null;
	private SwitchButton groupInfoSetMuteNotify = null;// 开启或关闭群消息免打扰
	private CheckBox setGeneralGroupView = null;// 设置常用群组switch按钮

	/**
	 * Group read from the intent extra "LiteGroup"; the mute listener changes and saves this same
	 * object.
	 */
	private LiteGroup currentGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_setting);
		uiTtitle = (TextView) findViewById(R.id.common_titlebar_title);
		uiTtitle.setText("个人设置");
		groupInfoSetMuteNotify = (SwitchButton) findViewById(R.id.groupInfoSetMuteNotify);
		setGeneralGroupView = (CheckBox) findViewById(R.id.setGeneralGroupView);
		Intent intent = getIntent();
		if (intent == null) {
			this.showToast(R.string.str_text_http_nodata);
			this.finish();
		} else {
			currentGroup = (LiteGroup) intent.getSerializableExtra("LiteGroup");
			if (currentGroup == null) {
				this.showToast(R.string.str_text_http_nodata);
				this.finish();
			} else {
				int notice = GroupManager.getGroupNotice(currentGroup
						.getGroupid());
				// A stored notice of 1 shows the switch off, and any other value, such as 2, shows
				// it on as muted.
				groupInfoSetMuteNotify.setToggleState(notice != 1);
				groupInfoSetMuteNotify
						.setOnToggleStateChangeListener(new SwitchButton.OnToggleStateChangeListener() {

							@Override
							public void onToggleStateChange(boolean status) {
								// Switching on stores 2 and switching off stores 1, which matches
								// the reading above, so reopening the screen restores the same
								// switch position.
								if (status) {
									showToast("已设置为群组消息免打扰");
									currentGroup.setIsnotice(2);
								} else {
									showToast("已关闭群组消息免打扰");
									currentGroup.setIsnotice(1);
								}
								GroupManager.updateNotice(currentGroup);
							}
						});
				setGeneralGroupView
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									showToast("该群组已设置为常用群组!");
								} else {
									showToast("该群组已从常用群组移除!");
								}
							}
						});
			}
		}
	}
}
