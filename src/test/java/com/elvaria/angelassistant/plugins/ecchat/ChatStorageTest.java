package com.elvaria.angelassistant.plugins.ecchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.CharacterParser;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.ContactDao;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.LiteGroupDao;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.MessageDao;
import com.elvaria.angelassistant.plugins.ecchat.kits.ContactsPingyinComparator;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 聊天本地数据的规则: 分页, 按科室和名称查找, 群组合并, 拼音排序, 字数和语音时长
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStorageTest {

	@Before
	public void setUp() {
		Constants.userentity = new UserEntity();
		Constants.userentity.setVoipAccount("86200000000001");
	}

	/** 与联系人接口的 JSON 一样解析 */
	private static LiteContacts contact(String contactid, String name, String depId, String depName) {
		JsonObject json = new JsonObject();
		json.addProperty("contactid", contactid);
		json.addProperty("name", name);
		json.addProperty("hospitalDepartmentId", depId);
		json.addProperty("hospitalDepartmentName", depName);
		return new Gson().fromJson(json, LiteContacts.class);
	}

	@Test
	public void messagesArePagedOlderPagesFirstInTimeOrder() {
		MessageDao dao = new MessageDao(RuntimeEnvironment.getApplication());
		for (int i = 0; i < MessageDao.PAGE_SIZE + 5; i++) {
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setMsgId("page-" + i);
			msg.setSessionId("86200000000009");
			msg.setMsgTime(1000L + i);
			msg.setBody(new ECTextMessageBody("第" + i + "条"));
			LiteMessage liteMessage = new LiteMessage();
			liteMessage.onEvaluatedFromECMessage(msg);
			dao.insert(liteMessage);
		}
		List<LiteMessage> latest = dao.queryPaging(0, "86200000000009");
		assertEquals(MessageDao.PAGE_SIZE, latest.size());
		assertEquals("page-5", latest.get(0).getMsgId());
		assertEquals("page-24", latest.get(latest.size() - 1).getMsgId());
		List<LiteMessage> older = dao.queryPaging(latest.size(), "86200000000009");
		assertEquals(Arrays.asList("page-0", "page-1", "page-2", "page-3", "page-4"), ids(older));
	}

	private static List<String> ids(List<LiteMessage> messages) {
		List<String> ids = new ArrayList<String>();
		for (LiteMessage message : messages) {
			ids.add(message.getMsgId());
		}
		return ids;
	}

	@Test
	public void contactsAreFoundByDepartmentAndNameAndUpdatedByAccount() {
		ContactDao dao = new ContactDao(RuntimeEnvironment.getApplication());
		dao.update(contact("86200000000011", "陈静", "d1", "儿科"));
		dao.update(contact("86200000000012", "陈明", "d2", "儿科"));
		dao.update(contact("86200000000011", "陈静怡", "d1", "儿科"));

		assertEquals(2, dao.queryByDepName("儿科", null).size());
		assertEquals(1, dao.queryByDepName("儿科", "d2").size());
		assertEquals("陈静怡", dao.query("86200000000011").getName());
		assertEquals(1, dao.queryByName("静").size());
		assertEquals(0, dao.queryByName("' OR 1=1 --").size());
	}

	@Test
	public void groupFromServerKeepsLocalJoinPhotoAndMuteAndFillsMissingFields() {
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
		assertTrue(dao.getAllGroupIdByJoin().contains("g2000001"));
		assertEquals(1, dao.getGroupNotice("g-none"));
	}

	@Test
	public void chatDataIsClosedWithoutLoggedInAccount() {
		Constants.userentity = new UserEntity();
		assertNull(new ContactDao(RuntimeEnvironment.getApplication()).query("86200000000011"));
		assertNull(new LiteGroupDao(RuntimeEnvironment.getApplication()).query());
		assertEquals(-1, new MessageDao(RuntimeEnvironment.getApplication()).insert(new LiteMessage()));
	}

	@Test
	public void namesSortByPinyinInitialsWithNonLettersLast() {
		CharacterParser parser = new CharacterParser();
		assertEquals("ZS", parser.onStringChangePingyin("张三"));
		assertEquals("LAB", parser.onStringChangePingyin("李ab"));
		assertEquals("#", parser.onStringChangePingyin("3床"));

		List<LiteContacts> contacts = new ArrayList<LiteContacts>();
		contacts.add(contact(null, "张伟", null, null));
		contacts.add(contact(null, "1号", null, null));
		contacts.add(contact(null, "安然", null, null));
		contacts.add(contact(null, "Bob", null, null));
		Collections.sort(contacts, new ContactsPingyinComparator());
		List<String> names = new ArrayList<String>();
		for (LiteContacts c : contacts) {
			names.add(c.getName());
		}
		assertEquals(Arrays.asList("安然", "Bob", "张伟", "1号"), names);
	}

	@Test
	public void textCountsChineseAsOneAndOtherAsHalf() {
		assertEquals(3.5f, DemoUtils.calculateCounts("心内科a"), 0f);
		assertTrue(DemoUtils.characterChinese('群'));
		assertEquals("amr", DemoUtils.getExtensionName("a.b/voice.amr"));
		assertEquals("", DemoUtils.getExtensionName("voice"));
	}

	@Test
	public void voiceLengthCountsAmrFramesOfTwentyMilliseconds() throws IOException {
		File amr = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.amr");
		FileOutputStream out = new FileOutputStream(amr);
		out.write("#!AMR\n".getBytes("US-ASCII"));
		byte[] frame = new byte[32];
		frame[0] = 0x3c; // 12.2 kbit/s 帧, 每帧 32 字节
		for (int i = 0; i < 101; i++) {
			out.write(frame);
		}
		out.close();
		assertEquals(3, DemoUtils.calculateVoiceTime(amr.getPath()));
		assertEquals(0, DemoUtils.calculateVoiceTime(new File(amr.getParent(), "none.amr").getPath()));
	}
}
