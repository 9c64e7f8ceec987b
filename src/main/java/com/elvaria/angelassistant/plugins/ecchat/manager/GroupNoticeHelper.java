/*
 * Turns SDK group notices into local notice records and readable Chinese summaries, and keeps
 * local group, member, session and message data in step with each notice. insertNoticeMessage
 * branches on the notice type, casts to the matching SDK subclass, builds a DemoGroupNotice,
 * applies database side effects, stores the notice through GroupNoticeManager and then calls
 * listeners. A lazily created singleton holds the one global listener that addListener sets and
 * notify reads. getNoticeContent separately rewrites tagged notice text into display names using
 * ContactManager, GroupMemberManager and GroupManager.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.bean.DemoGroupNotice;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroup;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage.ECGroupMessageType;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

/**
 * The four constants are the values written to a notice's confirm field; insertNoticeMessage
 * itself only ever assigns NEED_REPLAY (1) or NONEED_REPLAY (2).
 */
public class GroupNoticeHelper {
	public  final  static int   SYSTEM_MESSAGE_NEED_REPLAY = 1;
	public  final  static int   SYSTEM_MESSAGE_NONEED_REPLAY = 2;
	public  final  static int   SYSTEM_MESSAGE_THROUGH = 3;
	public  final  static int   SYSTEM_MESSAGE_REFUSE = 4;
	
	/**
	 * 系统通知回调接口
	 */
	public interface OnPushGroupNoticeMessageListener {
        /**
         * SDK收到通知消息后会回调该方法;
         * @param system  系统通知实体
         */
		void onPushGroupNoticeMessage(DemoGroupNotice system);
	}

	private OnPushGroupNoticeMessageListener mListener;
	private static GroupNoticeHelper mHelper;

	/**
	 * Created on first use; the instance only exists to hold mListener, so addListener and notify
	 * must go through this same object.
	 */
	private static GroupNoticeHelper getHelper() {  //单例
		if(mHelper == null) {
			mHelper = new GroupNoticeHelper();
		}
		return mHelper;
	}
	
	/*
	 * 注册系统通知监听
	 */
	public static void addListener(OnPushGroupNoticeMessageListener l) {
		// Only one global listener is kept: a new call replaces the previous one, and passing null
		// stops global notifications.
		getHelper().mListener = l;
	}
	
	/**
	 * Replaces the first <admin>, <member> and <groupId> tag pair with a display name. Only the
	 * first pair of each kind is parsed, but replace() swaps every copy of that exact tagged text.
	 * The member is looked up in the group that the <groupId> tag names. Null input is returned
	 * unchanged.
	 */
	public static CharSequence getNoticeContent(String envelopContent) {
		// Example: "<admin>a1</admin> 邀请 <member>m1</member> 加入 <groupId>g1</groupId>" becomes the
		// contact name of a1 (or "a1"), then m1's display name in group g1 (or "m1"), then the
		// name of g1.
		String chatingContent = envelopContent;
		if(chatingContent != null) {
			if(chatingContent.indexOf("<admin>") != -1 &&
					chatingContent.indexOf("</admin>") != -1) {
				int start = chatingContent.indexOf("<admin>");
				int end = chatingContent.indexOf("</admin>");
				String contact = chatingContent.substring(start + "<admin>".length(), end);
				LiteContacts contacts = ContactManager.getContactsById(contact);
				String str = chatingContent.substring(start, end + "</admin>".length() );
				chatingContent = chatingContent.replace(str, contacts != null ? contacts.getName() : contact);
			}
			if(chatingContent.indexOf("<member>") != -1 &&
					chatingContent.indexOf("</member>") != -1) {
				int start = chatingContent.indexOf("<member>");
				int end = chatingContent.indexOf("</member>");
				String contact = chatingContent.substring(start + "<member>".length(), end);
				// The groupId tag is read here, before the group step below replaces it, so the
				// member lookup can be scoped to the right group; with no groupId tag the lookup
				// gets a null group id.
				int groupStart = chatingContent.indexOf("<groupId>");
				int groupEnd = chatingContent.indexOf("</groupId>");
				String groupId = groupStart != -1 && groupEnd != -1 ? chatingContent.substring(groupStart + "<groupId>".length(), groupEnd) : null;
				LiteGroupMember memberByMemberId = GroupMemberManager.getMemberById(contact, groupId);
				String str = chatingContent.substring(start, end + "</member>".length() );
				chatingContent = chatingContent.replace(str, memberByMemberId != null ? memberByMemberId.getDisplayName() : contact);
			}
			
			if(chatingContent.indexOf("<groupId>") != -1 &&
					chatingContent.indexOf("</groupId>") != -1) {
				int start = chatingContent.indexOf("<groupId>");
				int end = chatingContent.indexOf("</groupId>");
				String contact = chatingContent.substring(start + "<groupId>".length(), end);
				LiteGroup ecGroup = GroupManager.getGroupById(contact);
				String str = chatingContent.substring(start, end + "</groupId>".length() );
				// 当不存在与本地群组时需要获取相关的群组
				if(ecGroup == null) {
					// The sync runs for later calls only; this call still replaces the tag with an
					// empty string because ecGroup is null.
					GroupManager.syncGroupInfo(contact);
				}
				chatingContent = chatingContent.replace(str, ecGroup != null ? ecGroup.getName() : "");
			}
		}
		return chatingContent;
	}

