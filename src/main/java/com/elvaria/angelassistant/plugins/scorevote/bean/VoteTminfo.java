/*
 * Describes one option of a vote: its own key vtId, the vote's vid, option text, an image source
 * string, a position vorder and a second id hosVtId, with an optional link to a Vote object. vid
 * and vote are set separately and nothing keeps them in step. Equality and hashing use vtId alone.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class VoteTminfo implements Serializable {

	private static final long serialVersionUID = 5454155825314635342L;
	// alias
	public static final String TABLE_ALIAS = "投票-投票项内容";
	public static final String ALIAS_VT_ID = "投票项主键";
	public static final String ALIAS_VID = "投票主键";
	public static final String ALIAS_VCONTENT = "投票项内容";
	public static final String ALIAS_VIMG_SRC = "投票项图片";
	public static final String ALIAS_VORDER = "投票项顺序";

	// construstor
	public VoteTminfo() {
	}

	public VoteTminfo(Long vtId) {
		this.vtId = vtId;
	}

	// 投票项主键
	private Long vtId;
	// 投票主键
	private Long vid;
	// 投票项内容
	private String vcontent;
	// 投票项图片
	private String vimgSrc;
	// 投票项顺序
	private Long vorder;
	/**
	 * Link to a Vote object; toString leaves it out, so printing an option never prints the whole
	 * vote.
	 */
	private Vote vote;
	// 远端主键
	private Long hosVtId;

	public Long getHosVtId() {
		return hosVtId;
	}

	public void setHosVtId(Long hosVtId) {
		this.hosVtId = hosVtId;
	}

	public void setVtId(Long value) {
		this.vtId = value;
	}

	public Long getVtId() {
		return this.vtId;
	}

	public void setVid(Long value) {
		this.vid = value;
	}

	public Long getVid() {
		return this.vid;
	}

	public void setVcontent(String value) {
		this.vcontent = value;
	}

	public String getVcontent() {
		return this.vcontent;
	}

	public void setVimgSrc(String value) {
		this.vimgSrc = value;
	}

	public String getVimgSrc() {
		return this.vimgSrc;
	}

	public void setVorder(Long value) {
		this.vorder = value;
	}

	/**
	 * Boxed Long, so it may be null; any sorting by position has to handle that case.
	 */
	public Long getVorder() {
		return this.vorder;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}

	public Vote getVote() {
		return vote;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("VtId", getVtId()).append("Vid", getVid()).append("Vcontent", getVcontent()).append("VimgSrc", getVimgSrc()).append("Vorder", getVorder()).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getVtId()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof VoteTminfo))
			return false;
		if (this == obj)
			return true;
		VoteTminfo other = (VoteTminfo) obj;
		// Two options with null vtId match each other, so unsaved options collapse to one entry in
		// a hash set.
		return new EqualsBuilder().append(getVtId(), other.getVtId()).isEquals();
	}

}
