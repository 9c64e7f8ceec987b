// Stand-in for the Yuntongxun IM SDK's ECGroupManager: groups, members, join requests and
// invitations kept by the in-process cloud (ECCloud). Every change sends the matching group notice
// to the accounts it concerns; every call answers on the main thread, with errorCode 200 on success.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.ESpeakStatus;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class ECGroupManager {
	public enum Target {ALL}

	public interface OnCreateGroupListener {
		void onCreateGroupComplete(ECError error, ECGroup group);
	}

	public interface OnGetGroupDetailListener {
		void onGetGroupDetailComplete(ECError error, ECGroup group);
	}

	public interface OnQueryOwnGroupsListener {
		void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
	}

	public interface OnSearchPublicGroupsListener {
		void onSearchPublicGroupsComplete(ECError error, List<ECGroup> groups);
	}

	public interface OnJoinGroupListener {
		void onJoinGroupComplete(ECError error, String groupId);
	}

	public interface OnQuitGroupListener {
		void onQuitGroupComplete(ECError error, String groupId);
	}

	public interface OnDeleteGroupListener {
		void onDeleteGroupComplete(ECError error, String groupId);
	}

	public interface OnModifyGroupListener {
		void onModifyGroupComplete(ECError error, ECGroup group);
	}

	public interface OnAckJoinGroupRequestListener {
		void onAckJoinGroupRequestComplete(ECError error, String groupId, String member);
	}

	public interface OnAckInviteJoinGroupRequestListener {
		void onAckInviteJoinGroupRequestComplete(ECError error, String groupId);
	}

	public interface OnSetGroupMessageOptionListener {
		void onSetGroupMessageOptionComplete(ECError error, String groupId);
	}

	public interface OnQueryGroupMembersListener {
		void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
	}

	public interface OnInviteJoinGroupListener {
		void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
	}

	public interface OnDeleteGroupMembersListener {
		void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
	}

	public interface OnForbidMemberSpeakStatusListener {
		void onForbidMemberSpeakStatusComplete(ECError error, String groupId, String member);
	}

	public interface OnQueryMemberCardListener {
		void onQueryMemberCardComplete(ECError error, ECGroupMember member);
	}

	public interface OnModifyMemberCardListener {
		void onModifyMemberCardComplete(ECError error, ECGroupMember member);
	}

	/** A call the cloud refuses, with the error it answers. */
	private static final class Refused extends Exception {
		final ECError error;

		Refused(int code, String msg) {
			super(msg);
			error = new ECError(code, msg);
		}
	}

	private interface Op<T> {
		T run() throws Refused;
	}

	ECGroupManager() {
	}

	/** Runs op on the cloud, then answers on the main thread with its result or its refusal. */
	private static <T> void call(Op<T> op, BiConsumer<ECError, T> callback) {
		// Unlike the SDK, whose calls go to its server and answer later, this stub runs op at once
		// on the caller's thread while holding the ECCloud lock, so every change to the cloud's
		// state happens one call at a time; only the callback is posted to the main thread.
		ECError error = ECCloud.ok();
		T value = null;
		synchronized (ECCloud.class) {
			try {
				value = op.run();
			} catch (Refused refused) {
				error = refused.error;
			}
		}
		final ECError e = error;
		final T v = value;
		ECCloud.post(() -> callback.accept(e, v));
	}

	private static String me() throws Refused {
		if (ECCloud.account == null) {
			throw new Refused(ECCloud.NOT_LOGGED_IN, "未登录");
		}
		return ECCloud.account;
	}

	private static ECCloud.Room room(String groupId) throws Refused {
		ECCloud.Room room = ECCloud.rooms.get(groupId);
		if (room == null) {
			throw new Refused(ECCloud.NOT_FOUND, "群组不存在");
		}
		return room;
	}

	private static ECCloud.Room owned(String groupId) throws Refused {
		ECCloud.Room room = room(groupId);
		if (!me().equals(room.group.getOwner())) {
			throw new Refused(ECCloud.FORBIDDEN, "只有群主可以操作");
		}
		return room;
	}

	private static ECGroupMember member(ECCloud.Room room, String account) throws Refused {
		ECGroupMember member = room.members.get(account);
		if (member == null) {
			throw new Refused(ECCloud.NOT_FOUND, "不是群组成员");
		}
		return member;
	}

	private static List<String> plus(Collection<String> accounts, String account) {
		List<String> list = new ArrayList<String>(accounts);
		if (!list.contains(account)) {
			list.add(account);
		}
		return list;
	}

	/** Sends each account but the acting one its own copy of the notice. */
	private static void notice(ECCloud.Room room, Collection<String> to, Supplier<ECGroupNoticeMessage> make) {
		for (String account : new ArrayList<String>(to)) {
			if (!account.equals(ECCloud.account)) {
				ECCloud.deliver(account, make.get().setGroup(room.group, ECCloud.account));
			}
		}
	}

	public void createGroup(final ECGroup group, final OnCreateGroupListener l) {
		call(() -> {
			String me = me();
			if (group == null || TextUtils.isEmpty(group.getName())) {
				throw new Refused(ECCloud.BAD_REQUEST, "群组名称不能为空");
			}
			ECGroup created = group.clone();
			// This stub numbers groups from its own counter in process memory, whereas the SDK
			// gets each id from its server. lastGroupId starts at 8000000, so the first group made
			// after start gets "g8000001" and the next "g8000002", and the count starts over in
			// each new process. ECChatManager treats any id that begins with "g" as a group.
			created.setGroupId("g" + ++ECCloud.lastGroupId);
			created.setOwner(me);
			if (created.getScope() == null) {
				created.setScope(ECGroup.Scope.NORMAL);
			}
			if (created.getPermission() == null) {
				created.setPermission(ECGroup.Permission.AUTO_JOIN);
			}
			ECCloud.Room room = new ECCloud.Room(created);
			room.add(me, 1);
			ECCloud.rooms.put(created.getGroupId(), room);
			return room.snapshot();
		}, l::onCreateGroupComplete);
	}

	public void getGroupDetail(final String groupId, final OnGetGroupDetailListener l) {
		call(() -> room(groupId).snapshot(), l::onGetGroupDetailComplete);
	}

	public void queryOwnGroups(Target target, final OnQueryOwnGroupsListener l) {
		call(() -> {
			String me = me();
			List<ECGroup> groups = new ArrayList<ECGroup>();
			for (ECCloud.Room room : ECCloud.rooms.values()) {
				if (room.members.containsKey(me)) {
					groups.add(room.snapshot());
				}
			}
			return groups;
		}, l::onQueryOwnGroupsComplete);
	}

	/** By group id: that group; by name: every group whose name holds the keywords. */
	public void searchPublicGroups(final ECGroupMatch match, final OnSearchPublicGroupsListener l) {
		call(() -> {
			String keywords = match.getkeywords() == null ? "" : match.getkeywords();
			List<ECGroup> groups = new ArrayList<ECGroup>();
			for (ECCloud.Room room : ECCloud.rooms.values()) {
				if (match.getSearchType() == ECGroupMatch.SearchType.GROUPID
						? room.group.getGroupId().equals(keywords)
						: room.group.getName().contains(keywords)) {
					groups.add(room.snapshot());
				}
			}
			return groups;
		}, l::onSearchPublicGroupsComplete);
	}

	/** Joins an AUTO_JOIN group at once; for NEED_AUTH asks the owner, who answers with ackJoinGroupRequest. */
	public void joinGroup(final String groupId, final String declare, final OnJoinGroupListener l) {
		call(() -> {
			String me = me();
			ECCloud.Room room = room(groupId);
			if (room.members.containsKey(me)) {
				throw new Refused(ECCloud.ALREADY_JOINED, "已经是群组成员");
			}
			if (room.group.getPermission() == ECGroup.Permission.AUTO_JOIN) {
				room.add(me, 2);
				notice(room, room.members.keySet(), () -> new ECJoinGroupMsg(me, declare));
			} else {
				room.proposals.put(me, declare);
				notice(room, Collections.singleton(room.group.getOwner()), () -> new ECProposerMsg(me, declare));
			}
			return groupId;
		}, (e, v) -> l.onJoinGroupComplete(e, groupId));
	}

	/** Leaves the group; an owner who leaves hands the group to the next member, the last one ends it. */
	public void quitGroup(final String groupId, final OnQuitGroupListener l) {
		call(() -> {
			String me = me();
			ECCloud.Room room = room(groupId);
			member(room, me);
			room.members.remove(me);
			if (room.members.isEmpty()) {
				ECCloud.rooms.remove(groupId);
			} else if (me.equals(room.group.getOwner())) {
				ECGroupMember heir = room.members.values().iterator().next();
				heir.setRole(1);
				room.group.setOwner(heir.getVoipAccount());
			}
			notice(room, room.members.keySet(), () -> new ECQuitGroupMsg(me));
			return groupId;
		}, (e, v) -> l.onQuitGroupComplete(e, groupId));
	}

	public void deleteGroup(final String groupId, final OnDeleteGroupListener l) {
		call(() -> {
			ECCloud.Room room = owned(groupId);
			ECCloud.rooms.remove(groupId);
			String admin = me();
			String nickname = room.members.get(admin).getDisplayName();
			notice(room, room.members.keySet(), () -> new ECDismissGroupMsg(admin, nickname));
			return groupId;
		}, (e, v) -> l.onDeleteGroupComplete(e, groupId));
	}

	/** The owner, or any member of a discussion group, changes name, notice, permission and place. */
	public void modifyGroup(final ECGroup group, final OnModifyGroupListener l) {
		call(() -> {
			ECCloud.Room room = room(group.getGroupId());
			ECGroup stored = room.group;
			if (!me().equals(stored.getOwner()) && !(stored.isDiscuss() && room.members.containsKey(me()))) {
				throw new Refused(ECCloud.FORBIDDEN, "只有群主可以修改群组信息");
			}
			if (group.getName() != null) {
				stored.setName(group.getName());
			}
			if (group.getDeclare() != null) {
				stored.setDeclare(group.getDeclare());
			}
			if (group.getPermission() != null) {
				stored.setPermission(group.getPermission());
			}
			if (group.getProvince() != null) {
				stored.setProvince(group.getProvince());
			}
			if (group.getCity() != null) {
				stored.setCity(group.getCity());
			}
			return room.snapshot();
		}, l::onModifyGroupComplete);
	}

	/** The owner answers a join request; the applicant and the members hear of it. */
	public void ackJoinGroupRequest(final String groupId, final String member, final ECAckType type,
			final OnAckJoinGroupRequestListener l) {
		call(() -> {
			ECCloud.Room room = owned(groupId);
			if (room.proposals.remove(member) == null) {
				throw new Refused(ECCloud.NOT_FOUND, "没有该加群申请");
			}
			boolean agree = type == ECAckType.AGREE;
			if (agree) {
				room.add(member, 2);
			}
			String admin = me();
			notice(room, plus(room.members.keySet(), member), () -> new ECReplyJoinGroupMsg(admin, member, agree ? 2 : 1));
			return member;
		}, (e, v) -> l.onAckJoinGroupRequestComplete(e, groupId, member));
	}

	/** The invitee answers an invitation of inviter; the inviter, and on joining the members, hear of it. */
	public void ackInviteJoinGroupRequest(final String groupId, final ECAckType type, final String inviter,
			final OnAckInviteJoinGroupRequestListener l) {
		call(() -> {
			String me = me();
			ECCloud.Room room = room(groupId);
			if (inviter == null || !inviter.equals(room.invitations.get(me))) {
				throw new Refused(ECCloud.NOT_FOUND, "没有该邀请");
			}
			room.invitations.remove(me);
			boolean agree = type == ECAckType.AGREE;
			if (agree) {
				room.add(me, 2);
			}
			notice(room, agree ? room.members.keySet() : Collections.singleton(inviter),
					() -> new ECReplyInviteGroupMsg(me, agree ? 2 : 1));
			return groupId;
		}, (e, v) -> l.onAckInviteJoinGroupRequestComplete(e, groupId));
	}

	/**
	 * The option's settings are never stored or applied in this stub, whereas the SDK sets the
	 * group's message option. The call only checks that the group exists and that the caller is
	 * one of its members, then answers with the group id.
	 */
	public void setGroupMessageOption(final ECGroupOption option, final OnSetGroupMessageOptionListener l) {
		call(() -> member(room(option.getGroupId()), me()), (e, v) -> l.onSetGroupMessageOptionComplete(e, option.getGroupId()));
	}

	public void queryGroupMembers(final String groupId, final OnQueryGroupMembersListener l) {
		call(() -> {
			List<ECGroupMember> members = new ArrayList<ECGroupMember>();
			for (ECGroupMember member : room(groupId).members.values()) {
				members.add(member.clone());
			}
			return members;
		}, l::onQueryGroupMembersComplete);
	}

	/** A member invites accounts: confirm 1 adds them at once, otherwise each must accept. */
	public void inviteJoinGroup(final String groupId, final String reason, final String[] members, final int confirm,
			final OnInviteJoinGroupListener l) {
		call(() -> {
			String me = me();
			ECCloud.Room room = room(groupId);
			if (!room.members.containsKey(me)) {
				throw new Refused(ECCloud.FORBIDDEN, "您不是该群组成员");
			}
			if (members == null) {
				throw new Refused(ECCloud.BAD_REQUEST, "没有被邀请的成员");
			}
			for (String member : members) {
				if (member == null || room.members.containsKey(member)) {
					continue;
				}
				if (confirm == 1) {
					notice(room, room.members.keySet(), () -> new ECJoinGroupMsg(member, reason));
					room.add(member, 2);
				} else {
					room.invitations.put(member, me);
				}
				notice(room, Collections.singleton(member), () -> new ECInviterMsg(me, member, confirm == 1 ? 1 : 2, reason));
			}
			return members;
		}, (e, v) -> l.onInviteJoinGroupComplete(e, groupId, members));
	}

	public void deleteGroupMember(final String groupId, final String member, final OnDeleteGroupMembersListener l) {
		call(() -> {
			ECCloud.Room room = owned(groupId);
			if (member(room, member).getRole() == 1) {
				throw new Refused(ECCloud.FORBIDDEN, "不能移除群主");
			}
			room.members.remove(member);
			notice(room, plus(room.members.keySet(), member), () -> new ECRemoveMemberMsg(member));
			return member;
		}, (e, v) -> l.onDeleteGroupMembersComplete(e, groupId, member));
	}

	/** The owner forbids (operation 2) or allows again (operation 1) a member to speak in the group. */
	public void forbidMemberSpeakStatus(final String groupId, final String member, final ESpeakStatus status,
			final OnForbidMemberSpeakStatusListener l) {
		call(() -> {
			member(owned(groupId), member).setBan(status.getOperation() == 2);
			return member;
		}, (e, v) -> l.onForbidMemberSpeakStatusComplete(e, groupId, member));
	}

	public void queryMemberCard(final String member, final String groupId, final OnQueryMemberCardListener l) {
		call(() -> member(room(groupId), member).clone(), l::onQueryMemberCardComplete);
	}

	/** A member changes its own card, or the owner any member's. */
	public void modifyMemberCard(final ECGroupMember card, final OnModifyMemberCardListener l) {
		call(() -> {
			ECCloud.Room room = room(card.getBelong());
			ECGroupMember member = member(room, card.getVoipAccount());
			if (!me().equals(card.getVoipAccount()) && !me().equals(room.group.getOwner())) {
				throw new Refused(ECCloud.FORBIDDEN, "只能修改自己的名片");
			}
			member.setDisplayName(card.getDisplayName());
			member.setSex(card.getSex());
			member.setRemark(card.getRemark());
			member.setTel(card.getTel());
			return member.clone();
		}, l::onModifyMemberCardComplete);
	}
}
