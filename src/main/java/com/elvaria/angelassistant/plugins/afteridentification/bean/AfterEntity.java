/*
 * Read-only record for one entry of the exit-evaluation list: period begin and end, department,
 * trainee name and sex, and the ids that show whether a personal summary and a teacher evaluation
 * exist; it has getters only.
 */
package com.elvaria.angelassistant.plugins.afteridentification.bean;

import java.io.Serializable;

/**
 * 出科鉴定列表项（findSummaryList 返回）
 */
public class AfterEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long podId;
	private long beginTime;
	private long endTime;
	private String depName;
	private String userName;
	private int sex;		// 1 男，2 女
	private long sumId;		// 个人小结id，>0 已填写
	private long alsoId;	// 带教评价id，>0 已填写

	public long getPodId() {
		return podId;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getDepName() {
		return depName;
	}

	public String getUserName() {
		return userName;
	}

	public int getSex() {
		return sex;
	}

	public long getSumId() {
		return sumId;
	}

	public long getAlsoId() {
		return alsoId;
	}
}
