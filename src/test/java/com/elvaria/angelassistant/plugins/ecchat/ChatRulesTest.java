package com.elvaria.angelassistant.plugins.ecchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvaria.angelassistant.AppHost;
import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.bean.CharacterParser;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.core.LocalChatManager;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.ContactDao;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.LiteGroupDao;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.MessageDao;
import com.elvaria.angelassistant.plugins.ecchat.group.CreateGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupQueryDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupQueryListActivity;
import com.elvaria.angelassistant.plugins.ecchat.kits.ContactsPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.elvaria.angelassistant.plugins.ecchat.manager.SessionManager;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.elvaria.angelassistant.plugins.ecchat.view.MessageEditor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules and error paths that the chat jobs rest on: local data, unread counts, input and group forms. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@After
	public void tearDown() {
		SDKCoreHelper.logout();
		AppHost.idle(0);
	}

	/** The account signs in to the IM stand-in as the app does after its profile is loaded. */
	static void login(String account, String name) {
		Constants.userentity = new UserEntity();
		Constants.userentity.id = 1L;
		Constants.userentity.name = name;
		Constants.userentity.setVoipAccount(account);
		SDKCoreHelper.onInitialSdk(RuntimeEnvironment.getApplication());
		AppHost.idle(0);
	}

	/** As the contacts endpoint's JSON is read. */
	static LiteContacts contact(String contactid, String name, String depId, String depName) {
		JsonObject json = new JsonObject();
		json.addProperty("contactid", contactid);
		json.addProperty("name", name);
		json.addProperty("hospitalDepartmentId", depId);
		json.addProperty("hospitalDepartmentName", depName);
		return new Gson().fromJson(json, LiteContacts.class);
	}

	// ---- local data ----

	@Test
	public void contactsAreFoundByDepartmentAndNameAndUpdatedByAccount() {
		Constants.userentity = new UserEntity();
		Constants.userentity.setVoipAccount("86200000000001");
		ContactDao dao = new ContactDao(RuntimeEnvironment.getApplication());
		dao.update(contact("86200000000011", "陈静", "d1", "儿科"));
		dao.update(contact("86200000000012", "陈明", "d2", "儿科"));
		dao.update(contact("86200000000011", "陈静怡", "d1", "儿科"));

		assertEquals(1, dao.queryByDepName("儿科", "d2").size());
		assertEquals("陈静怡", dao.query("86200000000011").getName());
		assertEquals(1, dao.queryByName("静").size());
		assertEquals(0, dao.queryByName("' OR 1=1 --").size());
	}

	@Test
	public void groupFromServerKeepsLocalJoinPhotoAndMuteAndFillsMissingFields() {
		Constants.userentity = new UserEntity();
		Constants.userentity.setVoipAccount("86200000000001");
		LiteGroupDao dao = new LiteGroupDao(RuntimeEnvironment.getApplication());
		ECGroup group = new ECGroup();
		group.setGroupId("g2000001");
		group.setName("骨科群");
		group.setOwner("86200000000021");
		dao.insertGroupInfos(Collections.singletonList(group), 1);
		LiteGroup stored = dao.query("g2000001");
		stored.setPhotoUrl("group/1.png");
		dao.updateData(stored);
		dao.updateGroupNofity(2, "g2000001");

		ECGroup renamed = new ECGroup();
		renamed.setGroupId("g2000001");
		renamed.setName("骨科一病区");
		dao.updateGroup(renamed);

		LiteGroup merged = dao.query("g2000001");
		assertEquals("骨科一病区", merged.getName());
		assertEquals("86200000000021", merged.getOwner());
		assertTrue(merged.isJoin());
		assertEquals("group/1.png", merged.getPhotoUrl());
		assertEquals(2, dao.getGroupNotice("g2000001"));
		assertEquals(1, dao.getGroupNotice("g-none"));
	}

	@Test
	public void chatDataIsClosedWithoutSignedInAccount() {
		Constants.userentity = new UserEntity();
		assertNull(new ContactDao(RuntimeEnvironment.getApplication()).query("86200000000011"));
		assertNull(new LiteGroupDao(RuntimeEnvironment.getApplication()).query());
		assertEquals(-1, new MessageDao(RuntimeEnvironment.getApplication()).insert(new LiteMessage()));
	}

	@Test
	public void namesSortByPinyinInitialsWithNonLettersLastAndTextCountsChineseAsOne() {
		CharacterParser parser = new CharacterParser();
		assertEquals("ZS", parser.onStringChangePingyin("张三"));
		assertEquals("#", parser.onStringChangePingyin("3床"));
		List<LiteContacts> contacts = new ArrayList<LiteContacts>();
		for (String name : new String[] { "张伟", "1号", "安然", "Bob" }) {
			contacts.add(contact(null, name, null, null));
		}
		Collections.sort(contacts, new ContactsPingyinComparator());
		List<String> names = new ArrayList<String>();
		for (LiteContacts c : contacts) {
			names.add(c.getName());
		}
		assertEquals(Arrays.asList("安然", "Bob", "张伟", "1号"), names);

		assertEquals(3.5f, DemoUtils.calculateCounts("心内科a"), 0f);
	}

	// ---- unread counts ----

	@Test
	public void messageOfTheOpenChatDoesNotCountAsUnread() {
		login("86100000000011", "赵医生");
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setForm("86100000000011");
		msg.setTo("86100000000012");
		msg.setSessionId("86100000000012");
		msg.setMsgTime(System.currentTimeMillis());
		msg.setBody(new ECTextMessageBody("在吗"));
		LocalChatManager.getInstance().sendECMessage(msg, 0);
		AppHost.idle(0);
		SDKCoreHelper.logout();
		AppHost.idle(0);
		LocalConstants.currentSessionId = "86100000000011";
		try {
			login("86100000000012", "钱医生");
		} finally {
			LocalConstants.currentSessionId = null;
		}
		assertEquals("在吗", SessionManager.getSessionById("86100000000011").getContent());
		assertEquals(0, SessionManager.getSessionById("86100000000011").getUnreadCount());
	}

	// ---- chat input ----

	@Test
	public void textSentFromTheVoiceInputLeavesTheSwapperReadyForVoice() {
		login("86100000000041", "孙医生");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class);
		intent.putExtra("TypeFlag", 1002);
		intent.putExtra("LiteContacts", contact("86100000000042", "李医生", null, null));
		ChattingActivity chat = AppHost.launch(ChattingActivity.class, intent);
		MessageEditor editor = (MessageEditor) chat.findViewById(R.id.patc_chat_et_message);
		editor.getEditor().setText("收到");
		chat.findViewById(R.id.patc_chat_cut_audiotext).performClick();
		chat.findViewById(R.id.patc_chat_send_text).performClick();
		AppHost.idle(0);
		assertEquals(View.VISIBLE, editor.getVisibility());
		chat.findViewById(R.id.patc_chat_cut_audiotext).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.patc_chat_btn_audiorecoder).getVisibility());
	}

	// ---- group forms ----

	@Test
	public void groupWithoutNameIsNotCreatedAndJoinRequestNeedsAReason() {
		login("86100000000051", "周医生");
		CreateGroupActivity create = AppHost.launch(CreateGroupActivity.class, new Intent());
		create.findViewById(R.id.startCreateGroup).performClick();
		AppHost.idle(0);
		assertEquals("群组名称不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(!create.isFinishing());

		ECGroup group = new ECGroup();
		group.setGroupId("g7000001");
		group.setName("审核群");
		group.setPermission(ECGroup.Permission.NEED_AUTH);
		Intent intent = new Intent().putExtra("LiteGroup", new LiteGroup(group));
		Activity detail = AppHost.launch(GroupQueryDetailActivity.class, intent);
		detail.findViewById(R.id.groupInfoApplyJoin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureOK).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_hint_group_set_join_reson),
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void groupQueryStartingWithGFindsByIdAndOtherTextByName() {
		login("86100000000061", "吴医生");
		String[] id = new String[1];
		ECGroup group = new ECGroup();
		group.setName("g组病例讨论");
		ECDevice.getECGroupManager().createGroup(group, (e, g) -> id[0] = g.getGroupId());
		AppHost.idle(0);
		Activity query = AppHost.launch(GroupQueryListActivity.class, new Intent());
		EditText search = (EditText) query.findViewById(R.id.searchView);
		ListView list = (ListView) query.findViewById(R.id.queryListView);
		search.setText(id[0]);
		AppHost.idle(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(id[0], ((LiteGroup) list.getAdapter().getItem(0)).getGroupid());
		search.setText("组病例");
		AppHost.idle(0);
		assertEquals("g组病例讨论", ((LiteGroup) list.getAdapter().getItem(0)).getName());
	}
}
