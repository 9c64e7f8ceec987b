/*
 * Lists one person taking part in a vote: its own key vuId, the vote's vid, the person's userId
 * and userName, a userType code and a second id hosUserId, with an optional link to a Vote object.
 * All setters store values unchanged, and nothing checks that vid matches the linked Vote.
 * Equality and hashing use vuId alone.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class VoteUser implements Serializable {

	private static final long serialVersionUID = 5454155825314635342L;
	// alias
	public static final String TABLE_ALIAS = "投票人员记录";
	public static final String ALIAS_VU_ID = "投票人员主键";
	public static final String ALIAS_VID = "投票主键";
	public static final String ALIAS_USER_ID = "人员主键";
	public static final String ALIAS_USER_NAME = "人员姓名";
	public static final String ALIAS_USER_TYPE = "是否后期添加";

	// construstor
	public VoteUser() {
	}

	/**
	 * Sets only vuId, so the object can serve for lookups in hash collections while the other
	 * fields stay null.
	 */
	public VoteUser(Long vuId) {
		this.vuId = vuId;
	}

	// 投票人员主键
	private Long vuId;
	// 投票主键
	private Long vid;
	// 人员主键
	private Long userId;
	// 人员姓名
	private String userName;
	// 用户类型
	private Integer userType;
	private Vote vote;
	/**
	 * Second person identifier beside userId; toString, equals and hashCode all ignore it.
	 */
	private Long hosUserId;

	public Long getHosUserId() {
		return hosUserId;
	}

	public void setHosUserId(Long hosUserId) {
		this.hosUserId = hosUserId;
	}

	public void setVuId(Long value) {
		this.vuId = value;
	}

	public Long getVuId() {
		return this.vuId;
	}

	public void setVid(Long value) {
		this.vid = value;
	}

	public Long getVid() {
		return this.vid;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserType(Integer value) {
		this.userType = value;
	}

	/**
	 * Boxed Integer, so an unset type reads as null, not 0.
	 */
	public Integer getUserType() {
		return this.userType;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}

	public Vote getVote() {
		return vote;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("VuId", getVuId()).append("Vid", getVid()).append("UserId", getUserId()).append("UserName", getUserName()).append("UserType", getUserType()).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getVuId()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof VoteUser))
			return false;
		if (this == obj)
			return true;
		VoteUser other = (VoteUser) obj;
		// Two entries with different users but the same vuId are equal, and two null vuIds also
		// match.
		return new EqualsBuilder().append(getVuId(), other.getVuId()).isEquals();
	}

}
