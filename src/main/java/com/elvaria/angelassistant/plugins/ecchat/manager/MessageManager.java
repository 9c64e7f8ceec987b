/*
 * Wraps the SDK chat manager for sending messages and owns the local message DAO, both reached
 * through one lazily created singleton. sendECMessage refreshes the chat manager before each send
 * and routes results through SendMessageReport to the single OnMessageReportListener. Static
 * helpers fill missing sender details from contacts and group members, build one-line summaries of
 * messages, and delete stored messages.
 */
package com.elvaria.angelassistant.plugins.ecchat.manager;

import android.text.TextUtils;

import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.plugins.ecchat.adapter.item.SuperChattingMessageItem;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteContacts;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteGroupMember;
import com.elvaria.angelassistant.plugins.ecchat.bean.LiteMessage;
import com.elvaria.angelassistant.plugins.ecchat.core.SDKCoreHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.DBHandleHelper;
import com.elvaria.angelassistant.plugins.ecchat.database.dao.MessageDao;
import com.elvaria.angelassistant.plugins.ecchat.kits.ChatUiHelper;
import com.elvaria.angelassistant.utils.LogUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 聊天会话服务类
 *
 */
public class MessageManager {

	
	private static MessageManager instance = null;
	/**
	 * One SendMessageReport is shared by every send, so every completion reaches the same
	 * reportListener.
	 */
	private SendMessageReport sendReport =null;
	private ECChatManager chatManager = null;
	
	/**
	 * 消息回执监听
	 *
	 */
	public interface OnMessageReportListener{
		
		/**
		 * 消息回执
		 * @param error
		 * @param msg
		 */
		void onMessageReport(ECError error,ECMessage msg);
	}
	
	/**
	 * Only one report listener is held; setting a new one replaces the old.
	 */
	private OnMessageReportListener reportListener = null;
	
	private  MessageDao  messageDao = null;
	
	/**
	 * 自定义发送消息监听
	 *
	 */
	public class SendMessageReport  implements ECChatManager.OnSendMessageListener{

		/**
		 * 更新上传进度
		 */
		@Override
		public void onProgress(String msgId, int totalByte, int progressByte) {
			LogUtil.i("chatting", "sml-progress:"+progressByte);
			
			
		}

		/**
		 * 消息发送完成回调
		 */
		@Override
		public void onSendMessageComplete(ECError error, ECMessage message) {
			LogUtil.i("chatting", "sml-error: "+error.errorMsg);
			// Reports are forwarded only when both a message and a listener exist; otherwise
			// completion is just logged.
			if(message != null && reportListener!=null){
				reportListener.onMessageReport(error, message);
			}
			
		}

		public void onProgress(int totalByte, int progressByte) {
			
		}

		/**
		 * 消息发送完成
		 */
		public void onComplete(ECError error) {
			// 发送完成
			LogUtil.i("chatting", "sml-error: "+error.errorMsg);
			
		}
		
	}
	
	
	public MessageManager(){
		// The chat manager read here can be null; checkManager reads it again before each send.
		this.chatManager = SDKCoreHelper.getECChatManager();
		sendReport = new SendMessageReport();
	}
	
	/**
	 * 获取消息服务单例
	 * @return
	 */
	public static MessageManager getInstance(){
		if(instance == null){
			instance = new MessageManager();
		}
		return instance;
	}
	
	
	/**
	 * Double-checked creation keeps one MessageDao inside the singleton, built lazily on the
	 * application context.
	 */
	public static MessageDao getMessageDao(){
		if(getInstance().messageDao == null){
			synchronized (MessageDao.class) {
				if(getInstance().messageDao == null){
					getInstance().messageDao = new MessageDao(AppContext.appContext);
				}
			}
		}
		return getInstance().messageDao;
	}
	
