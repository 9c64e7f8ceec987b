/*
 * Message hub for chat. Outgoing messages are stored, sent through MessageManager and kept in
 * sendMsgStack until the SDK reports a result. Incoming messages and group notices are stored and
 * turned into session updates. Each path ends by saving the LiteSession row and publishing the
 * changed objects through ChattingPublisher, and each received message also pushes the new unread
 * total to ChatSessionsFragment. The singleton registers itself as MessageManager's report
 * listener when it is built, so getInstance must run before send results can be handled.
 */
package com.elvaria.angelassistant.plugins.ecchat.core;

import android.text.TextUtils;

import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.core.observer.ChattingPublisher;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatSessionsFragment;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupNoticeHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.MessageManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.SessionManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天消息中心: 发送消息并跟踪发送结果, 接收消息和群组通知; 消息存入本地, 更新会话和未读总数, 再通知打开的聊天页面
 */
public class LocalChatManager implements ECDevice.OnChatReceiveListener,
		MessageManager.OnMessageReportListener {

	/** 欢迎消息的发送账号 */
	private static final String WELCOME_ACCOUNT = "86099300000610";
	/**
	 * Body of the welcome message, which is created locally and never sent to the server.
	 */
	private static final String WELCOME_TEXT = "您好，欢迎使用医生交流！有问题可以随时在这里给我们留言。";
	/** 群组系统通知会话的会话 ID */
	private static final String NOTICE_SESSION_ID = LiteSession.SessionOption.valueNotice;

	/** 正在聊天的会话 ID 和名称 (由聊天页面设置) */
	public static String chattingSessionId = null;
	/**
	 * Fallback name for the open session. onUpdateSession uses it only when neither group nor
	 * contact data yields a name and the session id equals chattingSessionId.
	 */
	public static String chattingUserName = null;

	/** 等待发送结果的消息: 消息 ID 到消息在聊天列表中的位置 */
	public static Map<String, Integer> sendMsgStack = new ConcurrentHashMap<String, Integer>();

	/**
	 * Created lazily in getInstance. Building it also hooks it into MessageManager.
	 */
	private static LocalChatManager instance = null;

	/**
	 * Single listener slots: setting a listener replaces the previous one, and null turns the
	 * callback off.
	 */
	private OnSendMsgReportListener sendReportListener = null;
	private OnReceiveMsgReportListener receiveReportListener = null;

	/**
	 * 发送结果回调
	 */
	public interface OnSendMsgReportListener {
		/**
		 * Called from onMessageReport after the local row is updated. The status on msg is already
		 * SUCCESS or FAILED.
		 */
		void onPostSendMsgReport(String sessionId, ECMessage msg);
	}

	/**
	 * 收到消息回调
	 */
	public interface OnReceiveMsgReportListener {
		/**
		 * Called after the message is stored and its session updated, and before the unread total
		 * is refreshed.
		 */
		void onPostReceiveMsgReport(String sessionId, ECMessage msg);
	}

	private LocalChatManager() {
		// Registration happens here, so the report listener is set once, when the singleton is
		// built.
		MessageManager.getInstance().setOnMessageReportListener(this);
	}

	/**
	 * synchronized so that concurrent first calls still create one instance and register the
	 * listener once.
	 */
	public static synchronized LocalChatManager getInstance() {
		if (instance == null) {
			instance = new LocalChatManager();
		}
		return instance;
	}

	public void setOnSendMsgReportListener(OnSendMsgReportListener listener) {
		this.sendReportListener = listener;
	}

	public void setOnReceiveMsgReportListener(OnReceiveMsgReportListener listener) {
		this.receiveReportListener = listener;
	}

	/**
	 * 发送消息: 存入本地, 更新会话, 记下消息在列表中的位置等待发送结果
	 * @return 存入本地的消息
	 */
	public LiteMessage sendECMessage(ECMessage msg, int position) {
		if (msg == null) {
			return null;
		}
		// A fresh UUID replaces any id the caller set, so the local row, the sendMsgStack key and
		// the SDK message all share one id.
		msg.setMsgId(UUID.randomUUID().toString());
		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
		LiteMessage liteMessage = new LiteMessage();
		liteMessage.onEvaluatedFromECMessage(msg);
		// The row is inserted before sending so that onMessageReport, which looks rows up by
		// msgId, can find it even if the report comes at once.
		MessageManager.getMessageDao().insert(liteMessage);
		send(msg, position);
		// 未连接时 SDK 当即把消息标为失败, 不再回调
		liteMessage.onEvaluatedFromECMessage(msg);
		MessageManager.getMessageDao().update(liteMessage);
		// No received message is passed, so sender details come only from contacts or groups, and
		// isReceive false leaves the unread count unchanged.
		onUpdateSession(msg, null, false);
		return liteMessage;
	}

	/**
	 * 重新发送本地的消息, 本地记录换用新的消息 ID
	 * @return 消息的新 ID
	 */
	public static String sendECMessage(LiteMessage liteMessage, int position) {
		// Rebuilds an SDK message from the stored row with a new UUID and the current time, so the
		// resent message gets a new send time. The stored row is then rewritten with the new id,
		// the SENDING status and the new time.
		ECMessage msg = ECMessage.createECMessage(liteMessage.getType());
		msg.setMsgId(UUID.randomUUID().toString());
		msg.setForm(liteMessage.getForm());
		msg.setTo(liteMessage.getTo());
		msg.setSessionId(liteMessage.getSessionId());
		msg.setMsgTime(System.currentTimeMillis());
		msg.setDirection(ECMessage.Direction.SEND);
		msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
		msg.setUserData(liteMessage.getUserData());
		msg.setBody(createBody(liteMessage));
		// The row is looked up by the old id before it is overwritten with the new one.
		LiteMessage stored = MessageManager.getMessageDao().query(liteMessage.getMsgId());
		if (stored == null) {
			stored = new LiteMessage();
		}
		stored.onEvaluatedFromECMessage(msg);
		MessageManager.getMessageDao().update(stored);
		send(msg, position);
		// A message that failed during send is saved as FAILED here. Otherwise the row stays
		// SENDING until onMessageReport writes the final status.
		if (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
			stored.setMsgStatus(ECMessage.MessageStatus.FAILED);
			MessageManager.getMessageDao().update(stored);
		}
		// Callers need the new id to match later reports, because the old id is no longer in the
		// table.
		return msg.getMsgId();
	}

	private static void send(ECMessage msg, int position) {
		// The key is registered before the SDK call, so a report that arrives during sending
		// already finds its list position.
		sendMsgStack.put(msg.getMsgId(), position);
		MessageManager.sendECMessage(msg);
	}

	/**
	 * Picks the body by the stored type: TXT, LOCATION and VOICE each get their own body, and
	 * every other type falls back to a file body built from localUrl.
	 */
	private static ECMessageBody createBody(LiteMessage liteMessage) {
		ECMessage.Type type = liteMessage.getType();
		if (type == ECMessage.Type.TXT) {
			return new ECTextMessageBody(liteMessage.getMessage());
		} else if (type == ECMessage.Type.LOCATION) {
			ECLocationMessageBody body = new ECLocationMessageBody(liteMessage.getLatitude(),
					liteMessage.getLongitude());
			body.setTitle(liteMessage.getTitle());
			return body;
		} else if (type == ECMessage.Type.VOICE) {
			// On resend the voice file is read again from localUrl, with the stored duration in
			// seconds.
			return new ECVoiceMessageBody(new File(liteMessage.getLocalUrl()), liteMessage.getDuration());
		}
		ECFileMessageBody body = new ECFileMessageBody();
		// The name and extension are derived from localUrl. For example, a path ending in /pic.jpg
		// gives the name pic.jpg, and its extension comes from DemoUtils.getExtensionName.
		String fileName = new File(liteMessage.getLocalUrl()).getName();
		body.setFileName(fileName);
		body.setFileExt(DemoUtils.getExtensionName(fileName));
		body.setLocalUrl(liteMessage.getLocalUrl());
		return body;
	}

	/**
	 * 发送结果: 更新本地消息的状态, 通知聊天页面
	 */
	@Override
	public void onMessageReport(ECError error, ECMessage msg) {
		// Success requires a non-null error whose errorCode is 200. A null error or any other code
		// marks the message FAILED.
		msg.setMsgStatus(error != null && error.errorCode == 200 ? ECMessage.MessageStatus.SUCCESS
				: ECMessage.MessageStatus.FAILED);
		// If there is no local row, nothing is stored or published, and only the send listener is
		// told.
		LiteMessage stored = MessageManager.getMessageDao().query(msg.getMsgId());
		if (stored != null) {
			stored.onEvaluatedFromECMessage(msg);
			MessageManager.getMessageDao().update(stored);
			ChattingPublisher.publishSubscribe(stored);
		}
		if (sendReportListener != null) {
			sendReportListener.onPostSendMsgReport(msg.getSessionId(), msg);
		}
	}

	/**
	 * 收到消息: 存入本地, 补全发送者信息, 更新会话和未读总数, 通知聊天页面
	 */
	@Override
	public void onReceivedMessage(ECMessage msg) {
		// Messages without a session id are dropped before anything is stored.
		if (msg == null || TextUtils.isEmpty(msg.getSessionId())) {
			return;
		}
		LiteMessage liteMessage = new LiteMessage();
		liteMessage.onEvaluatedFromECMessage(msg);
		MessageManager.getMessageDao().insert(liteMessage);
		// The message reaches onUpdateSession only after perfectMessage. That is where
		// onUpdateSession reads the sender name, photo and sex for a session with no contact
		// record.
		MessageManager.perfectMessage(liteMessage);
		ChattingPublisher.publishSubscribe(liteMessage);
		onUpdateSession(msg, liteMessage, true);
		if (receiveReportListener != null) {
			receiveReportListener.onPostReceiveMsgReport(msg.getSessionId(), msg);
		}
		// The total is recomputed from all sessions after the session row is saved, so it includes
		// the increment just made.
		onUpdateMsgCount();
	}

	/**
	 * 收到群组通知: 由 GroupNoticeHelper 处理并保存, 再更新系统通知会话
	 */
	@Override
	public void onReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
		if (notice == null) {
			return;
		}
		// The session update runs inside the helper's callback, so it happens only when the helper
		// calls back with the stored notice.
		GroupNoticeHelper.insertNoticeMessage(notice, new GroupNoticeHelper.OnPushGroupNoticeMessageListener() {
			@Override
			public void onPushGroupNoticeMessage(DemoGroupNotice system) {
				// All group notices share one session under NOTICE_SESSION_ID, which is created on
				// first use with type typeNotice. Its content and time follow the newest notice.
				LiteSession session = SessionManager.getSessionById(NOTICE_SESSION_ID);
				if (session == null) {
					session = new LiteSession(Constants.userentity.getVoipAccount(), NOTICE_SESSION_ID,
							LiteSession.SessionOption.typeNotice);
				}
				session.setSessionUserName("系统通知");
				session.setUserName(ChatUiHelper.getChatUserName());
				session.setContent(system.getContent());
				session.setSessionTime(system.getDateCreate());
				SessionManager.updateSession(session);
				ChattingPublisher.publishSubscribe(system);
				ChattingPublisher.publishSubscribe(session);
			}
		});
	}

	/**
	 * 用消息更新 (或新建) 它的会话: 内容, 时间, 对方的名称和头像; 收到的消息不在当前打开的会话时未读数加一
	 */
	private void onUpdateSession(ECMessage msg, LiteMessage received, boolean isReceive) {
		String sessionId = msg.getSessionId();
		// Without a logged-in user that has a VoIP account, no session is written.
		if (TextUtils.isEmpty(sessionId) || !DBHandleHelper.isExistUser()) {
			return;
		}
		// A session id starting with g is treated as a group and any other id as a one-to-one
		// contact. The stored type is reset on every update.
		boolean isGroup = sessionId.startsWith("g");
		LiteSession session = SessionManager.getSessionById(sessionId);
		if (session == null) {
			session = new LiteSession(Constants.userentity.getVoipAccount(), sessionId,
					LiteSession.SessionOption.typeContact);
		}
		session.setSessionType(isGroup ? LiteSession.SessionOption.typeGroup
				: LiteSession.SessionOption.typeContact);
		session.setUserName(ChatUiHelper.getChatUserName());
		session.setContent(MessageManager.getMessageContent(msg));
		session.setSessionTime(msg.getMsgTime());

		// Name order: the group name for groups; for contacts, the contact's name, or failing that
		// the sender name of a received message; then chattingUserName for the open session; then
		// the name already stored; and last the session id itself.
		String name = null;
		if (isGroup) {
			LiteGroup group = GroupManager.getGroupById(sessionId);
			if (group != null) {
				name = group.getName();
				session.setSessionUserPhoto(group.getPhotoUrl());
			}
		} else {
			// A contact record takes priority over the sender details carried by the message.
			LiteContacts contacts = ContactManager.getContactsById(sessionId);
			if (contacts != null) {
				name = contacts.getUsableName();
				session.setSessionUserPhoto(contacts.getPhoto());
				session.setSessionUserSex(contacts.getSex());
			} else if (received != null) {
				name = received.getSenderName();
				session.setSessionUserPhoto(received.getSenderPhoto());
				session.setSessionUserSex(received.getSenderSex());
			}
		}
		// Example: a new contact session whose id equals chattingSessionId, with no contact record
		// and an empty sender name, takes chattingUserName as its name.
		if (TextUtils.isEmpty(name) && sessionId.equals(chattingSessionId)) {
			name = chattingUserName;
		}
		if (!TextUtils.isEmpty(name)) {
			session.setSessionUserName(name);
		} else if (TextUtils.isEmpty(session.getSessionUserName())) {
			session.setSessionUserName(sessionId);
		}
		// The unread count grows only for received messages outside the session in
		// LocalConstants.currentSessionId. Sent messages and messages to the open chat leave it
		// unchanged.
		if (isReceive && !sessionId.equals(LocalConstants.currentSessionId)) {
			session.setUnreadCount(session.getUnreadCount() + 1);
		}
		SessionManager.updateSession(session);
		ChattingPublisher.publishSubscribe(session);
	}

	/**
	 * 把所有会话的未读总数通知给监听 (如主页角标)
	 */
	private void onUpdateMsgCount() {
		ChatSessionsFragment.onUpdateMsgCount(SessionManager.getUnreadCount());
	}

	/**
	 * 第一次进入聊天时, 在本地加一条来自客服账号的欢迎消息; 已有与客服账号的会话时不再添加
	 */
	public void sendWelcomeECMessage() {
		// The welcome is skipped when no user is logged in or when a session with the welcome
		// account already exists, so once that session exists no second welcome is added.
		if (!DBHandleHelper.isExistUser() || SessionManager.getSessionById(WELCOME_ACCOUNT) != null) {
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setMsgId(UUID.randomUUID().toString());
		msg.setForm(WELCOME_ACCOUNT);
		msg.setTo(Constants.userentity.getVoipAccount());
		msg.setSessionId(WELCOME_ACCOUNT);
		msg.setDirection(ECMessage.Direction.RECEIVE);
		msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
		msg.setMsgTime(System.currentTimeMillis());
		msg.setBody(new ECTextMessageBody(WELCOME_TEXT));
		// Routing it through onReceivedMessage stores it like a real incoming message, creates the
		// session and counts it as unread unless that session is open.
		onReceivedMessage(msg);
	}

	/**
	 * 退出登录时清除聊天状态
	 */
	public void onDestroy() {
		// The instance and its MessageManager registration stay in place. Only the listeners and
		// the shared static state are reset, so the same singleton serves the next login.
		sendMsgStack.clear();
		sendReportListener = null;
		receiveReportListener = null;
		chattingSessionId = null;
		chattingUserName = null;
	}
}
