/*
 * Write-only pair of a record id and a review status. It has setters and no getters, and a status
 * that is never set stays at 0.
 */
package com.elvaria.angelassistant.plugins.sickrecord.bean;

import java.io.Serializable;

/**
 * 病种登记审核项 {recId, status}，status：1 同意，-1 驳回
 */
public class ScrossEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long recId;
	private int status;

	public void setRecId(long recId) {
		this.recId = recId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
