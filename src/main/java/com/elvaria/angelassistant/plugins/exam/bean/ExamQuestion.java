/*
 * Serializable exam question holding two kinds of data: server fields (id, type, HTML stem, option
 * texts, score) with getters only, and display state with setters. The display state is the total
 * count, the 1-based order, the paper name, the option ExamSign list and the hasDone flag.
 * ExamDoubleSelectAdapter sets hasDone to 1 when at least one option is checked and to 0 when none
 * are.
 */
package com.elvaria.angelassistant.plugins.exam.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试题
 */
public class ExamQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long xxId;					// 试题id
	private String tmBasetx;			// 题型：单选题/多选题/填空题/问答题
	private String tmContent;			// 题干（HTML）
	private List<String> tmSelectList;	// 选项
	private String tmMark;				// 分值

	private int questionNumber;			// 试题总数
	private int questionOrder;			// 序号，从1开始
	private String paperName;
	private List<ExamSign> examSigns;
	/**
	 * Only 1 means answered; 0 is both the default and the cleared state.
	 */
	private int hasDone;				// 1 已作答

	public Long getXxId() {
		return xxId;
	}

	public String getTmBasetx() {
		return tmBasetx;
	}

	public String getTmContent() {
		return tmContent;
	}

	public List<String> getTmSelectList() {
		return tmSelectList;
	}

	public String getTmMark() {
		return tmMark;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public int getQuestionOrder() {
		return questionOrder;
	}

	public void setQuestionOrder(int questionOrder) {
		this.questionOrder = questionOrder;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public List<ExamSign> getExamSigns() {
		return examSigns;
	}

	public void setExamSigns(List<ExamSign> examSigns) {
		this.examSigns = examSigns;
	}

	public int getHasDone() {
		return hasDone;
	}

	public void setHasDone(int hasDone) {
		this.hasDone = hasDone;
	}
}
