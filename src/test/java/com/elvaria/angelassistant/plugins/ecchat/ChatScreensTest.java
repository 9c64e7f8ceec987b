package com.elvaria.angelassistant.plugins.ecchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvaria.angelassistant.AppHost;
import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.LocationActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.NewChatHomeActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.PicturePagerActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.ImgInfo;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteSession;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.frag.ChatSessionsFragment;
import com.elvaria.angelassistant.plugins.ecchat.group.CreateGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupNoticeActivity;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.MessageManager;
import com.elvaria.angelassistant.plugins.ecchat.manager.SessionManager;
import com.elvaria.angelassistant.plugins.ecchat.realizable.OnMessageCountListener;
import com.elvaria.angelassistant.plugins.ecchat.view.MessageEditor;
import com.google.gson.Gson;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: 建群后进入群聊, 发送文字, 表情, 语音, 图片和位置, 下拉查看更早的消息; 会话列表与未读数
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	/** 每个测试一对新账号, 各自的会话和消息互不相干 */
	private static int accountSeq = 200;
	private String me;
	private String peer;

	@Before
	public void setUp() {
		// 后台任务在调用线程上完成, 结果随主线程消息送达
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		Constants.userentity = new UserEntity();
		Constants.userentity.id = 1L;
		Constants.userentity.name = "王医生";
		me = "86100000000" + (accountSeq++);
		peer = "86100000000" + (accountSeq++);
		Constants.userentity.setVoipAccount(me);
		SDKCoreHelper.onInitialSdk(RuntimeEnvironment.getApplication());
		idle();
	}

	@After
	public void tearDown() {
		SDKCoreHelper.logout();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ChattingActivity openChatWithPeer() {
		LiteContacts contact = new Gson().fromJson("{\"contactid\":\"" + peer + "\",\"name\":\"李医生\"}", LiteContacts.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class);
		intent.putExtra("TypeFlag", 1002);
		intent.putExtra("LiteContacts", contact);
		ChattingActivity chat = AppHost.launch(ChattingActivity.class, intent);
		idle();
		return chat;
	}

	/** 列表中各行(不含下拉头)显示的文字 */
	private static List<String> rows(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.base_listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		List<String> texts = new ArrayList<String>();
		for (int i = 1; i < list.getChildCount(); i++) {
			View content = list.getChildAt(i).findViewById(R.id.chat_message_lay);
			View child = ((android.view.ViewGroup) content).getChildAt(0);
			texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : child.getClass().getSimpleName());
		}
		return texts;
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void createdGroupOpensItsChatWhereTextWithEmojiIsSent() throws Exception {
		CreateGroupActivity create = AppHost.launch(CreateGroupActivity.class, new Intent());
		((EditText) create.findViewById(R.id.editGroupName)).setText("心内科值班群");
		((EditText) create.findViewById(R.id.editGroupNotice)).setText("每晚八点交班");
		create.findViewById(R.id.setGroupPermission).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().getWindow()
				.findViewById(R.id.setPermIdValidate)).setChecked(true);
		create.findViewById(R.id.startCreateGroup).performClick();
		idle();

		ChattingActivity chat = (ChattingActivity) AppHost.follow(create);
		assertTrue(create.isFinishing());
		assertEquals("心内科值班群", ((TextView) chat.findViewById(R.id.common_titlebar_title)).getText().toString());
		String groupId = GroupManager.getGroupDao().query().get(0).getGroupid();
		ECGroup stored = GroupManager.getGroupById(groupId).getECGroup();
		assertEquals(ECGroup.Permission.NEED_AUTH, stored.getPermission());
		assertEquals("每晚八点交班", stored.getDeclare());

		// 静态表情插入输入框并显示为图片, 删除键整个删掉
		MessageEditor editor = (MessageEditor) chat.findViewById(R.id.patc_chat_et_message);
		editor.getEditor().setText("收到");
		editor.getEditor().setSelection(2);
		chat.findViewById(R.id.expend_iamgeview).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_eiv_inputview).getVisibility());
		GridView grid = (GridView) chat.findViewById(R.id.emotionbar_gv_display);
		grid.performItemClick(null, 2, 2);
		assertEquals("收到[witcure_qq3]", editor.getLastText());
		chat.findViewById(R.id.emotionbar_iv_delete).performClick();
		assertEquals("收到", editor.getLastText());
		grid.performItemClick(null, 0, 0);

		assertEquals(View.VISIBLE, chat.findViewById(R.id.patc_chat_send_text).getVisibility());
		chat.findViewById(R.id.patc_chat_send_text).performClick();
		idle();
		// 动态表情直接发出
		((RadioButton) chat.findViewById(R.id.emotionbar_rb_dynamic)).setChecked(true);
		grid.performItemClick(null, 4, 4);
		idle();

		assertEquals("", editor.getLastText());
		List<String> rows = rows(chat);
		assertEquals("收到[witcure_qq1]", rows.get(0));
		assertEquals("[witcure_gif5]", rows.get(1));
		TextView first = (TextView) ((android.view.ViewGroup) ((ListView) chat.findViewById(R.id.base_listview))
				.getChildAt(1).findViewById(R.id.chat_message_lay)).getChildAt(0);
		Spanned shown = (Spanned) first.getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		assertEquals("[witcure_gif5]", SessionManager.getSessionById(groupId).getContent());
	}

	@Test
	public void sessionListShowsNewestFirstWithUnreadTotalAndOpensTheChat() throws Exception {
		LiteSession older = new LiteSession(me, peer, LiteSession.SessionOption.typeContact);
		older.setSessionUserName("李医生");
		older.setContent("好的");
		older.setSessionTime(1000L);
		older.setUnreadCount(2);
		SessionManager.updateSession(older);
		LiteSession notice = new LiteSession(me, "10086", LiteSession.SessionOption.typeNotice);
		notice.setSessionUserName("系统通知");
		notice.setSessionTime(5000L);
		notice.setUnreadCount(3);
		SessionManager.updateSession(notice);
		final int[] badge = { -1 };
		OnMessageCountListener listener = new OnMessageCountListener() {
			@Override
			public void onUpdateMsgCount(int msgCount) {
				badge[0] = msgCount;
			}
		};
		ChatSessionsFragment.addMsgCountListener(listener);
		try {
			NewChatHomeActivity home = AppHost.launch(NewChatHomeActivity.class, new Intent());
			idle();
			assertEquals(5, badge[0]);
			ListView sessions = (ListView) home.findViewById(R.id.base_listview);
			assertEquals(2, sessions.getAdapter().getCount());
			assertEquals("系统通知", ((LiteSession) sessions.getAdapter().getItem(0)).getSessionUserName());

			sessions.performItemClick(null, 0, 0);
			assertEquals(GroupNoticeActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			sessions.performItemClick(null, 1, 1);
			ChattingActivity chat = (ChattingActivity) AppHost.follow(home);
			assertEquals("李医生", ((TextView) chat.findViewById(R.id.common_titlebar_title)).getText().toString());
			// 打开会话即清零它的未读数, 回到列表时角标随之更新
			chat.finish();
			idle();
			org.robolectric.Robolectric.buildActivity(NewChatHomeActivity.class).setup();
			idle();
			assertEquals(3, badge[0]);
		} finally {
			ChatSessionsFragment.removeMsgCountListener(listener);
		}
	}

	@Test
	public void locationPickedFromMorePanelIsSentAsAddress() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		ChattingActivity chat = openChatWithPeer();
		chat.findViewById(R.id.patc_chat_send_more).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_inputpanel_more).getVisibility());
		chat.findViewById(R.id.more_take_position).performClick();
		Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
		LocationActivity picker = AppHost.launch(LocationActivity.class, request);
		String address = ((TextView) picker.findViewById(R.id.location_tips)).getText().toString();
		assertTrue(address, address.contains("31.2"));
		picker.findViewById(R.id.common_titlebar_assistant).performClick();
		assertTrue(picker.isFinishing());

		shadowOf(chat).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals(address, rows(chat).get(0));
	}

	@Test
	public void voiceIsRecordedWhileHeldAndDroppedWhenSwipedUp() throws Exception {
		ChattingActivity chat = openChatWithPeer();
		chat.findViewById(R.id.patc_chat_cut_audiotext).performClick();
		TextView recorder = (TextView) chat.findViewById(R.id.patc_chat_btn_audiorecoder);
		assertEquals(View.VISIBLE, recorder.getVisibility());

		touch(recorder, MotionEvent.ACTION_DOWN, 5);
		assertEquals("松开 结束", recorder.getText().toString());
		touch(recorder, MotionEvent.ACTION_MOVE, -80);
		assertEquals("松开手指, 取消发送", recorder.getText().toString());
		touch(recorder, MotionEvent.ACTION_UP, -80);
		idle();
		assertEquals(0, rows(chat).size());

		touch(recorder, MotionEvent.ACTION_DOWN, 5);
		Thread.sleep(1100);
		touch(recorder, MotionEvent.ACTION_UP, 5);
		idle();
		assertEquals("2''", rows(chat).get(0));
		LiteMessage voice = MessageManager.getMessageDao().queryPaging(0, peer).get(0);
		assertEquals(ECMessage.Type.VOICE, voice.getType());
		assertEquals(2, voice.getDuration());
	}

	@Test
	public void pullingDownLoadsTheOlderPage() {
		for (int i = 0; i < 25; i++) {
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setForm(peer);
			msg.setTo(me);
			msg.setSessionId(peer);
			msg.setDirection(ECMessage.Direction.RECEIVE);
			msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
			msg.setMsgTime(1000L * (i + 1));
			msg.setBody(new com.yuntongxun.ecsdk.im.ECTextMessageBody("第" + i + "条"));
			LiteMessage lite = new LiteMessage();
			lite.onEvaluatedFromECMessage(msg);
			MessageManager.getMessageDao().insert(lite);
		}
		ChattingActivity chat = openChatWithPeer();
		ListView list = (ListView) chat.findViewById(R.id.base_listview);
		assertEquals(20, list.getAdapter().getCount() - 1);

		list.setSelection(0);
		rows(chat);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 30; y <= 330; y += 20) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 330);
		idle();
		assertEquals(25, list.getAdapter().getCount() - 1);
		assertEquals("第0条", rows(chat).get(0));
	}

	@Test
	public void tappedImageMessageOpensThePictureViewer() throws Exception {
		File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ward.png");
		FileOutputStream out = new FileOutputStream(source);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ChattingActivity chat = openChatWithPeer();
		chat.handleSendImageMessage(ImgInfo.createImgInfo(source.getPath()));
		idle();

		assertEquals("ImageView", rows(chat).get(0));
		ListView list = (ListView) chat.findViewById(R.id.base_listview);
		list.getChildAt(1).findViewById(R.id.message_iv_msgimage).performClick();
		Activity viewer = AppHost.follow(chat);
		assertTrue(viewer instanceof PicturePagerActivity);
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
		assertNotNull(com.elvaria.angelassistant.plugins.ecchat.adapter.item.ImageMessageItem.showImageBitmap);
	}
}
