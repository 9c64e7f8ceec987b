/*
 * Holds a lazily created singleton that owns the DAO for stored group notices; GroupNoticeHelper
 * writes notices through the public gNoticeDao field. getNoticeContent maps an SDK notice's type
 * name to a fixed Chinese description, returning an empty string for a null notice, for several
 * listed types and for any name not listed.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.text.TextUtils;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.GroupNoticeDao;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * 群组通知服务类
 *
 */
public class GroupNoticeManager {

	
	private static GroupNoticeManager instance = null;
	
	public  GroupNoticeDao gNoticeDao = null;
	
	public GroupNoticeManager(){
		// The DAO is built on the application-wide context, so the manager can be created from any
		// caller without a context argument.
		gNoticeDao = new GroupNoticeDao(AppContext.appContext);
	}
	/**
	 * 获取群组通知的单例
	 * @return 
	 */
	public static GroupNoticeManager getInstance(){
		if(instance == null){
			instance = new GroupNoticeManager();
		}
		return instance;
	}
	 
	
	/**
	 * 获取群组通知消息内容
	 * @param notice
	 * @return
	 */
	public String getNoticeContent(ECGroupNoticeMessage notice ){
		String msgContent = "";
		
		if(notice == null){
			return msgContent;
		}
		
		
		String groupId = notice.getGroupId();
		String groupName = notice.getGroupName();
		// getType() must not return null, as name() is called on it directly.
		String optType = notice.getType().name();
		String sender = notice.getSender();
		
		
			if(TextUtils.isEmpty(optType)){
							msgContent = "";
			}
		
					// Matching is on the enum constant's name string; a name not in this chain
					// leaves msgContent as the initial empty string.
					if(optType.equals("APPLY_JOIN")){
					
								msgContent = "";
					
				}else if(optType.equals("DISMISS")){
					
							msgContent = "";
						
				}else if(optType.equals("INVITE")){
					
							msgContent = "群组管理员邀请用户加入群组 - ";
					
				}else if(optType.equals("JOIN")){
					
							msgContent = "";
					
				}else if(optType.equals("QUIT")){
					
							msgContent = "群组成员主动退出群组 ";
					
				}else if(optType.equals("REMOVEMEMBER")){
					
							msgContent = "群组管理员删除成员";
					
				}else if(optType.equals("REPLY_GROUP_APPLY")){ 
					 
							msgContent = "";
					
				}else if(optType.equals("REPLY_INVITE")){
					 
							msgContent = "用户通过或拒绝群组管理员邀请加入群组的邀请";
				}
		
		 
		return msgContent;
	}

	
}
