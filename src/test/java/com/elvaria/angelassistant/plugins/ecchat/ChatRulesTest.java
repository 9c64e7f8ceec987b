/*
 * Exercises the ecchat plugin's chat input and group forms under Robolectric, against the backend
 * that AppHost starts once per class. Each test first calls login, which replaces the shared
 * static Constants.userentity and initialises SDKCoreHelper. tearDown logs out and drains the
 * looper, so the next test starts signed out. contact builds LiteContacts through Gson from the
 * endpoint's field names. The tests launch activities with LiteContacts or LiteGroup extras, click
 * their views and then read toasts, dialogs and list adapters.
 */
package com.elvaria.angelassistant.plugins.ecchat;

import static org.junit.Assert.assertEquals;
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
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.group.CreateGroupActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupQueryDetailActivity;
import com.elvaria.angelassistant.plugins.ecchat.group.GroupQueryListActivity;
import com.elvaria.angelassistant.plugins.ecchat.view.MessageEditor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.im.ECGroup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The rules and error paths that the chat jobs rest on: input and group forms. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/**
	 * Runs after every test. It logs out, then idle(0) runs callbacks still queued, so none of
	 * them reach the next test's user.
	 */
	@After
	public void tearDown() {
		SDKCoreHelper.logout();
		AppHost.idle(0);
	}

	/** The account signs in to the IM stand-in as the app does after its profile is loaded. */
	static void login(String account, String name) {
		// Replaces the global user. The id stays 1 while each test passes its own account, so no
		// two tests sign in with the same one.
		Constants.userentity = new UserEntity();
		Constants.userentity.id = 1L;
		Constants.userentity.name = name;
		Constants.userentity.setVoipAccount(account);
		// Initialises the SDK only after the user is filled in; idle(0) lets the sign-in's posted
		// work finish before the caller goes on.
		SDKCoreHelper.onInitialSdk(RuntimeEnvironment.getApplication());
		AppHost.idle(0);
	}

	/** As the contacts endpoint's JSON is read. */
	static LiteContacts contact(String contactid, String name, String depId, String depName) {
		// The property names are the keys Gson maps onto LiteContacts. A null department is added
		// as a JSON null, which leaves that field null.
		JsonObject json = new JsonObject();
		json.addProperty("contactid", contactid);
		json.addProperty("name", name);
		json.addProperty("hospitalDepartmentId", depId);
		json.addProperty("hospitalDepartmentName", depName);
		return new Gson().fromJson(json, LiteContacts.class);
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
		// The swapper is clicked once before sending. After the send the editor must be visible,
		// and one more click must show the recorder, so the swapper's state has to agree with the
		// screen.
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
		// No group name has been entered, so creation must stop at a toast and leave the activity
		// open.
		create.findViewById(R.id.startCreateGroup).performClick();
		AppHost.idle(0);
		assertEquals("群组名称不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(!create.isFinishing());

		ECGroup group = new ECGroup();
		group.setGroupId("g7000001");
		group.setName("审核群");
		// With this permission the detail page asks for a join reason in a dialog.
		group.setPermission(ECGroup.Permission.NEED_AUTH);
		Intent intent = new Intent().putExtra("LiteGroup", new LiteGroup(group));
		Activity detail = AppHost.launch(GroupQueryDetailActivity.class, intent);
		detail.findViewById(R.id.groupInfoApplyJoin).performClick();
		// Confirms with the reason left empty. The hint toast appears and the same dialog must
		// still be showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureOK).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_hint_group_set_join_reson),
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void groupDetailShowsItsIdAndAnOwnerOutsideTheContactsByAccount() {
		login("86100000000071", "郑医生");
		ECGroup group = new ECGroup();
		group.setGroupId("g7000002");
		group.setName("外院会诊群");
		// No contacts are loaded, so this owner can't be matched to a name and the view falls back
		// to the account itself.
		group.setOwner("86100000000072");
		Activity detail = AppHost.launch(GroupQueryDetailActivity.class, new Intent().putExtra("LiteGroup", new LiteGroup(group)));
		// The id is shown after the label, with a single space between them.
		assertEquals("群组ID g7000002", AppHost.text(detail, R.id.groupIdView));
		assertEquals("86100000000072", AppHost.text(detail, R.id.groupOwnerNameView));
	}

	@Test
	public void groupQueryStartingWithGFindsByIdAndOtherTextByName() {
		login("86100000000061", "吴医生");
		// A one-element array, because the lambda below can only capture an effectively final
		// local; the callback stores the id the group manager assigns.
		String[] id = new String[1];
		ECGroup group = new ECGroup();
		group.setName("g组病例讨论");
		// The callback ignores its error argument and runs only once the looper idles on the next
		// line.
		ECDevice.getECGroupManager().createGroup(group, (e, g) -> id[0] = g.getGroupId());
		AppHost.idle(0);
		Activity query = AppHost.launch(GroupQueryListActivity.class, new Intent());
		EditText search = (EditText) query.findViewById(R.id.searchView);
		ListView list = (ListView) query.findViewById(R.id.queryListView);
		// Setting the text triggers the search, and idle(0) lets the results reach the adapter
		// before exactly one match is required.
		search.setText(id[0]);
		AppHost.idle(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(id[0], ((LiteGroup) list.getAdapter().getItem(0)).getGroupid());
		// This query is part of the name without its leading "g", and the first result must be the
		// group found by that name.
		search.setText("组病例");
		AppHost.idle(0);
		assertEquals("g组病例讨论", ((LiteGroup) list.getAdapter().getItem(0)).getName());
	}
}
