/*
 * Records one answer inside a cast vote: it ties a vote record (vmId) to one option (vtId) and
 * keeps the option type and the chosen content. It can also carry the VoteTminfo and VoteMark
 * objects themselves. The ids and the object references are stored separately, so setting one
 * never updates the other. Equality and hashing use vaId alone.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class VoteAnswer implements Serializable {

	private static final long serialVersionUID = 5454155825314635342L;
	// alias
	public static final String TABLE_ALIAS = "投票项答案";
	public static final String ALIAS_VA_ID = "投票答案项主键";
	public static final String ALIAS_VM_ID = "投票记录主键";
	public static final String ALIAS_VT_ID = "投票项主键";
	public static final String ALIAS_VA_ANSER = "选中项内容";
	public static final String ALIAS_VT_TYPE = "投票项类型";
	// construstor
	public VoteAnswer() {
	}

	public VoteAnswer(Long vaId) {
		this.vaId = vaId;
	}

	// 投票答案项主键
	private Long vaId;
	// 投票记录主键
	private Long vmId;
	// 投票项主键
	private Long vtId;
	// 投票项类型
	private Integer vtType;
	// 选中项内容
	private String vaAnser;
	/**
	 * Second option identifier kept beside vtId; equals, hashCode and toString all ignore it.
	 */
	private Long hosVtId;

	public Long getHosVtId() {
		return hosVtId;
	}

	public void setHosVtId(Long hosVtId) {
		this.hosVtId = hosVtId;
	}

	/**
	 * Object links filled independently of vtId and vmId; toString skips them, so printing an
	 * answer does not print its option or record.
	 */
	private VoteTminfo voteTminfo;
	private VoteMark voteMark;

	public void setVaId(Long value) {
		this.vaId = value;
	}

	public Long getVaId() {
		return this.vaId;
	}

	public void setVmId(Long value) {
		this.vmId = value;
	}

	public Long getVmId() {
		return this.vmId;
	}

	public void setVtId(Long value) {
		this.vtId = value;
	}

	public Long getVtId() {
		return this.vtId;
	}

	public void setVtType(Integer value) {
		this.vtType = value;
	}

	public Integer getVtType() {
		return this.vtType;
	}

	public void setVaAnser(String value) {
		this.vaAnser = value;
	}

	public String getVaAnser() {
		return this.vaAnser;
	}

	public void setVoteTminfo(VoteTminfo voteTminfo) {
		this.voteTminfo = voteTminfo;
	}

	public VoteTminfo getVoteTminfo() {
		return voteTminfo;
	}

	public void setVoteMark(VoteMark voteMark) {
		this.voteMark = voteMark;
	}

	public VoteMark getVoteMark() {
		return voteMark;
	}

	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("VaId", getVaId()).append("VmId", getVmId()).append("VtId", getVtId()).append("VtType", getVtType()).append("VaAnser", getVaAnser()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getVaId()).toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof VoteAnswer))
			return false;
		if (this == obj)
			return true;
		VoteAnswer other = (VoteAnswer) obj;
		// Answers with equal vaId match even when every other field differs, and two null vaIds
		// also match.
		return new EqualsBuilder().append(getVaId(), other.getVaId()).isEquals();
	}

}
