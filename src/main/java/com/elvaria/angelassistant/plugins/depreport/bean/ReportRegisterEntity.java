/*
 * Read-only record of one user's report at a department: user and department ids and names, the
 * period start and end, and the report time together with the isReport flag; it has getters only.
 */
package com.elvaria.angelassistant.plugins.depreport.bean;

import java.io.Serializable;

/**
 * 科室报到登记（report/list 返回）
 */
public class ReportRegisterEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String userName;
	private long depId;
	private String depName;
	private long startTime;
	private long endTime;
	private long reportTime;	// 报到时间，<=0 表示未报到
	private int isReport;		// 1 已报到

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public long getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getReportTime() {
		return reportTime;
	}

	public int getIsReport() {
		return isReport;
	}
}
