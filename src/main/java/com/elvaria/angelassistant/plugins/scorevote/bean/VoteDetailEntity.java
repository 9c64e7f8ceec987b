/*
 * Mutable bean for one vote option: its text, two ids, an int type code and a checked flag, each
 * with a plain getter and setter.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

/**
 * 投票的一个选项
 */
public class VoteDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voteContent;
	private long voteId;
	private int type;
	private long hosVtid;
	/**
	 * Defaults to false on a new instance; setChecked is its only writer in this class.
	 */
	private boolean checked;

	public String getVoteContent() {
		return voteContent;
	}

	public void setVoteContent(String voteContent) {
		this.voteContent = voteContent;
	}

	public long getVoteId() {
		return voteId;
	}

	public void setVoteId(long voteId) {
		this.voteId = voteId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getHosVtid() {
		return hosVtid;
	}

	public void setHosVtid(long hosVtid) {
		this.hosVtid = hosVtid;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