	/**
	 * Builds one stored notice per SDK notice: the text in msg and the confirm value are chosen by
	 * type, and several branches change local group, member, session or message data before the
	 * notice is saved and listeners are called.
	 */
	public static void insertNoticeMessage(ECGroupNoticeMessage instanceMsg,OnPushGroupNoticeMessageListener l) {
		// 组装系统消息描述
		DemoGroupNotice demoGroupNotice = new DemoGroupNotice(instanceMsg.getType().ordinal());
		String msg = "";
		int confirm = SYSTEM_MESSAGE_NONEED_REPLAY;
		ECGroupMessageType type = instanceMsg.getType();
		if(instanceMsg.isDiscuss()) {
			// 讨论组通知
			demoGroupNotice.setIsDiscuss(instanceMsg.isDiscuss());
		} else {
			demoGroupNotice.setIsDiscuss(instanceMsg.isDiscuss());
		}
		
		if (type == ECGroupMessageType.JOIN) {
			ECJoinGroupMsg joinMsg = (ECJoinGroupMsg) instanceMsg;
			
			// getMemberName may return an empty name; the message text then falls back to the raw
			// member id, while the notice keeps the empty nickname.
			String memberName = (GroupMemberManager.getMemberName(joinMsg.getMember(),
					joinMsg.getGroupId()));
			joinMsg.setNickName(memberName);
			msg = "好友 " + (TextUtils.isEmpty(memberName) ? joinMsg.getMember() : memberName) + "  加入了该群";
			demoGroupNotice.setMember(joinMsg.getMember());
			demoGroupNotice.setNickName(joinMsg.getNickName());
			demoGroupNotice.setDeclared(joinMsg.getDeclared());
			
		} else if (type == ECGroupMessageType.PROPOSE) {
			ECProposerMsg po = (ECProposerMsg) instanceMsg;
			
			confirm = SYSTEM_MESSAGE_NEED_REPLAY;
			String memberName = GroupMemberManager.getMemberName(po.getProposer(),
					po.getGroupId());
			po.setNickName(memberName);
			msg = "好友 " + (TextUtils.isEmpty(memberName) ? po.getProposer() : memberName) + " 申请加入该群"
					+ instanceMsg.getGroupName();
			demoGroupNotice.setMember(po.getProposer());
			demoGroupNotice.setNickName(po.getNickName());
			demoGroupNotice.setDeclared(po.getDeclared());
			
		} else if (type == ECGroupMessageType.INVITE) {
			ECInviterMsg invireMsg = (ECInviterMsg) instanceMsg;
			
			String memberName = GroupMemberManager.getMemberName(
					invireMsg.getAdmin(), invireMsg.getGroupId());
			
			invireMsg.setNickName(memberName);
			msg = "管理员 " + (TextUtils.isEmpty(memberName) ? invireMsg.getAdmin() : memberName) + " 邀请您加入群 "
					+ instanceMsg.getGroupName() + " ";
			
			ECGroup group = new ECGroup();
			group.setGroupId(instanceMsg.getGroupId());
			group.setName(instanceMsg.getGroupName());
			demoGroupNotice.setAuditType(type.ordinal());
			demoGroupNotice.setAdmin(invireMsg.getAdmin());
			demoGroupNotice.setNickName(invireMsg.getNickName());
			demoGroupNotice.setMember(invireMsg.getMember());
			demoGroupNotice.setConfirm(invireMsg.getConfirm());
			demoGroupNotice.setDeclared(invireMsg.getDeclared());
			// A confirm of 2 marks the invitation as needing a reply; any other value writes the
			// group (id and name only) into the local group table right away.
			if(invireMsg.getConfirm()==2){
				confirm = SYSTEM_MESSAGE_NEED_REPLAY;
				demoGroupNotice.setConfirm(confirm);
			}else{
				GroupManager.getGroupDao().updateGroup(group);
			}
		}else if(type == ECGroupMessageType.REPLY_JOIN){
			ECReplyJoinGroupMsg joinMsg = (ECReplyJoinGroupMsg) instanceMsg;
			 
			if(TextUtils.isEmpty(joinMsg.getNickName())) {
				joinMsg.setNickName(joinMsg.getMember());
			}
			// Constants.userentity must be set before notices arrive, since its VoIP account
			// decides whether the notice is about the current user.
			if(Constants.userentity.getVoipAccount().equals( joinMsg.getMember())){
				if(joinMsg.getConfirm() == 2){
					msg = "管理员通过了您的加群请求";
				}else{
					msg = "管理员拒绝了您的加群请求";
				}
				
				// Only an approved request for the current user (confirm 2) marks the group as
				// joined locally; a refusal changes no local state.
				if(joinMsg.getConfirm() == 2){
					// 设置我们已经加入该群
					GroupManager.getGroupDao().updateJoinStatus(instanceMsg.getGroupId(),true);
				}
				
			}else{
				String memberName = GroupMemberManager.getMemberName(
						joinMsg.getMember(), joinMsg.getGroupId());
				joinMsg.setNickName(memberName);
				if(joinMsg.getConfirm() == 2){
					msg = "管理员通过了" + (TextUtils.isEmpty(memberName) ? joinMsg.getMember() : memberName) + " 的加群请求";
				}else{
					msg = "管理员拒绝了" + (TextUtils.isEmpty(memberName) ? joinMsg.getMember() : memberName) + " 的加群请求";
				} 
			}
			demoGroupNotice.setMember(joinMsg.getMember());
			demoGroupNotice.setNickName(joinMsg.getNickName());
			demoGroupNotice.setConfirm(joinMsg.getConfirm());
			demoGroupNotice.setAdmin(joinMsg.getAdmin());
		}else if(type == ECGroupMessageType.REMOVE_MEMBER){
			 ECRemoveMemberMsg removeMsg = (ECRemoveMemberMsg) instanceMsg;
			// Nickname fallback: existing SDK nickname, then the local contact's nickname, then
			// the member id; the other-member branch below overwrites it again with getMemberName.
			if(TextUtils.isEmpty(removeMsg.getNickName())) {
				LiteContacts c = ContactManager.getContactsById(removeMsg.getMember());
				if(c != null) {
					removeMsg.setNickName(c.getNickname());
				} else {
					removeMsg.setNickName(removeMsg.getMember());
				}
			}
			 // A missing group name is filled from the local group table, or with the group id, so
			 // the stored notice always has some group name.
			 if(TextUtils.isEmpty(instanceMsg.getGroupName())) {
				 LiteGroup ecGroup = GroupManager.getGroupDao().query(instanceMsg.getGroupId());
				 
				 if(ecGroup != null) {
					instanceMsg.setGroupName(ecGroup.getName());
				 } else {
					instanceMsg.setGroupName(instanceMsg.getGroupId());
				 }
			 }
			
			 // When the current user is removed, the join status is cleared and the group's local
			 // info deleted; otherwise only that member's row, plus any session and messages keyed
			 // by the member id, are removed.
			 if( Constants.userentity.getVoipAccount().equals( removeMsg.getMember())){
				 //我被移除出群
				 msg = "您被管理员移除出了群";	
				 
				  String groupId = instanceMsg.getGroupId();
				  GroupManager.getGroupDao().updateJoinStatus(groupId,false);
				  GroupManager.deleteGroupInfo(groupId);
			 }else{
				 //其他成员被移除出群
				 String memberName = GroupMemberManager.getMemberName(
							removeMsg.getMember(), removeMsg.getGroupId());
				 removeMsg.setNickName(memberName);
				 
				 msg = "群成员" +(TextUtils.isEmpty(memberName) ? removeMsg.getMember() : memberName) +" 被管理员移除出了该群";
				 GroupMemberManager.getMemberDao().delete( instanceMsg.getGroupId(), removeMsg.getMember());
				 
				  SessionManager.deleteSessionById(removeMsg.getMember());
				  MessageManager.deleteMsg(removeMsg.getMember());
			 }
			 
			 demoGroupNotice.setMember(removeMsg.getMember());
			 demoGroupNotice.setNickName(removeMsg.getNickName());
		}else if(type == ECGroupMessageType.DISMISS){
			msg = "管理员解散了群";
			ECDismissGroupMsg disMsg = (ECDismissGroupMsg) instanceMsg;
			 demoGroupNotice.setAdmin(disMsg.getAdmin());
			 demoGroupNotice.setNickName(disMsg.getNickname());
			 // A dismissed group's local info is deleted whoever dismissed it, and its open screens
			 // are told.
			 GroupManager.deleteGroupInfo(disMsg.getGroupId());
			 AppContext.appContext.sendBroadcast(new Intent(LocalConstants.ACTION_GROUP_DEL).putExtra("group_id", disMsg.getGroupId()));
		}else if(type == ECGroupMessageType.QUIT){
			ECQuitGroupMsg quitMsg = (ECQuitGroupMsg) instanceMsg;
			String memberName = GroupMemberManager.getMemberName(
					quitMsg.getMember(), quitMsg.getGroupId());
			quitMsg.setNickName(memberName);
			
			quitMsg.setNickName(memberName);
			msg = "群成员"   +(TextUtils.isEmpty(memberName) ? quitMsg.getMember() : memberName)    + "退出了本群";
			
			// Group info is deleted only when the current user is the one quitting; member,
			// session and message cleanup below runs for every quit.
			if(Constants.userentity.getVoipAccount().equals(quitMsg.getMember())){
				 GroupManager.deleteGroupInfo(quitMsg.getGroupId());
			}
			demoGroupNotice.setMember(quitMsg.getMember());
			GroupMemberManager.removeLocalMember(quitMsg.getGroupId(), quitMsg.getMember());
			
			SessionManager.deleteSessionById(quitMsg.getMember());
			MessageManager.deleteMsg(quitMsg.getMember());
		}else if(type == ECGroupMessageType.REPLY_INVITE){
			ECReplyInviteGroupMsg rInviteMsg = (ECReplyInviteGroupMsg) instanceMsg;
			String memberName = GroupMemberManager.getMemberName(
					rInviteMsg.getMember(), rInviteMsg.getGroupId());
			rInviteMsg.setNickName(memberName);
			if(rInviteMsg.getConfirm() == 2){
				msg =  "管理员邀请 " + (TextUtils.isEmpty(memberName) ? rInviteMsg.getMember() : memberName) + " 加入了本群";
			}else{
				msg =  (TextUtils.isEmpty(memberName) ? rInviteMsg.getMember() : memberName) + "拒绝加入本群";
			}
			demoGroupNotice.setMember(rInviteMsg.getMember());
			demoGroupNotice.setNickName(rInviteMsg.getNickName());
			demoGroupNotice.setConfirm(rInviteMsg.getConfirm());
		}
			
	    // These shared fields are set after the type branch, so the confirm written here replaces
	    // any confirm a branch set; for example an INVITE with confirm 2 is stored with 1.
	    demoGroupNotice.setSender(instanceMsg.getSender());
		demoGroupNotice.setConfirm(confirm);
		demoGroupNotice.setDateCreate(instanceMsg.getDateCreated());
		demoGroupNotice.setContent(msg);
		demoGroupNotice.setGroupId(instanceMsg.getGroupId());
		demoGroupNotice.setGroupName(instanceMsg.getGroupName());
		//保存系统消息
		try {
			// A failed insert is only printed; listeners are still called with the unsaved notice.
			GroupNoticeManager.getInstance().gNoticeDao.insert(demoGroupNotice);
		} catch (Exception e) {
		  e.printStackTrace();
		}
		if (instanceMsg != null) {
					// The global listener is called first, then the per-call listener; an object
					// registered both ways receives the notice twice.
					getHelper().notify(demoGroupNotice);
				if(l != null) {
					l.onPushGroupNoticeMessage(demoGroupNotice);
				}
		}
	}
	
	/**
	 * 通知系统新的系统消息;
	 * @param system
	 */
	private void notify(DemoGroupNotice system) {
		// Reads the listener through the singleton, so it matches whatever addListener last
		// stored.
		if(getHelper().mListener != null) {
			getHelper().mListener.onPushGroupNoticeMessage(system);
		}
	}
}
