/*
 * A singleton that wraps the SDK group manager for group-member work (syncing, inviting, removing,
 * muting, and querying or editing member cards) and keeps a local member table through a lazily
 * created DAO. Each remote operation first refreshes the shared group manager reference from
 * SDKCoreHelper; if that reference is null, it shows a toast and stops, and otherwise it sends an
 * asynchronous request. The sync, invite, remove and mute callbacks treat error code 200 as
 * success, write the outcome to the local table, show a toast and then tell the single registered
 * synchro listener which group changed. Name and identity lookups read the local table and compare
 * accounts against the logged-in user's VoIP account.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.text.TextUtils;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.LiteGroupMemberDao;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECGroupManager.OnDeleteGroupMembersListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnForbidMemberSpeakStatusListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnInviteJoinGroupListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnModifyMemberCardListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnQueryGroupMembersListener;
import com.yuntongxun.ecsdk.ECGroupManager.OnQueryMemberCardListener;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ESpeakStatus;

import java.util.List;

public class GroupMemberManager {
	public static final String TAG = "GroupMemberService";

	private GroupMemberManager() {
	}

	/**
	 * Created on the first getInstance call; every static method below keeps its shared state
	 * (group manager, DAO, listener) on this one instance.
	 */
	private static GroupMemberManager instence = null;

	public static GroupMemberManager getInstance() {
		if (instence == null) {
			instence = new GroupMemberManager();
		}
		return instence;
	}

	/**
	 * Overwritten by getGroupManager at the start of every remote operation, so callers check it
	 * for null only after that refresh.
	 */
	private ECGroupManager mGroupManager = null;
	public LiteGroupMemberDao groupMemberDao = null;
	/**
	 * Only one listener is held: setting another replaces the previous one, and setting null stops
	 * notifications.
	 */
	private OnGroupMemberSynchroListener synchroListener = null;

	/**
	 * Double-checked lazy creation using the application context, with the DAO class object as the
	 * lock, so concurrent first calls build a single DAO.
	 */
	public static LiteGroupMemberDao getMemberDao() {
		if (getInstance().groupMemberDao == null) {
			synchronized (LiteGroupMemberDao.class) {
				if (getInstance().groupMemberDao == null) {
					getInstance().groupMemberDao = new LiteGroupMemberDao(
							AppContext.appContext);
				}
			}

		}
		return getInstance().groupMemberDao;
	}

	/**
	 * Returns null for an empty account or group id without touching the database; note that the
	 * DAO call takes the group id first and the account second.
	 */
	public static LiteGroupMember getMemberById(String account, String groupid) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(groupid))
			return null;
		return getMemberDao().getMemberByAccount(groupid, account);
	}

	/**
	 * For the logged-in user's own account, the name comes from the chat user name, and an empty
	 * or null value becomes the empty string. Any other account uses the stored member's usable
	 * name, and the result stays empty when no member is stored for that group and account.
	 */
	public synchronized static String getMemberName(String account,
			String groupid) {

		String name = "";

		if (isUserSelf(account)) {
			name = ChatUiHelper.getChatUserName();
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
		} else {
			LiteGroupMember member = getMemberById(account, groupid);
			if (member != null) {
				name = member.getUsableName();
			}
		}

		return name;
	}

	/**
	 * Fills in display name, sex and avatar on the given object in place; it does nothing for a
	 * null member or an empty account.
	 */
	public static void setMemberInfo(LiteGroupMember liteMember) {
		if (liteMember == null) {
			return;
		}
		String account = liteMember.getVoipaccount();
		if (TextUtils.isEmpty(account)) {
			return;
		}
		// The fallback lookup runs only when the display name or avatar path is empty. Contact
		// data is applied first, then any named group member stored under the account alone
		// overwrites it, so stored member data wins when both exist.
		if (TextUtils.isEmpty(liteMember.getUsableName())
				|| TextUtils.isEmpty(liteMember.getAvatarIconPath())) {
			LiteContacts contact = ContactManager.getContactsById(account);
			if (contact != null) {
				liteMember.setDisplayName(Utils.getString(contact
						.getUsableName()));
				liteMember.setMemberSex(contact.getSex());
				liteMember.setAvatarIconPath(contact.getPhoto());
			}

			// Looked up by account alone, with no group id, unlike getMemberById above, so the
			// stored record used here is not tied to the member's group.
			LiteGroupMember member = getMemberDao().getMemberById(account);

			if (member != null && !TextUtils.isEmpty(member.getUsableName())) {
				liteMember.setDisplayName(Utils.getString(member
						.getUsableName()));
				liteMember.setMemberSex(member.getMemberSex());
				liteMember.setAvatarIconPath(member.getAvatarIconPath());
			}
		}
	}

	/**
	 * True only when a logged-in user exists, both accounts are non-empty and they are equal under
	 * case-sensitive String.equals; for example, "1001" and "1001" give true, and an empty userId
	 * gives false.
	 */
	public static boolean isUserSelf(String userId) {
		boolean isSelf = false;
		if (Constants.userentity != null && !TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(Constants.userentity.getVoipAccount())) {
			isSelf = Constants.userentity.getVoipAccount().equals(userId) ? true
					: false;
		}
		return isSelf;
	}

	/**
	 * Same comparison as the String overload, but it reads the account from the member and returns
	 * false for a null member.
	 */
	public static boolean isUserSelf(LiteGroupMember user) {
		boolean isSelf = false;
		if (Constants.userentity != null && user != null
				&& !TextUtils.isEmpty(Constants.userentity.getVoipAccount())
				&& !TextUtils.isEmpty(user.getVoipaccount())) {
			isSelf = Constants.userentity.getVoipAccount().equals(
					user.getVoipaccount()) ? true : false;
		}
		return isSelf;
	}

	public static void synsGroupMember(final String groupid) {
		if (TextUtils.isEmpty(groupid)) {
			return;
		}
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("更新群组成员失败, 请稍后重试!");
			return;
		}

		// The query is asynchronous; the local table changes only inside the callback.
		getInstance().mGroupManager.queryGroupMembers(groupid,
				new OnQueryGroupMembersListener() {
					@Override
					public void onQueryGroupMembersComplete(ECError error,
							List<ECGroupMember> members) {
						// On failure, the local table is left untouched, but the listener is still
						// notified below.
						if (!getInstance().isSuccess(error)) {
							ToastUtil.showMessage("更新群组成员失败, 请稍后重试!");
						} else if (members == null || members.isEmpty()) {
							// A null or empty member list from a successful query deletes every
							// locally stored member of this group, so the local table mirrors an empty result.
							getMemberDao().delete(groupid);
						} else {
							// Each non-null member is built from the SDK data, then given the
							// local contact record for its account, and then written through the
							// DAO's update.
							for (ECGroupMember groupmember : members) {
								if (groupmember == null) {
									continue;
								}
								LiteGroupMember liteMember = new LiteGroupMember();
								liteMember.update(groupmember);

								LiteContacts contacts = ContactManager
										.getContactDao().query(
												groupmember.getVoipAccount());
								liteMember.update(contacts);

								getMemberDao().update(liteMember);
							}
						}
						// Runs for failure, empty and non-empty results alike, so listeners
						// refresh after every sync attempt.
						getInstance().notify(groupid);
					}

					public void onComplete(ECError arg0) {
					}
				});
	}

	/**
	 * Convenience overload with a built-in callback. When confirm is 1, the returned accounts are
	 * stored locally at once and a success toast is shown; any other value shows the resource
	 * message and stores nothing.
	 */
	public static void inviteMembers(final String groupId, String reason,
			final int confirm, final String[] member) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
			return;
		}
		inviteMembers(groupId, reason, confirm, member,
				new OnInviteJoinGroupListener() {

					@Override
					public void onInviteJoinGroupComplete(ECError error,
							String groupId, String[] members) {
						if (getInstance().isSuccess(error)) {
							if (confirm == 1) {
								getMemberDao().insertGroupMembers(groupId,
										members);
								ToastUtil.showMessage("邀请成员成功!");
							} else {
								ToastUtil
										.showMessage(R.string.str_group_member_invate_sucess);
							}
						} else {
							// On this path error is non-null, because isSuccess has already
							// dereferenced it.
							ToastUtil.showMessage("邀请成员失败: "
									+ error.errorMsg + ", " + error.errorCode);
						}
						// Notifies for both success and failure, using the group id echoed back by
						// the SDK.
						getInstance().notify(groupId);
					}

					public void onComplete(ECError error) {

					}
				});

	}

	/**
	 * Reads the listener through getInstance rather than this, which is the same object because
	 * there is only one instance.
	 */
	private void notify(String groupid) {
		if (getInstance().synchroListener != null) {
			getInstance().synchroListener.onSynchroGroupMember(groupid);
		}
	}

	/**
	 * Hands the caller's listener straight to the SDK, so nothing is stored locally and no synchro
	 * listener is notified unless that listener does it; the SDK call takes the members before
	 * confirm.
	 */
	public static void inviteMembers(final String groupId, String reason,
			final int confirm, final String[] member,
			OnInviteJoinGroupListener listener) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
			return;
		}
		getInstance().mGroupManager.inviteJoinGroup(groupId, reason, member,
				confirm, listener);
	}

	/**
	 * Deletes only the local rows for the group; no request reaches the server.
	 */
	public static void removeLocalMember(String groupId) {
		getMemberDao().delete(groupId);
	}

	/**
	 * Local-only removal of one member row for the group.
	 */
	public static void removeLocalMember(String groupId, String member) {
		getMemberDao().delete(groupId, member);
	}

	/**
	 * 从群组中移除群成员
	 * 
	 * @param groupid
	 *            群ID
	 * @param member
	 *            被移除的群成员
	 */
	public static void removerMember(String groupid, String member) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
			return;
		}

		getInstance().mGroupManager.deleteGroupMember(groupid, member,
				new OnDeleteGroupMembersListener() {
					@Override
					public void onDeleteGroupMembersComplete(ECError error,
							String groupId, String members) {
						if (getInstance().isSuccess(error)) {
							// Uses the group id and member string echoed by the callback, not the
							// method arguments.
							getMemberDao().delete(groupId, members);
							ToastUtil.showMessage("移除成员成功!");
						} else {
							ToastUtil.showMessage("移除成员失败: " + error.errorMsg
									+ ", " + error.errorCode);
						}

						getInstance().notify(groupId);
					}

					public void onComplete(ECError arg0) {
					}
				});
	}

	/**
	 * 禁言群成员
	 * 
	 * @param groupId
	 *            群ID
	 * @param member
	 *            禁言的群成员
	 * @param enabled
	 *            禁言 True, 取消禁言 False
	 */
	public static void forbidMemberSpeakStatus(final String groupId,
			final String member, final boolean enabled) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
			return;
		}
		ESpeakStatus status = new ESpeakStatus();
		// enabled true sends operation 2 and false sends 1, matching the true/false meaning in the
		// method's doc comment.
		status.setOperation(enabled ? 2 : 1);
		getInstance().mGroupManager.forbidMemberSpeakStatus(groupId, member,
				status, new OnForbidMemberSpeakStatusListener() {
					@Override
					public void onForbidMemberSpeakStatusComplete(ECError error,
							String groupId, String member) {
						if (getInstance().isSuccess(error)) {
							// The local speak state changes only after the server confirms, so a
							// failed request leaves the table and the UI state unchanged.
							getMemberDao().updateMemberSpeakState(groupId,
									member, enabled);
							if (enabled) {
								ToastUtil.showMessage(member + " 成员已被设置禁言!");
							} else {
								ToastUtil.showMessage(member + " 成员已被取消禁言!");
							}
						} else {
							ToastUtil.showMessage("设置禁言失败: " + error.errorMsg
									+ ", " + error.errorCode);
						}
						getInstance().notify(groupId);
					}

					public void onComplete(ECError arg0) {
					}
				});
	}

	public static void queryGroupMemberCard(final String groupId,
			String member) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
			return;
		}
		// The SDK call takes the member account first and the group id second, the reverse of this
		// method's parameters.
		getInstance().mGroupManager.queryMemberCard(member, groupId,
				new OnQueryMemberCardListener() {
					@Override
					public void onQueryMemberCardComplete(ECError error,
							ECGroupMember card) {
						if (getInstance().isSuccess(error)) {
						}
					}

					public void onComplete(ECError arg0) {

					}
				});
	}

	/**
	 * 修改群成员名片信息
	 * 
	 * @param groupId
	 *            修改的群ID
	 * @param member
	 *            被修改的会员帐号
	 * @param displayName
	 *            名片上的名字
	 * @param sex
	 *            性别
	 * @param remark
	 *            备注
	 * @param tel
	 *            电话
	 */
	public static void modifyGroupMemberCard(String groupId, String member,
			String displayName, int sex, String remark, String tel) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
			return;
		}
		// The card is built from the arguments, with the group id set as the card's owning group.
		ECGroupMember memberCard = new ECGroupMember();
		memberCard.setBelong(groupId);
		memberCard.setVoipAccount(member);
		memberCard.setDisplayName(displayName);
		memberCard.setSex(sex);
		memberCard.setRemark(remark);
		memberCard.setTel(tel);
		getInstance().mGroupManager.modifyMemberCard(memberCard,
				new OnModifyMemberCardListener() {
					@Override
					public void onModifyMemberCardComplete(ECError error,
							ECGroupMember card) {
						if (getInstance().isSuccess(error)) {
						}
					}

					public void onComplete(ECError arg0) {
					}
				});
	}

	/**
	 * 设置群消息接收状态
	 * 
	 * @param groupid
	 *            接收消息的群ID
	 */
	public static void setGroupMessageOption(String groupid) {
		getGroupManager();
		if (getInstance().mGroupManager == null) {
			ToastUtil.showMessage("群组操作请求失败, 请稍后重试!");
		}
	}

	/**
	 * Success means exactly error code 200; error must be non-null because it is dereferenced.
	 */
	private boolean isSuccess(ECError error) {
		return error.errorCode == 200;
	}

	/**
	 * Returns nothing; callers must read mGroupManager afterwards to learn whether the SDK
	 * supplied a manager.
	 */
	private static void getGroupManager() {
		getInstance().mGroupManager = SDKCoreHelper.getECGroupManager();
	}

	/**
	 * Replaces any previously registered listener; there is no list of listeners.
	 */
	public static void setOnGroupMemberSynchroListener(
			OnGroupMemberSynchroListener listerner) {
		getInstance().synchroListener = listerner;
	}

	/**
	 * Called with the group id after the sync, invite, remove and mute callbacks finish, whether
	 * the request succeeded or failed.
	 */
	public interface OnGroupMemberSynchroListener {
		void onSynchroGroupMember(String groupid);
	}
}
