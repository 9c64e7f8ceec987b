package com.elvaria.angelassistant.plugins.ecchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.core.LocalChatManager;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatSessionsFragment;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.manager.ContactManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupMemberManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupNoticeHelper;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupNoticeManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.MessageManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.SessionManager;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnMessageCountListener;
import com.google.gson.Gson;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 聊天消息中心: 发送, 接收, 重发和群组通知, 经由 SDKCoreHelper 登录后的 IM 替身
 */
@RunWith(RobolectricTestRunner.class)
public class LocalChatManagerTest {

	private int lastCount = -1;
	private final OnMessageCountListener countListener = new OnMessageCountListener() {
		@Override
		public void onUpdateMsgCount(int msgCount) {
			lastCount = msgCount;
		}
	};

	@After
	public void tearDown() {
		ChatSessionsFragment.removeMsgCountListener(countListener);
		SDKCoreHelper.logout();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void login(String account, String name) {
		Constants.userentity = new UserEntity();
		Constants.userentity.id = 1L;
		Constants.userentity.name = name;
		Constants.userentity.setVoipAccount(account);
		SDKCoreHelper.onInitialSdk(RuntimeEnvironment.getApplication());
		idle();
	}

	private static void switchTo(String account, String name) {
		SDKCoreHelper.logout();
		idle();
		login(account, name);
	}

	/** 与聊天页面发文字消息的方式相同 */
	private static ECMessage textMessage(String from, String to, String text) {
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setForm(from);
		msg.setMsgTime(System.currentTimeMillis());
		msg.setTo(to);
		msg.setSessionId(to);
		msg.setDirection(ECMessage.Direction.SEND);
		msg.setBody(new ECTextMessageBody(text));
		return msg;
	}

	@Test
	public void sentMessageReachesPeerAsUnreadSessionAndBadgeCount() {
		login("86100000000001", "王医生");
		ContactManager.updateContacts(new Gson().fromJson(
				"{\"contactid\":\"86100000000002\",\"name\":\"李医生\",\"sex\":\"女\"}", LiteContacts.class));
		final String[] report = new String[1];
		LocalChatManager.getInstance().setOnSendMsgReportListener(new LocalChatManager.OnSendMsgReportListener() {
			@Override
			public void onPostSendMsgReport(String sessionId, ECMessage msg) {
				report[0] = sessionId + ":" + msg.getMsgStatus();
			}
		});
		LiteMessage sent = LocalChatManager.getInstance().sendECMessage(
				textMessage("86100000000001", "86100000000002", "查房改到九点"), 0);
		assertTrue(LocalChatManager.sendMsgStack.containsKey(sent.getMsgId()));
		idle();

		assertEquals("86100000000002:SUCCESS", report[0]);
		List<LiteMessage> stored = MessageManager.getMessageDao().queryPaging(0, "86100000000002");
		assertEquals(ECMessage.MessageStatus.SUCCESS, stored.get(stored.size() - 1).getMsgStatus());
		LiteSession mine = SessionManager.getSessionById("86100000000002");
		assertEquals("李医生", mine.getSessionUserName());
		assertEquals("查房改到九点", mine.getContent());
		assertEquals(0, mine.getUnreadCount());

		ChatSessionsFragment.addMsgCountListener(countListener);
		switchTo("86100000000002", "李医生");

		LiteSession theirs = SessionManager.getSessionById("86100000000001");
		assertEquals(LiteSession.SessionOption.typeContact, theirs.getSessionType());
		assertEquals("查房改到九点", theirs.getContent());
		assertEquals(1, theirs.getUnreadCount());
		assertEquals(1, lastCount);
		List<LiteMessage> received = MessageManager.getMessageDao().queryPaging(0, "86100000000001");
		assertEquals(ECMessage.Direction.RECEIVE, received.get(received.size() - 1).getDirection());
		// 王医生的会话只属于王医生
		assertNull(SessionManager.getSessionById("86100000000002"));
	}

	@Test
	public void messageOfOpenChatDoesNotCountAsUnread() {
		login("86100000000011", "赵医生");
		LocalChatManager.getInstance().sendECMessage(textMessage("86100000000011", "86100000000012", "在吗"), 0);
		idle();
		LocalConstants.currentSessionId = "86100000000011";
		try {
			switchTo("86100000000012", "钱医生");
		} finally {
			LocalConstants.currentSessionId = null;
		}
		assertEquals(0, SessionManager.getSessionById("86100000000011").getUnreadCount());
	}

	@Test
	public void messageFailedOfflineIsResentWithNewIdAfterLogin() {
		login("86100000000021", "孙医生");
		SDKCoreHelper.logout();
		idle();

		LiteMessage failed = LocalChatManager.getInstance().sendECMessage(
				textMessage("86100000000021", "86100000000022", "化验单已出"), 0);
		idle();
		assertEquals(ECMessage.MessageStatus.FAILED, failed.getMsgStatus());
		assertEquals(ECMessage.MessageStatus.FAILED,
				MessageManager.getMessageDao().query(failed.getMsgId()).getMsgStatus());

		login("86100000000021", "孙医生");
		String newId = LocalChatManager.sendECMessage(failed, 0);
		idle();
		assertNotEquals(failed.getMsgId(), newId);
		assertNull(MessageManager.getMessageDao().query(failed.getMsgId()));
		LiteMessage resent = MessageManager.getMessageDao().query(newId);
		assertEquals(ECMessage.MessageStatus.SUCCESS, resent.getMsgStatus());
		assertEquals("化验单已出", resent.getMessage());
	}

	@Test
	public void groupInviteNoticeAndGroupMessageReachInvitedMember() {
		login("86100000000031", "周医生");
		final ECGroup[] created = new ECGroup[1];
		ECGroup group = new ECGroup();
		group.setName("心内科讨论组");
		SDKCoreHelper.getECGroupManager().createGroup(group, new ECGroupManager.OnCreateGroupListener() {
			@Override
			public void onCreateGroupComplete(ECError error, ECGroup g) {
				created[0] = g;
			}
		});
		idle();
		String groupId = created[0].getGroupId();
		GroupMemberManager.inviteMembers(groupId, "", 1, new String[] { "86100000000032" });
		idle();
		LocalChatManager.getInstance().sendECMessage(textMessage("86100000000031", groupId, "明早交班"), 0);
		idle();

		final DemoGroupNotice[] pushed = new DemoGroupNotice[1];
		GroupNoticeHelper.addListener(new GroupNoticeHelper.OnPushGroupNoticeMessageListener() {
			@Override
			public void onPushGroupNoticeMessage(DemoGroupNotice system) {
				pushed[0] = system;
			}
		});
		try {
			switchTo("86100000000032", "吴医生");
		} finally {
			GroupNoticeHelper.addListener(null);
		}

		assertEquals("管理员 86100000000031 邀请您加入群 心内科讨论组 ", pushed[0].getContent());
		List<DemoGroupNotice> notices = GroupNoticeManager.getInstance().gNoticeDao.query();
		assertEquals(pushed[0].getContent(), notices.get(notices.size() - 1).getContent());
		LiteSession noticeSession = SessionManager.getSessionById(LiteSession.SessionOption.valueNotice);
		assertEquals(LiteSession.SessionOption.typeNotice, noticeSession.getSessionType());

		LiteSession groupSession = SessionManager.getSessionById(groupId);
		assertNotNull(groupSession);
		assertEquals(LiteSession.SessionOption.typeGroup, groupSession.getSessionType());
		assertEquals("心内科讨论组", groupSession.getSessionUserName());
		assertEquals("明早交班", groupSession.getContent());
		assertEquals(1, groupSession.getUnreadCount());
	}
}
