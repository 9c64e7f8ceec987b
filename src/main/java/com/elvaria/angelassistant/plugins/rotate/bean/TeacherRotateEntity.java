/*
 * Read-only record for one trainee, filled by Gson from the list response in
 * TeacherRotateActivity; it has getters only.
 */
package com.elvaria.angelassistant.plugins.rotate.bean;

import java.io.Serializable;

/**
 * 轮转中的学员（rotaryInfoAllList 返回）
 * status：0 未开始，99 轮转中，999 已轮转，9999 已结束，10000 已暂停
 */
public class TeacherRotateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String userName;
	private String target;		// 培训方向
	private String years;		// 毕业年份
	/**
	 * Primitive longs, so a time that is never set reads as 0 rather than null.
	 */
	private long startTime;
	private long endTime;
	private int status;

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTarget() {
		return target;
	}

	public String getYears() {
		return years;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getStatus() {
		return status;
	}
}
