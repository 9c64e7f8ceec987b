/*
 * Holds broadcast action names, intent extra keys and edit-screen titles as constants. It also
 * holds mutable static fields for expression lookups, the current chat session, an unread message
 * total and pending image message URLs. These fields are plain statics, so every class in the
 * process reads and writes the same copy, and the expression lists and map start empty until
 * something fills them.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalConstants {

    /**
	 * 接收广播常量
	 */
    public static final String ACTION_LOGOUT = "com.elvaria.witcuredoctor.Logout";
    /**
     * Broadcast action names for session, contact and connection updates, being kicked off, group
     * sync and deletion, and the unread count; a sender and a receiver must use the same constant
     * for an intent to match.
     */
    public static final String ACTION_UPDATE_SESSION = "com.elvaria.witcuredoctor.UpdateSession";
    public static final String ACTION_UPDATE_CONTACTS = "com.elvaria.witcuredoctor.UpdateContacts";
    public static final String ACTION_UPDATE_CONNECT = "com.elvaria.witcuredoctor.UpdateConnect";
    public static final String ACTION_KICK_OFF = "com.elvaria.witcure.ACTION_KICK_OFF";
    public static final String ACTION_SYNC_GROUP = "com.elvaria.witcure.ACTION_SYNC_GROUP";
    public static final String ACTION_GROUP_DEL = "com.elvaria.witcure.ACTION_GROUP_DEL";
    public static final String ACTION_UPDATE_MSG_COUNT = "com.elvaria.witcure.UpdateMsgCount";

    public static final String ACTION_UPDATE_GROUP = "com.elvaria.witcure.ActionGroupDelete";
    
    /**
     * 存放表情的list
     */
    public static List<String> lsAllExpressionames = new ArrayList<String>();
    /**
     * 存放表情的hashmap
     */
	public static Map<String, Integer> allExpressionKeyValue = new HashMap<String, Integer>();
	/**
	 * 存放静态表情名称的list
	 */
	public static List<String> lsStaticExpressions = new ArrayList<String>();
	
	/**
	 * 存放动态表情名称的list
	 */
	public static List<String> lsDynamicExpressions = new ArrayList<String>();
	
    /**
     * Starts as null until some caller assigns a session id.
     */
    public static String currentSessionId = null;
    /**
     * 标识再次进入聊天正在使用的session跳过标志位
     */
	public static int skipSessionTag = -1;
	
	/**
	 * 未读信息总数
	 */
	public static int allMsgCount = 0;
	
	/**
	 * 临时存放本地接收未下载完成的图片消息
	 */
	public static SparseArray<String> imgMsgUrls = new SparseArray<String>();

	/**
	 * Intent extra keys for a screen title and its default data, followed by the title strings for
	 * editing group and discussion group names and notices.
	 */
	public static final String INTENT_KEY_TITLE = "UITitle";
	public static final String INTENT_KEY_DATA = "DefaultData";
	public static final String TAG_EDIT_GROUP_NAME = "编辑群名称";
	public static final String TAG_EDIT_GROUP_NOTICE = "编辑群公告";
	public static final String TAG_EDIT_DISCUSS_NAME = "编辑讨论组名称";
	public static final String TAG_EDIT_DISCUSS_NOTICE = "编辑讨论组公告";

}
