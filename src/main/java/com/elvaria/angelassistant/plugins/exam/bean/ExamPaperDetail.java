/*
 * Serializable holder for a started exam: paper name, duration in minutes, markId, paperRegular,
 * paperIsrerow, and tmMap, which groups ExamQuestion lists by question-type key. Only getters are
 * declared, and the boxed fields read as null when absent.
 */
package com.elvaria.angelassistant.plugins.exam.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 开始考试返回的试卷详情（startExam 返回）
 */
public class ExamPaperDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paperName;
	private Integer paperTime;		// 考试时长（分钟）
	private Long markId;
	private Integer paperRegular;
	private Integer paperIsrerow;
	private Map<String, List<ExamQuestion>> tmMap;	// 题型 -> 试题

	public String getPaperName() {
		return paperName;
	}

	public Integer getPaperTime() {
		return paperTime;
	}

	public Long getMarkId() {
		return markId;
	}

	public Integer getPaperRegular() {
		return paperRegular;
	}

	public Integer getPaperIsrerow() {
		return paperIsrerow;
	}

	public Map<String, List<ExamQuestion>> getTmMap() {
		return tmMap;
	}
}
