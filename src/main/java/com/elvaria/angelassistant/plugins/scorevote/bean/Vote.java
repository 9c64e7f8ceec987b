/*
 * Holds one vote's settings as a serializable bean: title, target group, type, description, votes
 * per person, begin, end and result-view times, option settings, two state codes and hospital ids.
 * It also carries the list of its options (VoteTminfo) and of its participants (VoteUser). Every
 * setter stores the value as given; nothing is validated or derived. Identity rests on vid alone,
 * since equals and hashCode read only that key.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Vote implements Serializable {

	/**
	 * The same value appears in each serializable bean of this package; changing it makes Vote
	 * objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	// alias
	public static final String TABLE_ALIAS = "投票表";
	/**
	 * Each ALIAS_ constant holds a Chinese label for the field named after the prefix, and
	 * TABLE_ALIAS labels the whole record.
	 */
	public static final String ALIAS_VID = "投票主键";
	public static final String ALIAS_VTITLE = "投票标题";
	public static final String ALIAS_VOBJ_NAME = "投票人群";
	public static final String ALIAS_VTYPE = "投票类型";
	public static final String ALIAS_VDES = "投票简述";
	public static final String ALIAS_VRIGHT_NUM = "每人票权";
	public static final String ALIAS_VBEGIN_TIME = "投票开始时间";
	public static final String ALIAS_VEND_TIME = "投票结束时间";
	public static final String ALIAS_VLOOK_TIME = "查看结果时间";
	public static final String ALIAS_VSELECT_SET = "选项设置";
	public static final String ALIAS_VSUBMIT_STATE = "发布状态";
	public static final String ALIAS_VGRADE_STATE = "投票状态";
	public static final String ALIAS_HOSPITAL_ID = "医院";
	// construstor
	public Vote() {
	}

	/**
	 * Sets only the key, which is all equals and hashCode look at, so such a Vote can act as a
	 * lookup key while every other field stays null.
	 */
	public Vote(Long vid) {
		this.vid = vid;
	}

	// 投票标题
	private String vtitle;
	// 投票人群
	private String vobjName;
	// 投票类型
	private Integer vtype;
	// 投票简述
	private String vdes;
	// 每人票权
	private Integer vrightNum;
	// 投票开始时间
	private Long vbeginTime;
	/**
	 * Date-time pattern with 24-hour hours (HH); vbeginTimeString is stored as given and is never
	 * computed from vbeginTime here.
	 */
	public static final String FORMAT_VBEGIN_TIME = "yyyy-MM-dd HH:mm:ss";
	private String vbeginTimeString;
	// 投票结束时间
	private Long vendTime;
	/**
	 * Same pattern as the begin time; vendTime and vendTimeString are likewise set separately.
	 */
	public static final String FORMAT_VEND_TIME = "yyyy-MM-dd HH:mm:ss";
	private String vendTimeString;
	// 查看结果时间
	private Long vlookTime;
	public static final String FORMAT_VLOOK_TIME = "yyyy-MM-dd HH:mm:ss";
	private String vlookTimeString;
	// 选项设置
	private String vselectSet;
	// 发布状态
	private Integer vsubmitState;
	// 投票状态
	private Integer vgradeState;
	// 医院
	private Long hospitalId;
	// 主键
	private Long vid;
	//医院vid
	private Long hosVid;

	public Long getVid() {
		return vid;
	}

	public void setVid(Long vid) {
		this.vid = vid;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this Vote; it is null
	 * until setVoteTminfoList is called.
	 */
	public List<VoteTminfo> getVoteTminfoList() {
		return voteTminfoList;
	}

	public void setVoteTminfoList(List<VoteTminfo> voteTminfoList) {
		this.voteTminfoList = voteTminfoList;
	}

	public List<VoteUser> getVoteUserList() {
		return voteUserList;
	}

	public void setVoteUserList(List<VoteUser> voteUserList) {
		this.voteUserList = voteUserList;
	}

	private List<VoteTminfo> voteTminfoList;
	private List<VoteUser> voteUserList;

	public void setVtitle(String value) {
		this.vtitle = value;
	}

	public String getVtitle() {
		return this.vtitle;
	}

	public void setVobjName(String value) {
		this.vobjName = value;
	}

	public String getVobjName() {
		return this.vobjName;
	}

	public void setVtype(Integer value) {
		this.vtype = value;
	}

	public Integer getVtype() {
		return this.vtype;
	}

	public void setVdes(String value) {
		this.vdes = value;
	}

	public String getVdes() {
		return this.vdes;
	}

	public void setVrightNum(Integer value) {
		this.vrightNum = value;
	}

	public Integer getVrightNum() {
		return this.vrightNum;
	}

	public void setVbeginTime(Long value) {
		this.vbeginTime = value;
	}

	public Long getVbeginTime() {
		return this.vbeginTime;
	}

	public void setVbeginTimeString(String value) {
		this.vbeginTimeString = value;
	}

	public void setVendTime(Long value) {
		this.vendTime = value;
	}

	public Long getVendTime() {
		return this.vendTime;
	}

	public void setVendTimeString(String value) {
		this.vendTimeString = value;
	}

	public void setVlookTime(Long value) {
		this.vlookTime = value;
	}

	public Long getVlookTime() {
		return this.vlookTime;
	}

	public void setVlookTimeString(String value) {
		this.vlookTimeString = value;
	}

	public void setVselectSet(String value) {
		this.vselectSet = value;
	}

	public String getVselectSet() {
		return this.vselectSet;
	}

	public void setVsubmitState(Integer value) {
		this.vsubmitState = value;
	}

	public Integer getVsubmitState() {
		return this.vsubmitState;
	}

	public void setVgradeState(Integer value) {
		this.vgradeState = value;
	}

	public Integer getVgradeState() {
		return this.vgradeState;
	}

	public Long getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}

	public Long getHosVid() {
		return hosVid;
	}

	public void setHosVid(Long hosVid) {
		this.hosVid = hosVid;
	}

	/**
	 * Prints the key and the scalar columns one per line; hospitalId, hosVid, the time strings and
	 * both child lists are left out, so printing never walks into VoteTminfo or VoteUser.
	 */
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("Vid", getVid()).append("Vtitle", getVtitle()).append("VobjName", getVobjName()).append("Vtype", getVtype()).append("Vdes", getVdes()).append("VrightNum", getVrightNum()).append("VbeginTime", getVbeginTime()).append("VendTime", getVendTime()).append("VlookTime", getVlookTime()).append("VselectSet", getVselectSet()).append("VsubmitState", getVsubmitState()).append("VgradeState", getVgradeState()).toString();
	}

	/**
	 * Built from vid only, matching equals; every Vote with a null vid gets the same hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getVid()).toHashCode();
	}

	public boolean equals(Object obj) {
		// The type check also rejects null, and a subclass instance can still compare equal.
		if (!(obj instanceof Vote))
			return false;
		if (this == obj)
			return true;
		Vote other = (Vote) obj;
		// Two Votes whose vid is null compare equal, since EqualsBuilder treats two nulls as
		// equal.
		return new EqualsBuilder().append(getVid(), other.getVid()).isEquals();
	}

}
