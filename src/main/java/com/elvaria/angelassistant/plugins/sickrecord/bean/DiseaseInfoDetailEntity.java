/*
 * Read-only record for one disease registration, with getters only: ids, the status code, a date
 * as a long, names, the teacher and the two diagnoses.
 */
package com.elvaria.angelassistant.plugins.sickrecord.bean;

import java.io.Serializable;

/**
 * 病种登记记录（findDiseaseInfoList 返回）
 * status：-1 被驳回，0 待上报，1 已通过，2 未审核
 */
public class DiseaseInfoDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long recId;
	private String NO;			// 病历编号
	/**
	 * An unset status is the int default 0, which the status list in the class comment gives as
	 * pending report.
	 */
	private int status;
	private long date;
	private String deName;
	private String deType;
	private String name;		// 病人姓名
	private String teacher;
	private String zyZD;		// 中医诊断
	private String xyZD;		// 西医诊断

	public long getRecId() {
		return recId;
	}

	public String getNO() {
		return NO;
	}

	public int getStatus() {
		return status;
	}

	public long getDate() {
		return date;
	}

	public String getDeName() {
		return deName;
	}

	public String getDeType() {
		return deType;
	}

	public String getName() {
		return name;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getZyZD() {
		return zyZD;
	}

	public String getXyZD() {
		return xyZD;
	}
}
