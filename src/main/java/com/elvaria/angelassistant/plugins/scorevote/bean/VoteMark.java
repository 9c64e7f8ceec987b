/*
 * Records one ballot cast in a vote: which vote (vid), who voted (userId, userName), when
 * (vmCreateTime), and from which client type, IP and client code. It also keeps hospital and
 * second ids, the answers given as a VoteAnswer list, and optionally the Vote object. Setters
 * store values as given; nothing derives the time string from the date or checks that the answers
 * belong to this record. Equality and hashing rest on vmId alone.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class VoteMark implements Serializable {

	/**
	 * Same constant as the other beans; changing it breaks reading of VoteMark objects serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	// alias
	public static final String TABLE_ALIAS = "投票记录表";
	public static final String ALIAS_VM_ID = "投票记录主键";
	public static final String ALIAS_VID = "投票主键";
	public static final String ALIAS_USER_ID = "投票人员主键";
	public static final String ALIAS_USER_NAME = "投票人员姓名";
	public static final String ALIAS_VM_CREATE_TIME = "投票时间";
	public static final String FORMAT_VM_CREATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String ALIAS_VM_CLIENT = "终端类型";
	public static final String ALIAS_VM_CLIENT_IP = "终端ip";
	public static final String ALIAS_VM_CLIENT_CODE = "终端标识";

	// construstor
	public VoteMark() {
	}

	/**
	 * Sets only the key, which is enough for equals, hashCode and lookups in hash collections.
	 */
	public VoteMark(Long vmId) {
		this.vmId = vmId;
	}

	// 投票记录主键
	private Long vmId;
	// 投票主键
	private Long vid;
	// 投票人id
	private Long userId;
	// 投票人姓名
	private String userName;
	// 投票时间
	private Date vmCreateTime;
	/**
	 * Filled separately from vmCreateTime; nothing here produces it with FORMAT_VM_CREATE_TIME.
	 */
	private String vmCreateTimeString;
	// 终端类型
	private Integer vmClient;
	// 终端ip
	private String vmClientIp;
	// 终端标识
	private String vmClientCode;
	// 医院Id
	private Long hospitalId;
	//远端投票主键
	private Long hosVid;
	//远端人员主键
	private Long hosUserId;

	public void setVmId(Long value) {
		this.vmId = value;
	}

	public Long getVmId() {
		return this.vmId;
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

	public void setVmCreateTime(Date value) {
		this.vmCreateTime = value;
	}

	/**
	 * Returns the stored Date object itself; since Date is mutable, changing it changes this
	 * record's time.
	 */
	public Date getVmCreateTime() {
		return this.vmCreateTime;
	}

	public void setVmCreateTimeString(String value) {
		this.vmCreateTimeString = value;
	}

	public String getVmCreateTimeString() {
		return this.vmCreateTimeString;
	}

	public void setVmClient(Integer value) {
		this.vmClient = value;
	}

	public Integer getVmClient() {
		return this.vmClient;
	}

	public void setVmClientIp(String value) {
		this.vmClientIp = value;
	}

	public String getVmClientIp() {
		return this.vmClientIp;
	}

	public void setVmClientCode(String value) {
		this.vmClientCode = value;
	}

	public String getVmClientCode() {
		return this.vmClientCode;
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

	public Long getHosUserId() {
		return hosUserId;
	}

	public void setHosUserId(Long hosUserId) {
		this.hosUserId = hosUserId;
	}

	public List<VoteAnswer> getVoteAnswerList() {
		return voteAnswerList;
	}

	public void setVoteAnswerList(List<VoteAnswer> voteAnswerList) {
		this.voteAnswerList = voteAnswerList;
	}

	/**
	 * Public as well as reachable through its accessors, so code can read or replace the list
	 * directly; it is null until assigned.
	 */
	public List<VoteAnswer> voteAnswerList;
	private Vote vote;

	public void setVote(Vote vote) {
		this.vote = vote;
	}

	public Vote getVote() {
		return vote;
	}

	/**
	 * Lists the key, vote, voter, time and client columns; the hospital and second ids, the time
	 * string, the answers and the Vote are left out.
	 */
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("VmId", getVmId()).append("Vid", getVid()).append("UserId", getUserId()).append("UserName", getUserName()).append("VmCreateTime", getVmCreateTime()).append("VmClient", getVmClient()).append("VmClientIp", getVmClientIp()).append("VmClientCode", getVmClientCode()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getVmId()).toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof VoteMark))
			return false;
		if (this == obj)
			return true;
		VoteMark other = (VoteMark) obj;
		// Two records with null vmId compare equal, so unsaved records collapse to one entry in a
		// hash set.
		return new EqualsBuilder().append(getVmId(), other.getVmId()).isEquals();
	}

}
