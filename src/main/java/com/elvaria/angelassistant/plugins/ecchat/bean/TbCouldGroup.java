/*
 * Plain serializable record for a cloud group: its external groupId, type codes, join mode, name,
 * city, creation time as a long, notice text and photo path. The ALIAS_ constants give a readable
 * label for each field and FORMAT_CREATED_TIME a date pattern, but no code in the class reads
 * them. Equality and hashing rest on the numeric id alone, so sets and maps treat two objects with
 * the same id as one group whatever their other fields hold.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TbCouldGroup implements Serializable {

    // alias
    public static final String ALIAS_ID = "唯一标识";
    public static final String ALIAS_GROUP_ID = "群组id";
    public static final String ALIAS_GROUP_TYPE = "群组类型";
    public static final String ALIAS_PERMISSION = "群组加入模式";
    public static final String ALIAS_NAME = "群组名称";
    public static final String ALIAS_CITY = "城市";
    public static final String ALIAS_CREATED_TIME = "创建时间";
    public static final String ALIAS_IS_DISCUSS = "isDiscuss 是否讨论组模式";
    /**
     * Label text that also lists the allowed codes for the type field, from 1 to 12 with 50 as the
     * catch-all; type is a String, so the field holds these codes as text.
     */
    public static final String ALIAS_TYPE = "（同学、朋友、同事等） 1: 同学 2: 朋友 3: 同事 4：亲友 5：闺蜜 6：粉丝 7：基友 8：驴友 9：出国 10：家政 11：小区 12：比赛 50：其他 这些类型用下拉列表列出来";
    public static final String ALIAS_DECLARED = "群公告";
    public static final String ALIAS_PHOTO_URL = "群头像路径";

    // date formats
    public static final String FORMAT_CREATED_TIME = "yyyy-MM-dd HH:mm";

    // table alias
    public static final String TABLE_ALIAS = "TbCouldGroup";

    private static final long serialVersionUID = 5454155825314635342L;

    // primary key
    private Integer id;

    // fields
    private String groupId;

    private String groupType;

    private String permission;

    private String name;

    private String city;

    /**
     * Creation time as a long; createdTimeString is a separate field that no code here derives
     * from it, so a caller must set both to keep them in step.
     */
    private long createdTime;

    private String isDiscuss;

    private String type;

    private String declared;

    private String photoUrl;

    /**
     * Returns whatever text was last set, which may be null or out of step with createdTime.
     */
    public String getCreatedTimeString() {
        return createdTimeString;
    }

    public void setCreatedTimeString(String createdTimeString) {
        this.createdTimeString = createdTimeString;
    }

    /**
     * Left out of toString, equals and hashCode.
     */
    private String createdTimeString;

    public TbCouldGroup() {
    }

    /**
     * Builds an instance holding only its key, which is enough for equals and hashCode because
     * both look at id alone.
     */
    public TbCouldGroup(Integer id) {
        this.id = id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public Integer getId() {
        return this.id;
    }

    public void setGroupId(String value) {
        this.groupId = value;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupType(String value) {
        this.groupType = value;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public void setPermission(String value) {
        this.permission = value;
    }

    public String getPermission() {
        return this.permission;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCity() {
        return this.city;
    }

    public void setCreatedTime(long value) {
        this.createdTime = value;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public void setIsDiscuss(String value) {
        this.isDiscuss = value;
    }

    public String getIsDiscuss() {
        return this.isDiscuss;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getType() {
        return this.type;
    }

    public void setDeclared(String value) {
        this.declared = value;
    }

    public String getDeclared() {
        return this.declared;
    }

    public void setPhotoUrl(String value) {
        this.photoUrl = value;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    @Override
    public String toString() {
        // Prints each field on its own line through its getter; createdTime appears as the raw
        // long, not in FORMAT_CREATED_TIME, and createdTimeString is not shown.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("Id", getId()).append("GroupId", getGroupId())
                .append("GroupType", getGroupType())
                .append("Permission", getPermission())
                .append("Name", getName()).append("City", getCity())
                .append("CreatedTime", getCreatedTime())
                .append("IsDiscuss", getIsDiscuss()).append("Type", getType())
                .append("Declared", getDeclared())
                .append("PhotoUrl", getPhotoUrl()).toString();
    }

    @Override
    public int hashCode() {
        // Hashes id only, to match equals; if setId changes the id while the object sits in a
        // HashSet or is a HashMap key, later lookups will miss it.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test runs first and is false for null, so equals(null) returns false
        // before any cast.
        if (obj instanceof TbCouldGroup == false)
            return false;
        if (this == obj)
            return true;
        TbCouldGroup other = (TbCouldGroup) obj;
        // Ids compare by value, and two null ids count as equal; for example, two new groups that
        // have not yet been given an id are equal to each other.
        return new EqualsBuilder().append(getId(), other.getId()).isEquals();
    }
}
