/*
 * Shows one chat conversation and lets the user send messages in it. onInitializedUI works out the
 * chat partner or group from the launching Intent, then loads stored messages in pages on a
 * background UpdateMessagesTask. Text, expression, voice, location and image messages are built as
 * ECMessage objects and passed to LocalChatManager, and each LiteMessage it returns is appended to
 * lsEcMessages before onRefreshAdapter redraws the list. Listeners registered in onResume feed
 * send reports and incoming messages for the open session back into that same list. The static
 * session fields in LocalConstants and LocalChatManager are set while this screen is showing or
 * alive, and are cleared in onPause and onDestroy.
 */
package com.elvaria.angelassistant.plugins.ecchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elvaria.angelassistant.activity.ImageChooseActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.listener.UiHandlable;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ChattingAdapter;
import com.elvaria.angelassistant.plugins.ecchat.bean.ImgInfo;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.bean.LocationInfo;
import com.elvaria.angelassistant.plugins.ecchat.core.ECAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.core.LocalChatManager;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.core.SuperAsyncTask;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.ChattingPublisher;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.MessageSubscriber;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.OnSubscribeListener;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatSessionsFragment;
import com.elvaria.angelassistant.plugins.ecchat.group.AtGroupMemberActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.DiscussGroupInfoActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupInfoActivity;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.MessageManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.SessionManager;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnMessageCountListener;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.elvaria.angelassistant.plugins.ecchat.utils.FileAccessor;
import com.elvaria.angelassistant.plugins.ecchat.view.ChatRecorder;
import com.elvaria.angelassistant.plugins.ecchat.view.PulldownLoadListView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * CCP Chatting 主类
 */
public class ChattingActivity extends SuperChattingActivity implements UiHandlable {

	/**
	 * Log tag used when logging each outgoing text message.
	 */
	private static String TAG = ChattingActivity.class.getSimpleName();

	/** sessionId */
	private String chattingSessionId = null;
	/** 会话显示名称 */
	private String chattingUserName = null;
	/** Intent flag from others */
	private int intentFlag = 0;
	/** 消息适配器 */
	private ChattingAdapter chattingAdapter = null;
	/** 消息内容 */
	private ArrayList<LiteMessage> lsEcMessages = new ArrayList<LiteMessage>();
	/** 更新消息 */
	private UpdateMessagesTask updateMessagesTask = null;
	/**
	 * Stored session row for this chat, looked up by id in onInitializedUI. It stays null when no
	 * row exists, and every session update is then skipped.
	 */
	private LiteSession chattingSession = null;
	/** @某人 */
	private int AT_SOMEONE = 1005;
	/**
	 * Last location returned by the location picker; it is kept after the message is sent.
	 */
	private LocationInfo locationInfo;

