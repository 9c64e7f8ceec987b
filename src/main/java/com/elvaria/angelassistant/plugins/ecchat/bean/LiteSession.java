/*
 * Persists one row of a mixed list (sessions, contacts, groups, group members and notices) in the
 * ORMLite table tb_LiteSession. The sessionType column tells which kind a row is, and the nested
 * SessionOption holds those type codes along with label strings named to match them. A row belongs
 * to an account through userId and is identified within it by sessionId; the other columns carry
 * display data such as the name, photo, sex, last content, time and unread count. ORMLite builds
 * instances through the no-argument constructor and the setters, and assigns _id when it creates
 * the row.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 混合会话实体类 包含：会话，联系人，群组，系统消息/好友请求/入群申请/被踢出群
 */

@DatabaseTable(tableName = "tb_LiteSession")
public class LiteSession implements Serializable {

    /**
     * Explicit version, so Java serialization does not derive one from the class shape; change it
     * only if a field change must make previously serialized objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this on insert, so it stays null in a new object until ORMLite
     * creates the row; an Integer rather than an int is what lets null mark that state.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;

    /**
     * 用户账户信息
     */
    @DatabaseField(columnName = "userId")
    private String userId;

    /**
     * 会话id
     */
    @DatabaseField(columnName = "sessionId")
    private String sessionId;

    /**
     * 消息类型
     */
    @DatabaseField(columnName = "msgType")
    private int msgType;
    /**
     * 会话 类型（见 SessionOption：
     * 1001：会话、1002：联系人、1003：群组、1004：群成员、1005：系统消息
     * 1006：其他 ）
     */
    @DatabaseField(columnName = "sessionType")
    private int sessionType;

    /**
     * 接收时间
     */
    @DatabaseField(columnName = "sessionTime")
    private long sessionTime;

    /**
     * 会话状态
     */
    @DatabaseField(columnName = "sessionStatus")
    private String sessionStatus;

    /**
     * 未读数
     */
    @DatabaseField(columnName = "unreadCount")
    private int unreadCount;
    /**
     * 内容
     */
    @DatabaseField(columnName = "content")
    private String content;

    /**
     * 会话用户名
     */
    @DatabaseField(columnName = "sessionUserName")
    private String sessionUserName;

    /**
     * 用户名
     */
    @DatabaseField(columnName = "userName")
    private String userName;

    /**
     * 会话用户头像
     */
    @DatabaseField(columnName = "sessionUserPhoto")
    private String sessionUserPhoto;

    /**
     * 会话用户性别
     */
    @DatabaseField(columnName = "sessionUserSex")
    private String sessionUserSex;

    /**
     * No-argument constructor, which ORMLite needs to create objects when it reads rows.
     */
    public LiteSession() {

    }

    /**
     * Sets only the owner, the session key and its kind, which is a SessionOption code such as
     * 1002 for a contact; the int and long columns start at 0 and the other strings at null until
     * set.
     */
    public LiteSession(String userId, String sessionId, int sessionType) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSessionUserName() {
        return sessionUserName;
    }

    public void setSessionUserName(String sessionUserName) {
        this.sessionUserName = sessionUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionUserPhoto() {
        return sessionUserPhoto;
    }

    public void setSessionUserPhoto(String sessionUserPhoto) {
        this.sessionUserPhoto = sessionUserPhoto;
    }

    public String getSessionUserSex() {
        return sessionUserSex;
    }

    public void setSessionUserSex(String sessionUserSex) {
        this.sessionUserSex = sessionUserSex;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String toString() {
        // Prints all thirteen columns, _id included, so _id shows as null before the row is saved.
        return "LiteSession [_id=" + _id + ", userId=" + userId
                + ", sessionId=" + sessionId + ", msgType=" + msgType
                + ", sessionType=" + sessionType + ", sessionTime="
                + sessionTime + ", sessionStatus=" + sessionStatus
                + ", unreadCount=" + unreadCount + ", content=" + content
                + ", sessionUserName=" + sessionUserName + ", userName="
                + userName + ", sessionUserPhoto=" + sessionUserPhoto
                + ", sessionUserSex=" + sessionUserSex + "]";
    }

    /**
     * Holds only constants, so being a non-static inner class costs nothing:
     * LiteSession.SessionOption.typeGroup gives 1003 without any instance.
     */
    public class SessionOption {
        /** 会话类型定义值 **/
        public final static String valueFlag = "ValueFlag";
        public final static String typeFlag = "TypeFlag";

        /** 数据表 **/
        public final static String valueSession = "LiteSession";
        /**
         * These labels pair with the type codes below by name only, for example valueContact with
         * typeContact 1002; nothing in the class links a label to a code, so keep both lists in
         * step when adding a kind.
         */
        public final static String valueContact = "LiteContacts";
        public final static String valueGroup = "LiteGroup";
        public final static String valueMember = "LiteGroupMember";
        public final static String valueNotice = "LiteNotice";
        public final static String valueOther = "Other";

        /** 会话 类型（1001：会话、1002：联系人、1003：群组、1004：群成员、1005：系统消息） **/

        public final static int typeSession = 1001;
        /**
         * These are the values stored in the sessionType column and run from 1001 to 1006, with
         * typeOther 1006 as the catch-all kind.
         */
        public final static int typeContact = 1002;
        public final static int typeGroup = 1003;
        public final static int typeMember = 1004;
        public final static int typeNotice = 1005;
        public final static int typeOther = 1006;

    }

}
