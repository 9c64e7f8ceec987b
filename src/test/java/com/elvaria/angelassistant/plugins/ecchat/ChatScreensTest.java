/*
 * Runs the app's chat screens end to end under Robolectric. Each test signs a user in through the
 * start screen, opens the fourth tab, then taps through sessions, contacts, one-to-one and group
 * chats, group management, search and sign-in from another device. A second account is played on
 * the same IM SDK: asPeer signs it in with the peerDevice listener, runs an action and then
 * restores this user's sign-in, so whatever the peer receives piles up in peerInbox. The list
 * helpers lay out list views by hand so their rows exist as children, then find rows by the text
 * they show. setUp and tearDown bracket each test so no IM session or background executor carries
 * over.
 */
package com.elvaria.angelassistant.plugins.ecchat;

import static com.elvaria.angelassistant.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import androidx.test.platform.app.InstrumentationRegistry;
import com.elvaria.angelassistant.plugins.ecchat.activity.MyGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.AtGroupMemberActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.ChoiceContactActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.CreateGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupEditActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupInfoActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupNoticeActivity;
import com.elvaria.angelassistant.plugins.ecchat.manager.GroupManager;
import com.elvaria.angelassistant.plugins.ecchat.view.ItemTextBar;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.elvaria.angelassistant.AppHost;
import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.ChattingActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.ContactDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.LocationActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.NewChatHomeActivity;
import com.elvaria.angelassistant.plugins.ecchat.activity.PicturePagerActivity;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.view.MessageEditor;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The chat jobs, each from the fourth tab of the app's start, for a signed-in user with an IM account. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	/**
	 * Counter for unique(). It is static, so it keeps counting across the fresh instance JUnit
	 * makes for each test, and texts from different tests in one run never share a suffix.
	 */
	private static int seq;
	/** What the other account's device received. */
	private final List<Object> peerInbox = new ArrayList<Object>();
	/**
	 * Stands in for the other account's device. It is registered only while a test acts as the
	 * peer. It appends plain messages and group notices to peerInbox in arrival order, which is
	 * why tests clear the inbox before an action and then read index 0, or read the last entry.
	 */
	private final ECDevice.OnChatReceiveListener peerDevice = new ECDevice.OnChatReceiveListener() {
		@Override
		public void onReceivedMessage(ECMessage msg) {
			peerInbox.add(msg);
		}

		@Override
		public void onReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
			peerInbox.add(notice);
		}
	};
	/**
	 * Tab host captured by home(). It stays null until home() runs, and next() falls back to it
	 * because the host starts activities on behalf of its child screens.
	 */
	private Tab_MainActivity tabs;

	/**
	 * Runs once for the whole class, before any test, so every test talks to the same started
	 * server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Before
	public void setUp() {
		// background tasks run at once, their results come through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a device that starts fresh: no account of an earlier test is still signed in to the IM cloud
		ECDevice.unInitial();
	}

	@After
	public void tearDown() {
		// Signs the IM SDK out through the app's helper, then idles so the main looper runs
		// whatever the logout posted before the next test's setUp uninitializes the device.
		SDKCoreHelper.logout();
		AppHost.idle(0);
	}

	/**
	 * Builds an IM account from a user id: the fixed prefix followed by the id zero-padded to at
	 * least eight digits, so 1001 gives "86099300001001". An id with more than eight digits makes
	 * the string longer; it is not cut.
	 */
	static String voip(long userId) {
		return String.format("860993%08d", userId);
	}

	/** Words no other test writes. */
	static String unique(String text) {
		// Appends the incremented counter and then the last three digits of uptime, unpadded. For
		// example, seq 4 and uptime 123456 give text + "4" + "456", while uptime 1007 gives text +
		// "5" + "7".
		return text + (++seq) + SystemClock.uptimeMillis() % 1000;
	}

	/** The user signs in, the app starts and the fourth tab is chosen. */
	NewChatHomeActivity home(long userId) throws Exception {
		// Writes the preferences before launching: the first-enter flag false and a user entity
		// whose JSON holds only the id. commit() writes synchronously, so the values are in place
		// when the start screen reads them. After the start screen, the tab host is followed and
		// the doctor tab clicked, and the child screen the host then shows is returned.
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":" + userId + "}").commit();
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		tabs = (Tab_MainActivity) AppHost.follow(index);
		tabs.findViewById(R.id.menu_doctor).performClick();
		AppHost.idle(0);
		return (NewChatHomeActivity) tabs.getCurrentActivity();
	}

	/** The screen that a screen inside the tabs started (the tab host starts it for its child). */
	Activity next(Activity from) throws Exception {
		Activity next = AppHost.follow(from);
		// Asks the given screen first. If it started nothing and a tab host exists, the host is
		// asked, because starts made by tab children are recorded on the host. With no tab host
		// yet, the null from the first follow is returned unchanged.
		return next != null || tabs == null ? next : AppHost.follow(tabs);
	}

	/** The device's media scanner, which a camera request asks for the photo's address. */
	public static class MediaScanner extends AppHost.DeviceProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** The other account's device: it signs in to the IM cloud, acts, and this device signs in again. */
	void asPeer(long peerId, Runnable action) {
		// The connect listener is cleared so the peer's sign-in reaches none of the app's connect
		// handling, which would otherwise behave as in the kick-off test. Messages for the peer
		// then land in peerInbox through peerDevice. The idle after the action lets the peer's
		// sends complete before the switch back. The idle after re-initializing lets this device
		// take in what was sent to it before the caller asserts.
		ECDevice.setOnDeviceConnectListener(null);
		ECDevice.setOnChatReceiveListener(peerDevice);
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(voip(peerId));
		ECDevice.login(params);
		action.run();
		AppHost.idle(0);
		SDKCoreHelper.onInitialSdk(RuntimeEnvironment.getApplication());
		AppHost.idle(0);
	}

	/**
	 * Sends one text message from the peer's account to the given account, stamped with the
	 * current time and with no send callback.
	 */
	void peerSays(long peerId, String to, String text) {
		asPeer(peerId, () -> {
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setTo(to);
			msg.setMsgTime(System.currentTimeMillis());
			msg.setBody(new ECTextMessageBody(text));
			ECDevice.getECChatManager().sendMessage(msg, null);
		});
	}

	/** The texts of the chat's rows, oldest first (image and voice rows give their view's class). */
	static List<String> rows(Activity chat) {
		// A list only makes child views for the area it shows, so it is laid out 480 by 8000 to
		// make every row a child. Header views are skipped. Each remaining row must contain
		// chat_message_lay, whose first child gives the entry: its text if it is a TextView,
		// otherwise its simple class name, such as "ImageView" for a picture. The loop assumes the
		// first row shown is adapter position 0.
		ListView list = (ListView) chat.findViewById(R.id.base_listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			View child = ((ViewGroup) list.getChildAt(i).findViewById(R.id.chat_message_lay)).getChildAt(0);
			texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : child.getClass().getSimpleName());
		}
		return texts;
	}

	/**
	 * Sends one touch event at x 10 and the given y, with down time and event time both set to
	 * now, straight into the view's dispatch.
	 */
	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** Contacts tab: the department of the name is opened and the name tapped. */
	ContactDetailActivity contact(NewChatHomeActivity home, String name) throws Exception {
		// Child rows are built through the adapter, so the match works even while a department is
		// collapsed. The first child whose nick text equals the name exactly wins. Its department
		// is expanded before the click because getFlatListPosition has no position for the child
		// of a collapsed group. The profile is started from inside the tabs, hence next(). With no
		// match, an AssertionError is thrown.
		home.findViewById(R.id.radioBContact).performClick();
		AppHost.idle(0);
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandListView);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.buddy_listview_child_nick)).getText().toString())) {
					list.expandGroup(g);
					list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return (ContactDetailActivity) next(home);
				}
			}
		}
		throw new AssertionError(name + " not in the contacts");
	}

	ChattingActivity chatWith(NewChatHomeActivity home, String name) throws Exception {
		ContactDetailActivity detail = contact(home, name);
		detail.findViewById(R.id.contacts_detail_btn_chat).performClick();
		// The profile screen sits outside the tab host, so a plain follow finds the chat it
		// started.
		return (ChattingActivity) AppHost.follow(detail);
	}

	void send(ChattingActivity chat, String text) {
		((MessageEditor) chat.findViewById(R.id.patc_chat_et_message)).getEditor().setText(text);
		chat.findViewById(R.id.patc_chat_send_text).performClick();
		AppHost.idle(0);
	}

	/** A group that the other account makes, with this user invited (confirm 1: in at once, 2: must accept). */
	String peerGroup(long peerId, long userId, String name, boolean discuss, ECGroup.Permission permission, int confirm) {
		// A one-element array carries the id out of the lambdas, which may only capture
		// effectively final locals. The idle after createGroup makes sure the callback has filled
		// id[0] before the invite uses it. A userId of 0 or less skips the invite, which the
		// approval test relies on. The returned id is null if the create callback never ran.
		String[] id = new String[1];
		asPeer(peerId, () -> {
			ECGroup group = new ECGroup();
			group.setName(name);
			group.setIsDiscuss(discuss);
			group.setPermission(permission);
			ECDevice.getECGroupManager().createGroup(group, (e, g) -> id[0] = g.getGroupId());
			AppHost.idle(0);
			if (userId > 0) {
				ECDevice.getECGroupManager().inviteJoinGroup(id[0], "", new String[] { voip(userId) }, confirm, (e, g, m) -> {
				});
			}
		});
		return id[0];
	}

	/** Contacts tab, "my groups" header. */
	MyGroupActivity myGroups(NewChatHomeActivity home) throws Exception {
		// Both clicks come before any idle: the contacts radio first, then the "my groups" header.
		// The header's screen is started through the tab host, hence next(). The idle afterwards
		// lets its lists load.
		home.findViewById(R.id.radioBContact).performClick();
		home.findViewById(R.id.groupView).performClick();
		MyGroupActivity groups = (MyGroupActivity) next(home);
		AppHost.idle(0);
		return groups;
	}

	/** An item of the "more" menu of my groups. */
	Activity menu(MyGroupActivity groups, int item) throws Exception {
		// Opens the "more" popup and clicks the item in the latest popup window's content. As the
		// tests use them, customer_info_edit_info leads to group creation,
		// customer_info_write_feedback to choosing contacts for a discussion, and
		// popupwind_query_group to the group search.
		groups.findViewById(R.id.rightOptView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return AppHost.follow(groups);
	}

	ChattingActivity createGroup(NewChatHomeActivity home, String name, boolean needAuth) throws Exception {
		// Fills in the name and a fixed notice. When needAuth is set, it opens the permission
		// dialog and checks the validate option, which the creation test then reads back from the
		// cloud as NEED_AUTH. After the start click and an idle, the screen creation opens is the
		// new group's chat.
		CreateGroupActivity create = (CreateGroupActivity) menu(myGroups(home), R.id.customer_info_edit_info);
		((EditText) create.findViewById(R.id.editGroupName)).setText(name);
		((EditText) create.findViewById(R.id.editGroupNotice)).setText("每晚八点交班");
		if (needAuth) {
			create.findViewById(R.id.setGroupPermission).performClick();
			((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.setPermIdValidate)).setChecked(true);
		}
		create.findViewById(R.id.startCreateGroup).performClick();
		AppHost.idle(0);
		return (ChattingActivity) AppHost.follow(create);
	}

	/** The group's screen, from the chat's title bar. */
	GroupInfoActivity info(ChattingActivity chat) throws Exception {
		// The assistant button of a group chat's title bar opens the group's info screen. The idle
		// lets that screen load its data.
		chat.findViewById(R.id.common_titlebar_assistant).performClick();
		GroupInfoActivity info = (GroupInfoActivity) AppHost.follow(chat);
		AppHost.idle(0);
		return info;
	}

	/**
	 * Asks the cloud for the group's detail and returns whatever the callback got after idling. A
	 * dismissed group gives null here, which the dismissal test asserts. The result is also null
	 * if the callback never ran.
	 */
	static ECGroup cloudGroup(String groupId) {
		ECGroup[] found = new ECGroup[1];
		ECDevice.getECGroupManager().getGroupDetail(groupId, (e, g) -> found[0] = g);
		AppHost.idle(0);
		return found[0];
	}

	/**
	 * Collects the account of each member the cloud returns. The list is empty if the callback has
	 * not run by the end of the idle.
	 */
	static List<String> members(String groupId) {
		List<String> accounts = new ArrayList<String>();
		ECDevice.getECGroupManager().queryGroupMembers(groupId, (e, list) -> {
			for (ECGroupMember m : list) {
				accounts.add(m.getVoipAccount());
			}
		});
		AppHost.idle(0);
		return accounts;
	}

	static ListView list(Activity activity, int id) {
		return list(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Lays the list out 480 by 4000 so its rows exist as children before they are searched. Pass
	 * the decor view of an activity, or a fragment's view, as root.
	 */
	static ListView list(View root, int id) {
		ListView list = (ListView) root.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** The row of the list whose first text is the text, else the first row that shows the text. */
	static View row(ListView list, String text) {
		// Each TextView's text gets "\n" appended in shows(), so the first pass, searching for
		// text + "\n", only hits a view whose text ends with the text. Searching "X" among rows
		// showing "X1" and then "X" picks the second row, even though "X1" comes first. Only if no
		// row ends that way does the second pass take the first row containing the text anywhere.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text + "\n")) {
				return list.getChildAt(i);
			}
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	static boolean shows(View view, String text) {
		// Only a TextView that is itself VISIBLE counts, and the visibility of its parents is not
		// checked. ViewGroups are searched depth first, so a whole list can be passed in as the
		// view.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && (((TextView) view).getText() + "\n").contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static void click(ListView list, String text) {
		View row = row(list, text);
		// getPositionForView turns the laid-out row back into its adapter position, and
		// performItemClick then fires the list's item-click listener as a tap would.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	// ---- 1. sessions ----

	@Test
	public void messageFromAnotherAccountShowsAsUnreadSessionWithTabBadgeAndOpensTheChat() throws Exception {
		// The peer's message arrives while the home screen shows. The tab badge and the first
		// session row, built through the adapter, must show the sender, the words and an unread
		// count of 1. Home lives inside the tab host, so next() finds the chat that the tap opens.
		NewChatHomeActivity home = home(1001);
		String words = unique("明早查房");
		peerSays(1003, voip(1001), words);

		assertEquals("1", text(tabs, R.id.menu_doctor_sessions));
		ListView sessions = (ListView) home.findViewById(R.id.base_listview);
		View row = sessions.getAdapter().getView(0, null, sessions);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.contacts_tv_petname)).getText().toString());
		assertEquals(words, ((TextView) row.findViewById(R.id.contacts_tv_introduce)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.contacts_tv_converCount)).getText().toString());

		sessions.performItemClick(row, 0, 0);
		ChattingActivity chat = (ChattingActivity) next(home);
		assertEquals("王芳", text(chat, R.id.common_titlebar_title));
		assertEquals(words, rows(chat).get(rows(chat).size() - 1));
	}

	// ---- 2. contacts ----

	@Test
	public void contactDirectoryByDepartmentOpensTheProfileAndItsChat() throws Exception {
		NewChatHomeActivity home = home(1001);
		// The detail screen must show the contact's name and a department text containing the
		// expected department, and its chat button must open a chat titled with that name.
		ContactDetailActivity detail = contact(home, "李娜");
		assertEquals("李娜", text(detail, R.id.contacts_detail_name));
		assertTrue(text(detail, R.id.contacts_detail_depName).contains("内科"));
		detail.findViewById(R.id.contacts_detail_btn_chat).performClick();
		ChattingActivity chat = (ChattingActivity) AppHost.follow(detail);
		assertEquals("李娜", text(chat, R.id.common_titlebar_title));
	}

	// ---- 3. one-to-one chat ----

	@Test
	public void textAndEmojiGoToTheOtherAccountAndItsReplyShows() throws Exception {
		ChattingActivity chat = chatWith(home(1002), "王芳");
		String words = unique("收到");
		EditText editor = ((MessageEditor) chat.findViewById(R.id.patc_chat_et_message)).getEditor();
		// The cursor is moved to the end so the emoji token from grid position 0 is inserted after
		// the words. The sent row then reads words plus that token.
		editor.setText(words);
		editor.setSelection(words.length());
		chat.findViewById(R.id.expend_iamgeview).performClick();
		((GridView) chat.findViewById(R.id.emotionbar_gv_display)).performItemClick(null, 0, 0);
		chat.findViewById(R.id.patc_chat_send_text).performClick();
		AppHost.idle(0);
		assertEquals(words + "[witcure_qq1]", rows(chat).get(rows(chat).size() - 1));

		String reply = unique("好的");
		// Signing in as the peer also delivers the message sent just before, so the last entry in
		// peerInbox is that text. The reply arrives into the open chat and shows as its last row,
		// and the sessions badge stays invisible.
		peerSays(1003, voip(1002), reply);
		assertEquals(words + "[witcure_qq1]", ((ECTextMessageBody) ((ECMessage) peerInbox.get(peerInbox.size() - 1)).getBody()).getMessage());
		assertEquals(reply, rows(chat).get(rows(chat).size() - 1));
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.menu_doctor_sessions).getVisibility());
	}

	@Test
	public void messageThatFailedOfflineIsResentByTappingItsMark() throws Exception {
		ChattingActivity chat = chatWith(home(1004), "王芳");
		// The SDK is signed out directly, bypassing the app's helper, so the send fails and the
		// row shows its failure mark. After the SDK is initialized again and the inbox cleared,
		// tapping the mark must resend: the mark becomes GONE on the re-laid-out list, and the
		// peer's first entry is the same text.
		ECDevice.logout(null);
		String words = unique("化验单已出");
		send(chat, words);
		ListView list = list(chat, R.id.base_listview);
		View mark = row(list, words).findViewById(R.id.chat_send_msg_status_image);
		assertEquals(View.VISIBLE, mark.getVisibility());

		SDKCoreHelper.onInitialSdk(chat);
		AppHost.idle(0);
		peerInbox.clear();
		mark.performClick();
		AppHost.idle(0);
		assertEquals(View.GONE, row(list(chat, R.id.base_listview), words).findViewById(R.id.chat_send_msg_status_image).getVisibility());
		// An empty action is enough: signing in as the peer is what delivers the messages waiting
		// for it.
		asPeer(1003, () -> {
		});
		assertEquals(words, ((ECTextMessageBody) ((ECMessage) peerInbox.get(0)).getBody()).getMessage());
	}

	@Test
	public void pictureVoiceAndLocationAreSentAndThePictureOpensFullScreen() throws Exception {
		ChattingActivity chat = chatWith(home(1002), "李娜");
		// picture from the camera: the device writes the photo where it was asked to
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.patc_chat_send_more).performClick();
		chat.findViewById(R.id.more_take_picture).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.idle(0);
		assertEquals("ImageView", rows(chat).get(rows(chat).size() - 1));

		// voice, held one second
		chat.findViewById(R.id.patc_chat_cut_audiotext).performClick();
		View recorder = chat.findViewById(R.id.patc_chat_btn_audiorecoder);
		touch(recorder, MotionEvent.ACTION_DOWN, 5);
		Thread.sleep(1100);
		touch(recorder, MotionEvent.ACTION_UP, 5);
		AppHost.idle(0);
		assertEquals("2''", rows(chat).get(rows(chat).size() - 1));

		// location from the device's GPS
		LocationManager lm = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.5);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		chat.findViewById(R.id.patc_chat_send_more).performClick();
		chat.findViewById(R.id.more_take_position).performClick();
		Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
		LocationActivity picker = AppHost.launch(LocationActivity.class, request);
		String address = text(picker, R.id.location_tips);
		picker.findViewById(R.id.common_titlebar_assistant).performClick();
		shadowOf(chat).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppHost.idle(0);
		assertEquals(address, rows(chat).get(rows(chat).size() - 1));

		// 13. the picture full screen
		ListView list = (ListView) chat.findViewById(R.id.base_listview);
		// The last three rows are picture, voice and location, in that order, so the picture is
		// the child at count minus 3. Tapping it must open the pager with its indicator starting
		// at "1/".
		list.getChildAt(list.getChildCount() - 3).findViewById(R.id.message_iv_msgimage).performClick();
		Activity viewer = AppHost.follow(chat);
		assertTrue(viewer instanceof PicturePagerActivity);
		assertTrue(text(viewer, R.id.indicator).startsWith("1/"));
	}

	@Test
	public void pullingDownLoadsOlderMessages() throws Exception {
		NewChatHomeActivity home = home(1004);
		String first = unique("第一条");
		peerSays(1000, voip(1004), first);
		// One plus twenty messages are sent, yet the chat first shows 20 rows, so the oldest one
		// is left for the pull to load.
		for (int i = 0; i < 20; i++) {
			peerSays(1000, voip(1004), "第" + i + "条");
		}
		ListView sessions = (ListView) home.findViewById(R.id.base_listview);
		sessions.performItemClick(null, 0, 0);
		ChattingActivity chat = (ChattingActivity) next(home);
		ListView list = (ListView) chat.findViewById(R.id.base_listview);
		assertEquals(20, rows(chat).size());

		// After the list scrolls to the top and rows() lays it out, a drag runs from y 10 to 330
		// in 16 moves of 20 pixels. Once the drag is released and the looper idles, the oldest
		// message must be the first row.
		list.setSelection(0);
		rows(chat);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 30; y <= 330; y += 20) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 330);
		AppHost.idle(0);
		assertEquals(first, rows(chat).get(0));
		// then a new line: the pull-down header is no row to recycle
		send(chat, "收到");
		assertEquals("收到", rows(chat).get(rows(chat).size() - 1));
	}

	// ---- 5. my groups and discussions; 4. group chat with @-mention ----

	/** The lists of my groups (page 0) and discussions (page 1). */
	static ListView page(MyGroupActivity groups, int page) {
		// Asks the pager's adapter for the fragment of the page and lays out the list inside that
		// fragment's view.
		ViewPager pager = (ViewPager) groups.findViewById(R.id.chatViewPage);
		return list(((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView(), R.id.base_listview);
	}

	ChattingActivity openGroup(NewChatHomeActivity home, String name) throws Exception {
		MyGroupActivity groups = myGroups(home);
		click(page(groups, 0), name);
		return (ChattingActivity) AppHost.follow(groups);
	}

	@Test
	public void myGroupsListGroupsAndDiscussionsAndOpenTheGroupChat() throws Exception {
		// The peer creates one group and one discussion, joining this user at once. row() throws
		// when the discussion is missing, so the lookup on page 1 after its refresh is itself a
		// check. The opened group chat must carry the group's name and a left drawable on its back
		// key.
		String group = unique("骨科群"), discussion = unique("病例讨论");
		NewChatHomeActivity home = home(1001);
		peerGroup(1003, 1001, group, false, ECGroup.Permission.AUTO_JOIN, 1);
		peerGroup(1003, 1001, discussion, true, ECGroup.Permission.AUTO_JOIN, 1);
		MyGroupActivity groups = myGroups(home);
		// the discussions page is empty until its refresh is tapped
		((View) page(groups, 1).getEmptyView()).performClick();
		AppHost.idle(0);
		row(page(groups, 1), discussion);
		click(page(groups, 0), group);
		ChattingActivity chat = (ChattingActivity) AppHost.follow(groups);
		assertEquals(group, text(chat, R.id.common_titlebar_title));
		assertNotNull(((TextView) chat.findViewById(R.id.common_titlebar_backkey)).getCompoundDrawables()[0]);
	}

	@Test
	public void emptyGroupPagesRefreshedByTapShowTheNewGroupsAndStopLoading() throws Exception {
		String group = unique("病理科"), discussion = unique("术前讨论");
		NewChatHomeActivity home = home(1000);
		MyGroupActivity groups = myGroups(home);
		// Both groups are made after my groups has loaded, so each page starts empty. Tapping the
		// page's empty view must bring in the new entry and hide the loading view, a sibling of
		// the list under the same parent.
		peerGroup(1003, 1000, group, false, ECGroup.Permission.AUTO_JOIN, 1);
		peerGroup(1003, 1000, discussion, true, ECGroup.Permission.AUTO_JOIN, 1);
		for (int p = 0; p < 2; p++) {
			((View) page(groups, p).getEmptyView()).performClick();
			AppHost.idle(0);
			row(page(groups, p), p == 0 ? group : discussion);
			assertEquals(View.GONE, ((View) page(groups, p).getParent()).findViewById(R.id.loading).getVisibility());
		}
	}

	@Test
	public void groupChatMentionsAMemberAndTheMemberGetsIt() throws Exception {
		String name = unique("值班群");
		NewChatHomeActivity home = home(1002);
		String groupId = peerGroup(1003, 1002, name, false, ECGroup.Permission.AUTO_JOIN, 1);
		ChattingActivity chat = openGroup(home, name);

		EditText editor = ((MessageEditor) chat.findViewById(R.id.patc_chat_et_message)).getEditor();
		// Typing "@" makes the chat start the member picker for a result. The picker is launched
		// by hand, a member tapped and the result handed back, so the editor holds the mention
		// before the rest is appended. After the inbox is cleared and the message sent, the peer's
		// first entry must belong to the group's session and carry the mention text.
		editor.setText("@");
		AppHost.idle(0);
		Intent at = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity members = AppHost.launch(AtGroupMemberActivity.class, at);
		AppHost.idle(0);
		click(list(members, R.id.activity_at_group_member_listview), "王芳");
		shadowOf(chat).receiveResult(at, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		editor.append(" 请看三床");
		peerInbox.clear();
		chat.findViewById(R.id.patc_chat_send_text).performClick();
		AppHost.idle(0);
		asPeer(1003, () -> {
		});
		ECMessage got = (ECMessage) peerInbox.get(0);
		assertEquals(groupId, got.getSessionId());
		assertEquals("@王芳 请看三床", ((ECTextMessageBody) got.getBody()).getMessage());
	}

	// ---- 6. create a group and a discussion ----

	@Test
	public void createdGroupAndDiscussionOpenTheirChats() throws Exception {
		NewChatHomeActivity home = home(1001);
		String name = unique("心内科值班群");
		ChattingActivity chat = createGroup(home, name, true);
		assertEquals(name, text(chat, R.id.common_titlebar_title));
		// The local group table is searched by name, and the first match is used. unique() keeps
		// the name from matching an older group.
		String groupId = GroupManager.getGroupDao().queryByName(name).get(0).getGroupid();
		assertEquals(ECGroup.Permission.NEED_AUTH, cloudGroup(groupId).getPermission());
		assertEquals("每晚八点交班", cloudGroup(groupId).getDeclare());

		// For a discussion, one contact is ticked and the choice confirmed. The chat's title must
		// end with the fixed suffix, and the discussion's info screen, opened from the title bar,
		// must show the same name.
		Activity choice = menu(myGroups(home), R.id.customer_info_write_feedback);
		ExpandableListView deps = (ExpandableListView) choice.findViewById(R.id.expandListView);
		tick(deps, "王芳");
		choice.findViewById(R.id.right_top_icon).performClick();
		AppHost.idle(0);
		ChattingActivity discussion = (ChattingActivity) AppHost.follow(choice);
		String title = text(discussion, R.id.common_titlebar_title);
		assertTrue(title, title.endsWith("王芳创建的讨论组"));
		discussion.findViewById(R.id.common_titlebar_assistant).performClick();
		assertEquals(title, text(AppHost.follow(discussion), R.id.discussgroupNameView));
	}

	@Test
	public void discussionOfEveryDepartmentIsNamedAfterFiveOfItsMembers() throws Exception {
		Activity choice = menu(myGroups(home(1001)), R.id.customer_info_write_feedback);
		ExpandableListView deps = (ExpandableListView) choice.findViewById(R.id.expandListView);
		// Every department's checkbox is ticked. The title must then be one leading name, exactly
		// five more names each introduced by the list separator, and the fixed suffix, so the name
		// is built from at most six names however many are ticked.
		for (int g = 0; g < deps.getExpandableListAdapter().getGroupCount(); g++) {
			deps.getExpandableListAdapter().getGroupView(g, false, null, deps).findViewById(R.id.depChoiceView).performClick();
		}
		choice.findViewById(R.id.right_top_icon).performClick();
		AppHost.idle(0);
		String title = text(AppHost.follow(choice), R.id.common_titlebar_title);
		assertTrue(title, title.matches("张伟(、[^、]+){5}创建的讨论组"));
	}

	@Test
	public void untickingTheOnlyTickedContactUnticksItsDepartment() throws Exception {
		Activity choice = menu(myGroups(home(1001)), R.id.customer_info_write_feedback);
		ExpandableListView deps = (ExpandableListView) choice.findViewById(R.id.expandListView);
		// A second tick on the same contact clears it. Group views are built freshly through the
		// adapter, so each department's box reflects the adapter's state after the untick.
		tick(deps, "王芳");
		tick(deps, "王芳");
		for (int g = 0; g < deps.getExpandableListAdapter().getGroupCount(); g++) {
			View group = deps.getExpandableListAdapter().getGroupView(g, false, null, deps);
			assertFalse(((CompoundButton) group.findViewById(R.id.depChoiceView)).isChecked());
		}
	}

	@Test
	public void contactsLeftWhileTheyLoadDoNotReachTheClosedScreen() throws Exception {
		// Later background loads are queued on a paused executor. The freshly opened home screen
		// is finished and destroyed before the queued loads run, and the test passes as long as
		// running them and idling throws nothing.
		contact(home(1001), "李娜");
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		NewChatHomeActivity closed = home(1001);
		closed.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
		loads.runAll();
		AppHost.idle(10);
	}

	/** Ticks the contact in a list of departments. */
	static void tick(ExpandableListView deps, String name) {
		// Ticks the first child row, in department order, that shows the name. A second call on
		// the same name clicks the same box again. With no match, an AssertionError is thrown.
		for (int g = 0; g < deps.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < deps.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = deps.getExpandableListAdapter().getChildView(g, c, false, null, deps);
				if (shows(row, name)) {
					row.findViewById(R.id.contactChoiceView).performClick();
					return;
				}
			}
		}
		throw new AssertionError(name + " not in the contacts");
	}

	// ---- 7. find and join a group that needs approval; 12. notices ----

	@Test
	public void groupFoundByNameIsJoinedOnceItsOwnerApproves() throws Exception {
		String name = unique("麻醉科");
		NewChatHomeActivity home = home(1004);
		// The group needs approval and nobody is invited: userId 0 skips the invite. After the
		// request with a reason, the detail screen must be finishing and the user not yet a
		// member. Only the owner's approval, given as the peer, makes the cloud and the local
		// record show the user as joined.
		String groupId = peerGroup(1003, 0, name, false, ECGroup.Permission.NEED_AUTH, 0);
		Activity query = menu(myGroups(home), R.id.popupwind_query_group);
		((EditText) query.findViewById(R.id.searchView)).setText(name);
		AppHost.idle(0);
		click(list(query, R.id.queryListView), name);
		Activity detail = AppHost.follow(query);
		detail.findViewById(R.id.groupInfoApplyJoin).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editJoinGroupReson)).setText("我是新来的");
		ShadowDialog.getLatestDialog().findViewById(R.id.sureOK).performClick();
		AppHost.idle(0);
		assertTrue(detail.isFinishing());
		assertTrue(!members(groupId).contains(voip(1004)));

		asPeer(1003, () -> ECDevice.getECGroupManager().ackJoinGroupRequest(groupId, voip(1004), ECAckType.AGREE, (e, g, m) -> {
		}));
		assertTrue(members(groupId).contains(voip(1004)));
		assertTrue(GroupManager.getGroupById(groupId).isJoin());
	}

	@Test
	public void invitationInTheNoticesIsAcceptedAndJoinsTheGroup() throws Exception {
		String name = unique("护理部");
		NewChatHomeActivity home = home(1005);
		// With confirm 2 the invite waits for an answer. The first session row opens the notices
		// screen, where the invite row is found by its prefix and the group name. Accepting must
		// make the user a member and the row show the accepted status text.
		String groupId = peerGroup(1003, 1005, name, false, ECGroup.Permission.AUTO_JOIN, 2);
		ListView sessions = list(home, R.id.base_listview);
		sessions.performItemClick(null, 0, 0);
		Activity notices = next(home);
		assertTrue(notices instanceof GroupNoticeActivity);
		View notice = row(list(notices, R.id.queryListView), "邀请您加入群 " + name);
		notice.findViewById(R.id.accept_btn).performClick();
		AppHost.idle(0);
		assertTrue(members(groupId).contains(voip(1005)));
		assertTrue(shows(row(list(notices, R.id.queryListView), "邀请您加入群 " + name), "已通过"));
	}

	@Test
	public void joinRequestInTheNoticesIsRefusedAndTheApplicantHearsOfIt() throws Exception {
		NewChatHomeActivity home = home(1001);
		String name = unique("审核群");
		createGroup(home, name, true);
		String groupId = GroupManager.getGroupDao().queryByName(name).get(0).getGroupid();
		// The peer asks to join this user's approval group. Refusing in the notices must mark the
		// row with the refused status text, and the first entry in peerInbox must be a reply-join
		// message whose confirm is 1. The peer stays outside the group.
		asPeer(1004, () -> ECDevice.getECGroupManager().joinGroup(groupId, "想加入", (e, g) -> {
		}));
		list(home, R.id.base_listview).performItemClick(null, 0, 0);
		Activity notices = next(home);
		peerInbox.clear();
		row(list(notices, R.id.queryListView), "申请加入该群").findViewById(R.id.Refuse_btn).performClick();
		AppHost.idle(0);
		assertTrue(shows(row(list(notices, R.id.queryListView), "申请加入该群"), "已拒绝"));
		assertEquals(1, ((ECReplyJoinGroupMsg) peerInbox.get(0)).getConfirm());
		assertTrue(!members(groupId).contains(voip(1004)));
	}

	// ---- 9. group info, name, notice and picture ----

	@Test
	public void ownerRenamesTheGroupEditsItsNoticeAndChangesItsPicture() throws Exception {
		ChattingActivity chat = createGroup(home(1001), unique("急诊群"), false);
		GroupInfoActivity info = info(chat);
		// The group id comes from the local table, by the name the info screen shows. The rename
		// goes through the name bar's assist view, the notice through its own bar, and both must
		// reach the cloud and the screen. The photo follows the same camera path as the chat
		// picture, and afterwards the local group must have a photo URL.
		String groupId = GroupManager.getGroupDao().queryByName(text(info, R.id.groupNameView)).get(0).getGroupid();
		String renamed = unique("急诊一群");
		((ItemTextBar) info.findViewById(R.id.groupInfoName)).findViewById(R.id.itemAssistView).performClick();
		edit(info, renamed);
		info.findViewById(R.id.groupInfoNotice).performClick();
		edit(info, "周五例会");
		assertEquals(renamed, cloudGroup(groupId).getName());
		assertEquals("周五例会", cloudGroup(groupId).getDeclare());
		assertEquals(renamed, text(info, R.id.groupNameView));

		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		info.findViewById(R.id.activity_group_info_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_take_photo).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.idle(0);
		assertNotNull(GroupManager.getGroupById(groupId).getPhotoUrl());
	}

	/** The edit screen that the info screen opened: new text, saved, back to the info screen. */
	static void edit(Activity from, String text) throws Exception {
		// Needs the given screen to have just started the edit screen for a result. That request
		// is launched as GroupEditActivity, saved with the new text, and its result code and
		// intent are handed back before idling.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		GroupEditActivity edit = AppHost.launch(GroupEditActivity.class, request);
		((EditText) edit.findViewById(R.id.editGroupInfo)).setText(text);
		edit.findViewById(R.id.startUpdateGroupInfo).performClick();
		shadowOf(from).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppHost.idle(0);
	}

	// ---- 10. members: invite, list, mute, remove ----

	@Test
	public void ownerInvitesAMemberMutesAndRemovesIt() throws Exception {
		ChattingActivity chat = createGroup(home(1001), unique("药剂科"), false);
		GroupInfoActivity info = info(chat);
		String groupId = GroupManager.getGroupDao().queryByName(text(info, R.id.groupNameView)).get(0).getGroupid();
		// The contact chooser is opened for a result, one contact ticked and confirmed, and the
		// result handed back. The ticked contact must then appear in the cloud as account
		// voip(1004). In the member list, tapping the row opens the contact's profile. Its mute
		// button must ban the member in the cloud, and its remove button must take the member out.
		info.findViewById(R.id.addMemberOpt).performClick();
		Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
		Activity choice = AppHost.launch(ChoiceContactActivity.class, request);
		AppHost.idle(0);
		tick((ExpandableListView) choice.findViewById(R.id.expandListView), "李娜");
		choice.findViewById(R.id.right_top_icon).performClick();
		AppHost.idle(0);
		shadowOf(info).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		AppHost.idle(0);
		assertTrue(members(groupId).contains(voip(1004)));

		info.findViewById(R.id.groupInfoMember).performClick();
		Activity members = AppHost.follow(info);
		AppHost.idle(0);
		click(list(members, R.id.groupInfoMemberListView), "李娜");
		assertEquals("内科", text(AppHost.follow(members), R.id.contacts_detail_depName));
		row(list(members, R.id.groupInfoMemberListView), "李娜").findViewById(R.id.memberGaged).performClick();
		AppHost.idle(0);
		assertTrue(cloudMember(groupId, voip(1004)).isBan());
		row(list(members, R.id.groupInfoMemberListView), "李娜").findViewById(R.id.memberKicked).performClick();
		AppHost.idle(0);
		assertTrue(!members(groupId).contains(voip(1004)));
	}

	static ECGroupMember cloudMember(String groupId, String account) {
		ECGroupMember[] found = new ECGroupMember[1];
		// Looks up the card of the account in the group, returning whatever the callback got after
		// idling, or null if it never ran.
		ECDevice.getECGroupManager().queryMemberCard(account, groupId, (e, m) -> found[0] = m);
		AppHost.idle(0);
		return found[0];
	}

	// ---- 11. manage: mute notifications, quit, dismiss ----

	@Test
	public void memberMutesThenQuitsAGroupAndOwnerDismissesAnother() throws Exception {
		String name = unique("检验科");
		NewChatHomeActivity home = home(1002);
		String joined = peerGroup(1003, 1002, name, false, ECGroup.Permission.AUTO_JOIN, 1);
		GroupInfoActivity info = info(openGroup(home, name));
		// Turning off notifications in the member's own settings must set the local group's
		// isnotice to 2. For a member, the dismiss button in the manage screen leaves the group:
		// the account drops out of the cloud members and the local record is gone.
		info.findViewById(R.id.selfSettingView).performClick();
		Activity setting = AppHost.follow(info);
		setting.findViewById(R.id.groupInfoSetMuteNotify).performClick();
		assertEquals(2, GroupManager.getGroupById(joined).getIsnotice());

		info.findViewById(R.id.groupManageView).performClick();
		Activity manage = AppHost.follow(info);
		manage.findViewById(R.id.groupInfoDismiss).performClick();
		AppHost.idle(0);
		assertTrue(!members(joined).contains(voip(1002)));
		assertEquals(null, GroupManager.getGroupById(joined));

		// For the owner, the same button dismisses the group: the expected toast shows, and the
		// group is gone from the cloud and from the local table.
		GroupInfoActivity own = info(createGroup(home, unique("放射科"), false));
		String groupId = GroupManager.getGroupDao().queryByName(text(own, R.id.groupNameView)).get(0).getGroupid();
		own.findViewById(R.id.groupManageView).performClick();
		AppHost.follow(own).findViewById(R.id.groupInfoDismiss).performClick();
		AppHost.idle(0);
		assertEquals("您已成功解散该群组!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, cloudGroup(groupId));
		assertEquals(null, GroupManager.getGroupById(groupId));

		// the owner dismisses a group while this member has it open: its screens close, my groups drop it
		String shut = unique("药剂科");
		String dismissed = peerGroup(1003, 1002, shut, false, ECGroup.Permission.AUTO_JOIN, 1);
		MyGroupActivity groups = myGroups(home);
		click(page(groups, 0), shut);
		// While this user has the group's info open, the peer deletes the group. The expected
		// toast must show, the info screen must finish, and the my groups list, re-laid out, must
		// no longer show the name.
		GroupInfoActivity open = info((ChattingActivity) AppHost.follow(groups));
		asPeer(1003, () -> ECDevice.getECGroupManager().deleteGroup(dismissed, (e, id) -> {
		}));
		assertEquals("群组已经被解散", ShadowToast.getTextOfLatestToast());
		assertTrue(open.isFinishing());
		assertTrue(!shows(page(groups, 0), shut));
		// and a discussion, its screen open
		String talk = unique("会诊讨论");
		String ended = peerGroup(1003, 1002, talk, true, ECGroup.Permission.AUTO_JOIN, 1);
		groups = myGroups(home);
		((View) page(groups, 1).getEmptyView()).performClick();
		AppHost.idle(0);
		click(page(groups, 1), talk);
		ChattingActivity chat = (ChattingActivity) AppHost.follow(groups);
		chat.findViewById(R.id.common_titlebar_assistant).performClick();
		Activity discussion = AppHost.follow(chat);
		// The same holds for a discussion: its info screen, open when the peer deletes it, must be
		// finishing.
		asPeer(1003, () -> ECDevice.getECGroupManager().deleteGroup(ended, (e, id) -> {
		}));
		assertTrue(discussion.isFinishing());
	}

	// ---- 8. search ----

	@Test
	public void searchFindsALocalContactAndOpensTheChat() throws Exception {
		NewChatHomeActivity home = home(1001);
		AppHost.idle(0);
		// The search screen is started from inside the tabs, hence next(). A one-character query
		// must leave exactly one contact, and tapping it must open a chat titled with that
		// contact's full name.
		home.findViewById(R.id.searchView).performClick();
		Activity search = next(home);
		((EditText) search.findViewById(R.id.searchView)).setText("刘");
		AppHost.idle(0);
		ListView contacts = (ListView) search.findViewById(R.id.contactListView);
		assertEquals(1, contacts.getAdapter().getCount());
		contacts.performItemClick(null, 0, 0);
		ChattingActivity chat = (ChattingActivity) AppHost.follow(search);
		assertEquals("刘洋", text(chat, R.id.common_titlebar_title));
	}

	// ---- 14. kick-off ----

	@Test
	public void signedInElsewhereShowsTheDialogAndReturnsToSignIn() throws Exception {
		NewChatHomeActivity home = home(1005);
		// the same account signs in on another device
		ECDevice.setOnDeviceConnectListener(null);
		ECDevice.setOnChatReceiveListener(peerDevice);
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(voip(1005));
		ECDevice.login(params);
		AppHost.idle(0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		assertEquals(LoginBindingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