	/**
	 * 完善消息内容
	 * @param msg
	 */
	public static void  perfectMessage(LiteMessage msg){
		// Sender details are only looked up when the name or photo is empty; a message with both
		// set is left untouched and not written back.
		if(msg == null){
			return;
		}
		String from = msg.getForm();
		if(TextUtils.isEmpty(from)){
			return;
		}
		if(TextUtils.isEmpty(msg.getSenderName()) || TextUtils.isEmpty(msg.getSenderPhoto())){
			// Own-profile values are used only when DBHandleHelper.isExistUser() is false and the
			// sender is the current account; every other case goes to the contact and group-member
			// lookups.
			if(!DBHandleHelper.isExistUser() && from.equals(Constants.userentity.getVoipAccount())){
				//自己发的
				msg.setSenderName(ChatUiHelper.getChatUserName());
				msg.setSenderSex(Constants.userentity.getSex());
				msg.setSenderPhoto(Constants.userentity.getPhoto());
			}else{
				// 查询朋友
				LiteContacts contacts = ContactManager.getContactsById(from);
				if(contacts != null){
					msg.setSenderName(contacts.getUsableName());
					msg.setSenderSex(contacts.getSex());
					msg.setSenderPhoto(contacts.getPhoto());
				}
				//查询群成员
				LiteGroupMember groupMember = GroupMemberManager.getMemberDao().getMemberById(from);
				if(groupMember != null){
					msg.setSenderName(groupMember.getDisplayName());
					msg.setSenderSex(groupMember.getMemberSex());
					msg.setSenderPhoto(groupMember.getAvatarIconPath());
				}
			}
		   MessageManager.getMessageDao().update(msg);
		}
	}
	public void destory() {
		
	}
	
	
	
	/**
	 * 删除消息
	 * @param msgId 消息Id
	 */
	public static void deleteMsg( String msgId) {
		// A null or empty id is ignored instead of being passed to the DAO.
		if(!TextUtils.isEmpty(msgId)){
			getMessageDao().delete(msgId);
		}
	}
	


	/**
	 * 校验检测聊天服务
	 */
	private void checkManager(){
		this.chatManager = SDKCoreHelper.getECChatManager();
     }
	
	
	/**
	 * 获取消息的摘要
	 * @param message
	 * @return
	 */
	public static String getMessageContent(ECMessage message){
	 	
		if(message == null){
			return "";
		} 
	 	
		String msgContent = "";
							
			// 1001 is text, 1002 is image and 1003 is voice. Any other type shows its title when its
			// body is a location body, and is empty otherwise.
			long msgType = SuperChattingMessageItem.getMessageType(message.getType());
			if(msgType == SuperChattingMessageItem.MSG_IMAGE){ 					//图片
				msgContent = "[图片消息]";
			}else if(msgType == SuperChattingMessageItem.MSG_VOICE){   			//语音
				msgContent = "[语音消息]";
			}else if(msgType == SuperChattingMessageItem.MSG_TEXT){    //文字
				
				 // The text branch casts without a type check, relying on text messages carrying
				 // an ECTextMessageBody.
				 ECTextMessageBody body = (ECTextMessageBody)message.getBody();
				 if(body != null){
					 msgContent = body.getMessage();
				 }
			 }else if(message.getBody() instanceof ECLocationMessageBody){
				 ECLocationMessageBody messageBody = (ECLocationMessageBody)message.getBody(); 			//位置
				 if(messageBody != null){
					 msgContent = messageBody.getTitle();
				 }
			 }
		
		return msgContent;
	}
	
	
	
	
	/**
	 * 发送即时消息
	 * @param message
	 */
	public static long sendECMessage( ECMessage message){
		// The chat manager is fetched again before each send, so a send works once the SDK has a
		// chat manager even if it had none at construction.
		getInstance().checkManager();
		ECChatManager manager = getInstance().chatManager;
		if(manager != null){
			// The time is stamped just before sending; with no chat manager the message is only
			// marked FAILED and never sent.
			message.setMsgTime(System.currentTimeMillis());
		manager.sendMessage(message, getInstance().sendReport);
		}else{
			message.setMsgStatus(ECMessage.MessageStatus.FAILED);
		}
		// Both paths return 0; the send outcome arrives later through SendMessageReport, not
		// through this value.
		return 0; 
	}

	
	/**
	 * 设置消息回执回调
	 * @param msgReport
	 */
	public void setOnMessageReportListener(OnMessageReportListener msgReport){
		// Stored on the singleton rather than on this object, so the listener is shared no matter
		// which instance is used to set it.
		getInstance().reportListener = msgReport;
	}
	
	/**
	 * 按会话Id删除群成员记录
	 * @param sessionid
	 */
	public static void deleteMessageBySessionId(String sessionid) {
		 
		// Deletes group-member records keyed by the given id through the member DAO; a null or
		// empty id does nothing.
		if(!TextUtils.isEmpty(sessionid)){
			GroupMemberManager.getMemberDao().delete(sessionid);
		}
	}


}
