/*
 * Serializable review item pairing a case id with a status code (5 reject, 15 pass, as listed in
 * the class comment). Only setters exist, and both take a long.
 */
package com.elvaria.angelassistant.plugins.largecases.bean;

import java.io.Serializable;

/**
 * 大病例审核提交项 {cid, status}，status：5 驳回，15 通过
 */
public class CasesSubmit implements Serializable {

	private static final long serialVersionUID = 1L;

	private long cid;
	private long status;

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setStatus(long status) {
		this.status = status;
	}
}