	/**
	 * Added to ChattingPublisher in onResume and removed in onPause, so it is subscribed only
	 * while the screen is visible. Its update callback has an empty body, so notifications change
	 * nothing here.
	 */
	private MessageSubscriber subscriber = new MessageSubscriber(
			new OnSubscribeListener<LiteMessage>() {
				@Override
				public void update(Observable observable, LiteMessage data) {
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class runs first because onInitializedUI uses views this class does not declare
		// (pMessageListView, tvTitle, recorder). The "AT" receiver is registered next, and
		// handleReceiver answers it.
		super.onCreate(savedInstanceState);
		// @群成员广播
		registerReceiver(new String[] { "AT" });

		// 初始化聊天界面, 包含对聊天UI的基础控件初始化和数据的初始化
		onInitializedUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with deleteObserver in onPause.
		ChattingPublisher.getInstance().addObserver(subscriber);

		// Sets the analytics session-continue interval to 3 * 1000 = 3000 ms before the resume is
		// reported.
		MobclickAgent.setSessionContinueMillis(3 * 1000);
		MobclickAgent.onResume(this);
		// Re-initializes the SDK only when the last state was CONNECT_FAILED and the SDK reports
		// itself initialized.
		updateConnectState();

		// Marks this session as the one on screen; onPause sets it back to null.
		LocalConstants.currentSessionId = chattingSessionId;
		// These replace any listeners set earlier. They are set to null only in onDestroy, so send
		// and receive reports still reach this screen while it is paused.
		LocalChatManager.getInstance().setOnSendMsgReportListener(
				msgReportListener);
		LocalChatManager.getInstance().setOnReceiveMsgReportListener(
				receiverReport);
		ChatSessionsFragment.addMsgCountListener(msgCountListener);
		// Receives the image picker's completion callback; onDestroy clears it.
		ImageChooseActivity.setSelectImageFinish(selectImageFinish);
		onLoadMessageCount(ChatSessionsFragment.allMsgCount);
		// 只有当进入群聊天页面的时候, 用户按了右上角的查看详情,
		// 在群组详情页面更改了群组名称之后再返回群聊天页面需要刷新一下会话列表和群聊天页面的标题
		if (intentFlag == LiteSession.SessionOption.typeGroup) {

			// For group chats the group row is read again on every resume. If it no longer exists,
			// the screen closes.
			LiteGroup tempGroup = GroupManager.getGroupDao().query(
					chattingSessionId);
			if (tempGroup == null) {
				finish();
				return;
			}
			if (chattingSession != null) {

				// An empty stored group name keeps the previous title instead of blanking it.
				chattingUserName = TextUtils.isEmpty(tempGroup.getName()) ? chattingUserName
						: tempGroup.getName();

				chattingSession.setSessionUserName(chattingUserName);

				tvTitle.setText(!TextUtils.isEmpty(chattingUserName) ? chattingUserName : "");

				SessionManager.updateSession(chattingSession);
				return;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the observer, analytics, current-session and count-listener steps of onResume.
		// The send and receive listeners and the image callback stay registered until onDestroy.
		ChattingPublisher.getInstance().deleteObserver(subscriber);
		MobclickAgent.onPause(this);
		LocalConstants.currentSessionId = null;
		ChatSessionsFragment.removeMsgCountListener(msgCountListener);
	}

	/**
	 * 初始化组件
	 */
	@Override
	public void onInitializedUI() {
		// Pulling down the list calls startLoadMessages(true), which prepends the next older page.
		pMessageListView.setXListViewListener(new ListRefreshLoadListener());
		Intent intent = getIntent();
		if (intent == null) {
			errorProcess();
			return;
		}

		// TypeFlag decides which Serializable extra describes the partner; a flag matching no
		// branch ends in errorProcess.
		intentFlag = intent.getIntExtra("TypeFlag", 0);
		String userPhotoPath = "";
		String userSex = "";
		if (intentFlag == LiteSession.SessionOption.typeSession) {
			LiteSession session = (LiteSession) intent
					.getSerializableExtra("LiteSession");
			if (session == null) {
				errorProcess();
				return;
			}
			// Group status here comes only from isGroup's check on the session id.
			if (isGroup(session)) {
				isGroupChat = true;
			} else {
				isGroupChat = false;
			}

			chattingSessionId = session.getSessionId();
			chattingUserName = session.getSessionUserName();
			// For a session launch, intentFlag takes the session's stored type, so the later
			// typeGroup checks (title button, onResume refresh) follow that type.
			intentFlag = session.getSessionType();

		} else if (intentFlag == LiteSession.SessionOption.typeContact) {
			LiteContacts contact = (LiteContacts) intent
					.getSerializableExtra("LiteContacts");
			if (contact == null) {
				errorProcess();
				return;
			}

			isGroupChat = false;

			// Photo and sex are filled only for contact and member launches; other launches leave
			// them as empty strings.
			chattingSessionId = contact.getContactid();
			chattingUserName = contact.getName();
			userPhotoPath = contact.getPhoto();
			userSex = contact.getSex();

		} else if (intentFlag == LiteSession.SessionOption.typeGroup) {
			LiteGroup group = (LiteGroup) intent
					.getSerializableExtra("LiteGroup");
			if (group == null) {
				errorProcess();
				return;
			}

			isGroupChat = true;
			chattingSessionId = group.getGroupid();
			chattingUserName = group.getName();
		} else if (intentFlag == LiteSession.SessionOption.typeMember) {
			LiteGroupMember groupMember = (LiteGroupMember) intent
					.getSerializableExtra("LiteGroupMember");
			if (groupMember == null) {
				errorProcess();
				return;
			}

			isGroupChat = false;

			// A group member's VoIP account becomes the session id, so this is a one-to-one chat
			// with that member.
			chattingSessionId = groupMember.getVoipaccount();
			chattingUserName = groupMember.getDisplayName();
			userPhotoPath = groupMember.getAvatarIconPath();
			userSex = groupMember.getMemberSex();
		} else {
			errorProcess();
			return;
		}

		// Every branch ends here; an empty id closes the screen before anything is stored or
		// loaded.
		if (TextUtils.isEmpty(chattingSessionId)) {
			errorProcess();
			return;
		}

		// An existing row is rewritten with the current user and partner data, and its unread
		// count is reset to 0. When no row exists, nothing is created here.
		chattingSession = SessionManager.getSessionById(chattingSessionId);
		if (chattingSession != null) {

			chattingSession.setUserId(Constants.userentity.getVoipAccount());
			chattingSession.setSessionType(intentFlag);
			chattingSession.setContent(chattingSession.getContent());
			chattingSession.setSessionId(chattingSessionId);
			chattingSession.setSessionUserName(chattingUserName);
			chattingSession.setSessionUserPhoto(userPhotoPath);
			chattingSession.setSessionUserSex(userSex);
			chattingSession.setUserId(Constants.userentity.getVoipAccount());
			chattingSession.setUserName(Constants.userentity.getName());
			chattingSession.setUnreadCount(0);

			SessionManager.updateSession(chattingSession);
		}

		// Static copies of the open chat's id and name; onDestroy sets them to null.
		LocalChatManager.chattingSessionId = chattingSessionId;
		LocalChatManager.chattingUserName = chattingUserName;

		tvTitle.setText(!TextUtils.isEmpty(chattingUserName) ? chattingUserName : "");
		recorder.setOnRecordCompletedListener(mFinishedListerer);
		// false means the loaded page replaces the list rather than being prepended.
		startLoadMessages(false);
		// The title-bar option (group details) is shown only for typeGroup chats.
		if (intentFlag == LiteSession.SessionOption.typeGroup) {
			rightOptView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是群组还是普通单聊
	 */
	private boolean isGroup(LiteSession session) {
		// True when the session id contains the letter "g" anywhere; for example, "g123" counts as
		// a group.
		return session.getSessionId().contains("g");
	}

	/**
	 * 加载消息
	 */
	private void startLoadMessages(boolean refresh) {
		// A load that is still RUNNING makes the new request a logged no-op rather than a queued
		// one; that task's onPostExecute still ends the pull-down indicator.
		if (updateMessagesTask != null
				&& updateMessagesTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.i("chatting", "Update Message Task is running!");
			return;
		}

		// A fresh task is made each time because an AsyncTask instance can be executed only once.
		updateMessagesTask = new UpdateMessagesTask(this);
		updateMessagesTask.setRefresh(refresh);

		// doInBackground ignores this argument.
		updateMessagesTask.execute("UpdateMessages");
	}

	/**
	 * 参数传递出错
	 */
	private void errorProcess() {
		// Shows an error toast, then closes the screen; every initialization failure goes through
		// here.
		showToast("初始化聊天参数出错, 请重试!");
		finish();
	}

	private class ListRefreshLoadListener implements PulldownLoadListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// onLoadMore below does nothing, so older messages arrive only through pull-down.
			startLoadMessages(true);
		}

		@Override
		public void onLoadMore() {
		}
	}

	@Override
	public void onTitlebarAssistantOpt(View v) {

		// Opens discussion-group or regular-group details for the open group. The result comes
		// back under request code 1003 in onActivityResult.
		if (TextUtils.isEmpty(chattingSessionId)) {
			return;
		}
		LiteGroup group = GroupManager.getGroupById(chattingSessionId);

		if (group == null) {
			return;
		}

		Intent intent;
		if (group.isDiscuss()) {
			intent = new Intent(this, DiscussGroupInfoActivity.class);
		} else {
			intent = new Intent(this, GroupInfoActivity.class);
		}

		intent.putExtra("LiteGroup", group);
		startActivityForResult(intent, 1003);
	}

	public void updateConnectState() {
		// Only CONNECT_FAILED triggers any action; every other state returns without effect.
		ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
		if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {

			if (ECDevice.isInitialized()) {
				// SDK已经完成初始化
				SDKCoreHelper.onInitialSdk(AppContext.appContext);
			}
		}
	}

	/**
	 * 当消息发生变化时调用此方法
	 * @see #lsEcMessages
	 */
	@Override
	public void onRefreshAdapter() {
		// The adapter is created and attached on the first call; later calls hand it the same list
		// again. After onDestroy nulls the list view, calls do nothing.
		if (pMessageListView != null) {

			/** 表示更新adapter中的消息数据 */
			if (chattingAdapter != null) {
				chattingAdapter.setDataSet(lsEcMessages);
			} else {
				chattingAdapter = new ChattingAdapter(this);
				chattingAdapter.setDataSet(lsEcMessages);
				pMessageListView.setAdapter(chattingAdapter);
			}
		}
	}

	/**
	 * A value of 0 or less scrolls to the end (position size). A positive value keeps the old top
	 * message in view after older ones are prepended: with 20 older messages loaded, the selection
	 * is 20, which is the first message shown before.
	 */
	public void onRefreshAdapter(int refreshIndex) {
		if (pMessageListView != null) {
			onRefreshAdapter();
			// 在更新listview之后, 确定最后的显示在listview最后的position
			if (refreshIndex <= 0) {
				pMessageListView.setSelection(lsEcMessages.size());
			} else {
				pMessageListView.setSelection(refreshIndex);
			}
		}
	}

	/**
	 * 当点击发送文本消息后调用此方法
	 * 
	 * @see SuperChattingActivity#onWrapSendTextStatus(android.view.View)
	 */
	@Override
	public void onWrapSendTextStatus(View view) {
		// The base class's handling runs before the text is read.
		super.onWrapSendTextStatus(view);

		if (textMessageEditor == null) {
			return;
		}

		String strTextMsg = textMessageEditor.getEditor().getText().toString()
				.trim();

		// The text is trimmed first, so input made only of whitespace is never sent.
		if (TextUtils.isEmpty(strTextMsg) || strTextMsg.length() <= 0) {
			return;
		}
		handleSendTextMessage(strTextMsg);
	}

	private void handleSendTextMessage(CharSequence contentText) {

		if (contentText == null) {
			return;
		}

		// Sender is the current user's VoIP account; recipient and session are both the open chat
		// id.
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setType(ECMessage.Type.TXT);
		msg.setForm(Constants.userentity.getVoipAccount());
		msg.setMsgTime(System.currentTimeMillis());
		msg.setTo(chattingSessionId);
		msg.setSessionId(chattingSessionId);

		msg.setDirection(ECMessage.Direction.SEND);

		ECTextMessageBody msgBody = new ECTextMessageBody(
				contentText.toString());
		msg.setBody(msgBody);
		Log.i(TAG, "msg: " + msg.toString());
		// The index passed is the current size, which is the position the message will take once
		// appended. On a null return nothing is added and the editor keeps its text.
		LiteMessage liteECMessage = LocalChatManager.getInstance()
				.sendECMessage(msg, lsEcMessages.size());
		if (liteECMessage != null) {
			lsEcMessages.add(liteECMessage);
			onRefreshAdapter(0);

			textMessageEditor.getEditor().setText("");
		}
	}

	/**
	 * Appends the picked name to the editor's last text; textMessageEditor must be non-null.
	 */
	public void postSetAtSome(String name) {
		String lastText = textMessageEditor.getLastText();
		textMessageEditor.setLastText(lastText + name);
	}

	/**
	 * 场景消息体的长度不应该超过一定的范围(比如说一块屏幕大小), 所以其返回值直接作为消息体直接发送出去
	 */
	@Override
	public void onSendDynamicExpression(CharSequence dynamicExpName) {
		// Dynamic expressions are sent through the same plain-text path.
		handleSendTextMessage(dynamicExpName);
	}

	private ChatRecorder.OnRecordCompletedListener mFinishedListerer = new ChatRecorder.OnRecordCompletedListener() {
		@Override
		public void onRecordCompleted(String mAmrPathName, int duration) {
			// A finished recording becomes a voice message; a cancelled one only shows a toast.
			handlerSendVoiceMessage(mAmrPathName, duration);
		}

		@Override
		public void onCancleRecord() {
			showToast("向上滑动, 录音已关闭!");
		}
	};

	/**
	 * 处理拍照、位置、群组详情和@群成员的返回结果
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CODE_TAKE_PICTURE: {
			// A photo is handled only while fewer than 9 images are pending. The temporary
			// container is cleared, the photo is added to the shared Constants.AddImageList, and
			// the whole shared list is copied and sent; onProcessImageMessage then empties both
			// lists.
			if (lsTempPictureContainer.size() < 9) {
				if (resultCode == RESULT_OK
						&& !TextUtils.isEmpty(strCurrentPhotoPath)) {
					ImageItem imageItem = new ImageItem();
					imageItem.sourcePath = strCurrentPhotoPath;
					lsTempPictureContainer.clear();
					Constants.AddImageList.add(imageItem);
					if (Constants.AddImageList != null) {
						lsTempPictureContainer.addAll(Constants.AddImageList);
						onProcessImageMessage();
					}

				}
			}
			break;
		}
		case REQUEST_CODE_TAKE_LOCATION: {
			if (data != null) {
				// data.getExtras() must be non-null here.
				locationInfo = (LocationInfo) data.getExtras().getSerializable(
						"location");
				handleSendLocationMessage(locationInfo);
			}
			break;
		}
		case 1003: {
			if (data == null) {
				return;
			}
			// 5050 closes the chat. 5100 means the group name changed: the stored session name is
			// refreshed here, and onResume, which runs after this, updates the title.
			int backValue = data.getIntExtra("BackValue", 0);
			
			if (backValue == 5050) {
				finish();
			} else if (backValue == 5100) {
				/**
				 * 群名称修改成功之后, 更新会话的sessionName字段
				 */
				if(TextUtils.isEmpty(chattingSessionId)){
					finish();
					return;
				}
				LiteGroup tempGroup = GroupManager.getGroupDao().query(
						chattingSessionId);
				if (tempGroup == null) {
					finish();
					return;
				}
				if (chattingSession != null) {

					chattingUserName = TextUtils.isEmpty(tempGroup.getName()) ? chattingUserName
							: tempGroup.getName();
					chattingSession.setSessionUserName(chattingUserName);
					SessionManager.updateSession(chattingSession);
				}
			}
			break;
		}
		// Result from AtGroupMemberActivity: the display name, or the VoIP account when the name
		// is empty, is appended to the editor.
		case 1006:
			if (data != null) {
				String Voipaccount = data.getExtras().getString("Voipaccount");
				String DisplayName = data.getExtras().getString("DisplayName");
				if(TextUtils.isEmpty(DisplayName)){
					DisplayName = Voipaccount;
				}
				postSetAtSome(DisplayName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理发送图片消息(多图)
	 * @see #selectImageFinish
	 */
	private void onProcessImageMessage() {
		// Each existing file starts its own background task. Items with an empty path are
		// skipped, and both lists are cleared afterwards.
		if (lsTempPictureContainer == null || !(lsTempPictureContainer.size() > 0)) {
			return;
		}

		for (int i = 0; i < lsTempPictureContainer.size(); i++) {
			ImageItem imageItem = lsTempPictureContainer.get(i);
			String fileUrl = imageItem.getSourcePath();
			if (TextUtils.isEmpty(fileUrl)) {
				continue;
			}

			if (new File(fileUrl).exists()) {
				new ChattingAsyncTask(this).execute(fileUrl);
			} else {
				showToast("图片文件不存在或已损坏!");
			}
		}
		// The tasks started above already hold their own path strings, so clearing both lists
		// right away does not affect them.
		lsTempPictureContainer.clear();
		Constants.AddImageList.clear();
	}

	private void handleSendLocationMessage(LocationInfo info) {
		// A location without an address is dropped without any message to the user.
		if (info == null) {
			return;
		}

		String locationTitle = info.getAddress();
		if (TextUtils.isEmpty(locationTitle)) {
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.LOCATION);

		msg.setForm(Constants.userentity.getVoipAccount());
		msg.setTo(chattingSessionId);
		msg.setSessionId(chattingSessionId);
		msg.setDirection(ECMessage.Direction.SEND);
		msg.setMsgTime(System.currentTimeMillis());
		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);

		// The body takes latitude first, then longitude; the address becomes its title.
		ECLocationMessageBody msgBody = new ECLocationMessageBody(info.getLat(),
				info.getLon());
		msgBody.setTitle(info.getAddress());
		msg.setBody(msgBody);
		LiteMessage liteECMessage = LocalChatManager.getInstance()
				.sendECMessage(msg, lsEcMessages.size());
		if (liteECMessage != null) {
			lsEcMessages.add(liteECMessage);
			onRefreshAdapter(0);

			textMessageEditor.getEditor().setText("");
		}
	}

	/**
	 * 图片文件存在时发送图片消息
	 * 
	 * @param imgInfo
	 */
	public void handleSendImageMessage(ImgInfo imgInfo) {
		// The big-image path is a file name relative to FileAccessor.getImagePathName(); if that
		// file is missing, nothing is sent.
		String fileName = imgInfo.getBigImgPath();
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		String fileUrl = FileAccessor.getImagePathName() + "/" + fileName;

		if (!new File(fileUrl).exists()) {
			return;
		}

		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);

		msg.setForm(Constants.userentity.getVoipAccount());
		msg.setTo(chattingSessionId);
		msg.setSessionId(chattingSessionId);
		msg.setDirection(ECMessage.Direction.SEND);
		msg.setMsgTime(System.currentTimeMillis());
		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);

		ECFileMessageBody msgBody = new ECFileMessageBody();
		msgBody.setFileName(fileName);
		msgBody.setFileExt(DemoUtils.getExtensionName(fileName));
		msgBody.setLocalUrl(fileUrl);
		msg.setBody(msgBody);
		LiteMessage liteECMessage = LocalChatManager.getInstance()
				.sendECMessage(msg, lsEcMessages.size());
		if (liteECMessage != null) {
			lsEcMessages.add(liteECMessage);
			onRefreshAdapter(0);

			textMessageEditor.getEditor().setText("");
		}
	}

	private void handlerSendVoiceMessage(String mAmrPathName, int duration) {
		// Recording results are dropped when there is no voice directory or no file name.
		if (FileAccessor.getVoicePathName() == null) {
			return;
		}

		if (TextUtils.isEmpty(mAmrPathName)) {
			return;
		}

		// The Handler is bound to the calling thread's Looper, so the message is built and sent
		// later on that same thread.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);

				msg.setForm(Constants.userentity.getVoipAccount());
				msg.setTo(chattingSessionId);
				msg.setSessionId(chattingSessionId);
				msg.setDirection(ECMessage.Direction.SEND);
				// Marks the voice body format as AMR for the receiver.
				msg.setUserData("ext=amr");

				ECVoiceMessageBody messageBody = new ECVoiceMessageBody(
						new File(FileAccessor.getVoicePathName(), mAmrPathName),
						0);
				// The recorder-reported duration set on the next line is the value the body keeps.
				messageBody.setDuration(DemoUtils
						.calculateVoiceTime(messageBody.getLocalUrl()));
				messageBody.setDuration(duration);
				msg.setBody(messageBody);
				LiteMessage liteECMessage = LocalChatManager.getInstance()
						.sendECMessage(msg, lsEcMessages.size());
				if (liteECMessage != null) {
					lsEcMessages.add(liteECMessage);
					onRefreshAdapter(0);
				}
			}
		});
	}

	/**
	 * 描述 : 收到@广播时打开群成员选择页面
	 * */
	@Override
	public void handleReceiver(Context context, Intent intent) {
		// Only the "AT" action is handled: it opens the member picker for this group, and the pick
		// returns under request code 1006.
		super.handleReceiver(context, intent);
		String action = intent.getAction();
		if (action.equals("AT")) {
			Intent atIntent = new Intent(this, AtGroupMemberActivity.class);
			atIntent.putExtra("groupId", chattingSessionId);
			startActivityForResult(atIntent, 1006);
		}
	}

	/**
	 * Builds an ImgInfo from a picked file path off the UI thread, then sends it from
	 * onPostExecute.
	 */
	public class ChattingAsyncTask extends ECAsyncTask {
		public ChattingAsyncTask(Context context) {
			super(context);
		}

		/**
		 * 耗时操作在这里完成
		 */
		@Override
		protected Object doInBackground(Object... sourcePath) {
			// Only the first argument is read, and an empty path yields null.
			String path = (String) sourcePath[0];
			Object obj = null;
			if (TextUtils.isEmpty(path)) {
				return obj;
			}

			obj = ImgInfo.createImgInfo(path);

			return obj;
		}

		/**
		 * 处理耗时操作之后运行在UI的工作
		 */
		@Override
		protected void onPostExecute(Object result) {
			// A null result or one that is not an ImgInfo is ignored, so a failed conversion sends
			// nothing.
			if (result == null || !(result instanceof ImgInfo)) {
				return;
			}

			ImgInfo imgInfo = (ImgInfo) result;
			handleSendImageMessage(imgInfo);
		}

	}

	/**
	 * 加载消息
	 * 
	 */
	public class UpdateMessagesTask extends
			SuperAsyncTask<List<LiteMessage>> {
		/**
		 * True for pull-down loads, which prepend to the list; false for the initial load, which
		 * replaces it.
		 */
		private boolean isRefresh = false;

		public UpdateMessagesTask(Context context) {
			super(context);
		}

		public UpdateMessagesTask(Context context, boolean isRefresh) {
			super(context);
			this.isRefresh = isRefresh;
		}

		public void setRefresh(boolean refresh) {
			isRefresh = refresh;
		}

		@Override
		protected List<LiteMessage> doInBackground(String... params) {

			List<LiteMessage> lsTemp = null;
			if (TextUtils.isEmpty(chattingSessionId)) {
				return lsTemp;
			}

			// The number of messages already held is passed with the session id, so each pull-down
			// asks for the page that follows those already loaded.
			lsTemp = MessageManager.getMessageDao().queryPaging(
					lsEcMessages.size(), chattingSessionId);

			// An empty page becomes null, so onPostExecute leaves the list untouched.
			if (lsTemp == null || !(lsTemp.size() > 0)) {
				lsTemp = null;
				return lsTemp;
			}

			for (int i = 0; i < lsTemp.size(); i++) {
				LiteMessage liteECMessage = lsTemp.get(i);
				if (liteECMessage == null) {
					continue;
				}

				ECMessage.MessageStatus status = liteECMessage.getMsgStatus();
				if (status == null) {
					continue;
				}

				// Messages still marked SENDING are submitted again with their index in this page.
				// Because the page is added at the front of lsEcMessages (or replaces it), that
				// index is also their list position.
				if (status.equals(ECMessage.MessageStatus.SENDING)) {
					LocalChatManager.sendECMessage(liteECMessage, i);
				}
			}

			return lsTemp;
		}

		@Override
		protected void onPostExecute(List<LiteMessage> result) {
			// The pull-down indicator is ended even when nothing was loaded.
			if (pMessageListView != null) {
				pMessageListView.onRefreshComplete();
			}
			if (result == null) {
				return;
			}
			int refreshSize;
			// Example: with 15 messages held and 10 older ones returned, the list grows to 25 and
			// the selection lands on 10.
			if (isRefresh) {
				lsEcMessages.addAll(0, result);
				refreshSize = result.size();
				onRefreshAdapter(refreshSize);
			} else {
				lsEcMessages.clear();
				lsEcMessages.addAll(result);
				onRefreshAdapter(0);
			}
			// Reset so a reused task does not prepend by default.
			isRefresh = false;
		}
	}

	ImageChooseActivity.SelectImageFinish selectImageFinish = new ImageChooseActivity.SelectImageFinish() {
		@Override
		public void onProcessResult() {
			// The shared picker list is copied into the temporary container and sent;
			// onProcessImageMessage then empties both.
			lsTempPictureContainer.addAll(Constants.AddImageList);
			onProcessImageMessage();
		}
	};
	/**
	 * 发送消息结果回调, 更新对应位置的消息
	 */
	private LocalChatManager.OnSendMsgReportListener msgReportListener = new LocalChatManager.OnSendMsgReportListener() {
		@Override
		public void onPostSendMsgReport(String sessionId, ECMessage msg) {
			LogUtil.i("chatting", "PostSendMsgReport");
			// Reports for other sessions are ignored.
			if (msg == null || !chattingSessionId.equals(sessionId)) {
				return;
			}

			if (LocalChatManager.sendMsgStack.size() > 0) {

				String msgId = msg.getMsgId();
				if (TextUtils.isEmpty(msgId)) {
					return;
				}

				// The entry is removed so each message id updates its row once. Its position is
				// bounds-checked before the stored LiteMessage is refreshed in place from the
				// report.
				if (LocalChatManager.sendMsgStack.containsKey(msgId)) {
					Integer position = LocalChatManager.sendMsgStack
							.remove(msgId);

					int refreshIndex = position;
					if (refreshIndex < lsEcMessages.size()) {
						LiteMessage liteECMessage = lsEcMessages
								.get(refreshIndex);
						liteECMessage.onEvaluatedFromECMessage(msg);
					}
				}
			}
			// The list is redrawn even when no matching message was found.
			onRefreshAdapter();
		}
	};
	/**
	 * 接收消息回调, 追加到当前会话的消息列表
	 */
	private LocalChatManager.OnReceiveMsgReportListener receiverReport = new LocalChatManager.OnReceiveMsgReportListener() {
		@Override
		public void onPostReceiveMsgReport(String sessionId, ECMessage msg) {
			LogUtil.i("chatting", "PostReceiveMsgReport");
			if (msg == null || !chattingSessionId.equals(sessionId)) {
				return;
			}
			// Each incoming message for this session is wrapped in a new LiteMessage and appended
			// at the end.
			onLoadNewMessage(msg);
			onRefreshAdapter();
		}

		private LiteMessage onLoadNewMessage(ECMessage message) {
			LiteMessage liteECMessage = new LiteMessage();
			liteECMessage.onEvaluatedFromECMessage(message);
			lsEcMessages.add(liteECMessage);
			return liteECMessage;
		}
	};
	/**
	 * Relays total-count changes from ChatSessionsFragment to the message button while the screen
	 * is visible.
	 */
	private OnMessageCountListener msgCountListener = new OnMessageCountListener() {
		@Override
		public void onUpdateMsgCount(int allPoint) {
			onLoadMessageCount(allPoint);
		}
	};

	/**
	 * 描述 : 设置消息提醒总个数,如果个数大于99则显示99 个以及99个以上
	 * **/
	private void onLoadMessageCount(int allPoint) {
		// 1 to 99 are shown exactly, for example "消息(5)". 100 or more shows "消息(99+)". 0 or a
		// negative count clears the text.
		if (allPoint > 0 && allPoint <= 99) {
			btnMsgCount.setText("消息(" + allPoint + ")");
		} else if (allPoint > 99) {
			btnMsgCount.setText("消息(" + 99 + "+)");
		} else {
			btnMsgCount.setText("");
		}
	}

	/**
	 * 当前时间(秒)
	 */
	public static long getCurrentTime() {
		// Integer division drops the milliseconds, so 1500 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

	@Override
	protected void onDestroy() {
		// Clears the static session fields and the listeners set in onResume, destroys the adapter
		// and empties the list. The nulled list view turns any later onRefreshAdapter call into a
		// no-op.
		super.onDestroy();
		chattingSessionId = null;
		chattingUserName = null;
		LocalChatManager.chattingSessionId = null;
		LocalChatManager.chattingUserName = null;
		LocalChatManager.getInstance().setOnSendMsgReportListener(null);
		LocalChatManager.getInstance().setOnReceiveMsgReportListener(null);
		ImageChooseActivity.setSelectImageFinish(null);
		mFinishedListerer = null;
		chattingSessionId = null;
		pMessageListView = null;
		if (chattingAdapter != null) {
			chattingAdapter.onDestroy();
			chattingAdapter = null;
		}

		if (lsEcMessages != null) {
			lsEcMessages.clear();
		}
	}

	@Override
	public void onHandleResult() {
	}
}
