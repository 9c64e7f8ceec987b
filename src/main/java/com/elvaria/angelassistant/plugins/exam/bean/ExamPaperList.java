/*
 * Serializable record for one paper in the online exam list. ExamOnlineAdapter formats its begin
 * and end milliseconds, and compares them and papernum with paperMaxnum to pick the row status.
 */
package com.elvaria.angelassistant.plugins.exam.bean;

import java.io.Serializable;

/**
 * 在线考试试卷（paper/list 返回）
 */
public class ExamPaperList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long paperId;
	private String paperName;
	/**
	 * Primitive longs default to 0, the epoch, when no value is set.
	 */
	private long paperBegintime;	// 开始时间（毫秒）
	private long paperEndtime;		// 结束时间（毫秒）
	private int papernum;			// 已考次数
	private int paperMaxnum;		// 最多可考次数
	private Long hospitalId;

	public Long getPaperId() {
		return paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public long getPaperBegintime() {
		return paperBegintime;
	}

	public long getPaperEndtime() {
		return paperEndtime;
	}

	public int getPapernum() {
		return papernum;
	}

	public int getPaperMaxnum() {
		return paperMaxnum;
	}

	public Long getHospitalId() {
		return hospitalId;
	}
}
