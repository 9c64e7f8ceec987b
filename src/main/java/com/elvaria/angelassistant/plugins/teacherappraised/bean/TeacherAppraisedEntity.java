/*
 * Read-only list item for one teacher appraisal, with getters only. It holds the rotation,
 * appraisal and department ids, names, the rotation period and an evaluated-or-not status.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;

/**
 * 带教老师考核列表项（findAppraiseList 返回）
 * status：0 未评价，1 已评价
 */
public class TeacherAppraisedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The ids are boxed Longs and may be null, while the times and the status are primitives that
	 * default to 0.
	 */
	private Long podId;			// 轮转id
	private Long tevtId;
	private Long depId;
	private String depName;
	private String docCode;		// 带教老师id
	private String teacherName;
	private String userName;	// 培训人员
	private long beginTime;
	private long endTime;
	private int status;

	public Long getPodId() {
		return podId;
	}

	public Long getTevtId() {
		return tevtId;
	}

	public Long getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}

	public String getDocCode() {
		return docCode;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getUserName() {
		return userName;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getStatus() {
		return status;
	}
}
