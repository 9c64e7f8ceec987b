/*
 * Holds one answer option of one question in survey statistics: its selection count, option
 * letter, rate, question type and content, the survey id, and the question's total count. It is
 * Serializable and has plain accessors. The eight-argument constructor fills every field except
 * tm_anwser. tm_rate is a primitive double, so it reads 0.0 until set, while the Long and String
 * fields read null.
 */
package com.elvaria.angelassistant.plugins.survey.bean;

import java.io.Serializable;

public class SurveyOptions implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 问题答案每个选项被选择的数量*/
	private Long tm_count;
	/** 问题答案选项名称：例如--------A、B、C、D...  */
	private String tm_select_name;
	/** 问题答案选项比例:例如--------10%、20%、30%...  */
	private double tm_rate;
	/** 问题类型：例如--------单选题、多选题、填空题、问答题...  */
	private String tm_type;
	/** 题目ID */
	private Long tm_id;
	/** 题目内容*/
	private String tm_content;
	
	/** 填空题或类型问答题是内容答案 */
	private String tm_anwser;
	/** 问卷ID */
	private Long surveyId;
	/** 单个问题总计调查人数*/
	private Long sum_tm_count;
	/**
	 * Leaves every reference field null and tm_rate at 0.0.
	 */
	public SurveyOptions() {
	}

	public Long getTm_count() {
		return tm_count;
	}
	public void setTm_count(Long tm_count) {
		this.tm_count = tm_count;
	}
	public String getTm_select_name() {
		return tm_select_name;
	}
	public void setTm_select_name(String tm_select_name) {
		this.tm_select_name = tm_select_name;
	}
	public String getTm_type() {
		return tm_type;
	}
	public void setTm_type(String tm_type) {
		this.tm_type = tm_type;
	}
	public Long getTm_id() {
		return tm_id;
	}
	public void setTm_id(Long tm_id) {
		this.tm_id = tm_id;
	}
	public String getTm_content() {
		return tm_content;
	}
	public void setTm_content(String tm_content) {
		this.tm_content = tm_content;
	}
	public Long getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(Long surveyId) {
		this.surveyId = surveyId;
	}
	public Long getSum_tm_count() {
		return sum_tm_count;
	}
	public void setSum_tm_count(Long sum_tm_count) {
		this.sum_tm_count = sum_tm_count;
	}
	/**
	 * Never null; an option whose rate was never set reports 0.0.
	 */
	public double getTm_rate() {
		return tm_rate;
	}
	public void setTm_rate(double tm_rate) {
		this.tm_rate = tm_rate;
	}
	public String getTm_anwser() {
		return tm_anwser;
	}
	public void setTm_anwser(String tm_anwser) {
		this.tm_anwser = tm_anwser;
	}
	@Override
	public String toString() {
		// Includes all nine fields, with "null" printed for unset references.
		return "SurveyOptions [tm_count=" + tm_count + ", tm_select_name=" + tm_select_name + ", tm_rate=" + tm_rate
				+ ", tm_type=" + tm_type + ", tm_id=" + tm_id + ", tm_content=" + tm_content + ", tm_anwser="
				+ tm_anwser + ", surveyId=" + surveyId + ", sum_tm_count=" + sum_tm_count + "]";
	}

	/**
	 * tm_rate arrives as a Double and is unboxed into the primitive field, so passing null throws
	 * NullPointerException. The Long counts are stored as given and may be null.
	 */
	public SurveyOptions(Long tm_count, String tm_select_name, Double tm_rate, String tm_type, Long tm_id,
			String tm_content, Long surveyId, Long sum_tm_count) {
		super();
		this.tm_count = tm_count;
		this.tm_select_name = tm_select_name;
		this.tm_rate = tm_rate;
		this.tm_type = tm_type;
		this.tm_id = tm_id;
		this.tm_content = tm_content;
		this.surveyId = surveyId;
		this.sum_tm_count = sum_tm_count;
	}
	
}
