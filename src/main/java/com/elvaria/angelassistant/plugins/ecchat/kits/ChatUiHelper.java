/*
 * Static helpers that fill chat views with names and avatars and show a login prompt. Names and
 * avatars for the current user come from Constants.userentity. For received messages they come
 * first from the group member record and then from the local contact, falling back to the account
 * or a default picture. Network avatars go through setUserNetAvatar, which shares one lazily
 * created AvatarImageLoader and shows the sex-based default picture when there is no photo or
 * loading fails.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.AvatarImageLoader;

/**
 * 聊天界面的头像, 名称和登录提示
 */
public class ChatUiHelper {

	/**
	 * Created on first use with the application context and reused by every later call.
	 */
	private static AvatarImageLoader avatarLoader = null;

	/**
	 * 未登录时的提示框, "登录" 打开登录页
	 */
	public static void showLoginAlertDlg(final Activity activity) {
		// The layout is put into the dialog's window after show. Both buttons dismiss the dialog,
		// and login also starts the login activity.
		RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		Button login = (Button) dialogView.findViewById(R.id.dialog_login);
		Button cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, LoginBindingActivity.class));
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 当前用户在聊天中显示的名称: 姓名, 没有时为 VoIP 账号
	 */
	public static String getChatUserName() {
		// With no current user the name is empty.
		if (Constants.userentity == null) {
			return "";
		}
		String name = Constants.userentity.getName();
		return TextUtils.isEmpty(name) ? Constants.userentity.getVoipAccount() : name;
	}

	/**
	 * 按性别显示默认头像: "女" 为女性头像, 其它为男性头像
	 */
	public static void setDefaultPhoto(ImageView imageView, String sex) {
		// Calling equals on the literal handles a null sex, which gets the male picture.
		imageView.setImageResource("女".equals(sex) ? R.drawable.ic_default_effigy_girl
				: R.drawable.ic_default_effigy_boy);
	}

	/**
	 * 显示网络头像, 没有或加载失败时显示默认头像
	 */
	public static void setUserNetAvatar(ImageView imageView, final String sex, String photo) {
		if (TextUtils.isEmpty(photo)) {
			setDefaultPhoto(imageView, sex);
			return;
		}
		if (avatarLoader == null) {
			avatarLoader = new AvatarImageLoader(AppContext.appContext);
		}
		// The photo value is appended to a fixed base to form the image URL. On failure the
		// callback falls back to the sex-based default picture.
		avatarLoader.onLoadImage("http://avatar-host.example/" + photo, imageView, sex,
				new AvatarImageLoader.OnImageLoaderListener() {
					@Override
					public void onLoadFailure(ImageView view) {
						setDefaultPhoto(view, sex);
					}

					@Override
					public void onLoadComplete(ImageView view, Bitmap bitmap) {
						view.setImageBitmap(bitmap);
					}
				});
	}

	/**
	 * 会话头像: 群组会话没有头像时显示群组图标
	 */
	public static void setSessionAvatar(ImageView imageView, String sex, String path, int sessionType) {
		// Only group sessions get the group icon. A person session with no path still goes through
		// setUserNetAvatar, which shows the default picture.
		if (sessionType == LiteSession.SessionOption.typeGroup && TextUtils.isEmpty(path)) {
			imageView.setImageResource(R.drawable.ic_group_icon);
		} else {
			setUserNetAvatar(imageView, sex, path);
		}
	}

	public static void setChatSenderName(TextView textView) {
		textView.setText(getChatUserName());
	}

	public static void setChatSenderAvatar(ImageView imageView) {
		if (Constants.userentity == null) {
			// With no current user the male default picture is shown, because setDefaultPhoto
			// treats a null sex that way.
			setDefaultPhoto(imageView, null);
		} else {
			setUserNetAvatar(imageView, Constants.userentity.getSex(), Constants.userentity.getPhoto());
		}
	}

	/**
	 * 收到消息的发送者名称: 群消息先查群成员, 再查联系人, 都没有时显示账号
	 */
	public static void setChatReceiverName(TextView textView, String from, String sessionId) {
		String name = null;
		// The member lookup comes first so a group-specific name wins. A member with no usable
		// name still falls through to the contact, and finally the raw from account is shown.
		LiteGroupMember member = GroupMemberManager.getMemberById(from, sessionId);
		if (member != null) {
			name = member.getUsableName();
		}
		if (TextUtils.isEmpty(name)) {
			LiteContacts contacts = ContactManager.getContactsById(from);
			name = contacts == null ? null : contacts.getUsableName();
		}
		textView.setText(TextUtils.isEmpty(name) ? from : name);
	}

	/**
	 * 收到消息的发送者头像, 来源同 setChatReceiverName
	 */
	public static void setChatReceiverAvatar(ImageView imageView, String from, String sessionId) {
		LiteGroupMember member = GroupMemberManager.getMemberById(from, sessionId);
		// The member record is used only when it has an avatar path; otherwise the contact's photo
		// is tried. With no contact, the member's sex, when a member exists, picks the default
		// picture.
		if (member != null && !TextUtils.isEmpty(member.getAvatarIconPath())) {
			setUserNetAvatar(imageView, member.getMemberSex(), member.getAvatarIconPath());
			return;
		}
		LiteContacts contacts = ContactManager.getContactsById(from);
		if (contacts != null) {
			setUserNetAvatar(imageView, contacts.getSex(), contacts.getPhoto());
		} else {
			setDefaultPhoto(imageView, member == null ? null : member.getMemberSex());
		}
	}
}
