/*
 * Holds one survey's header record: nullable wrapper fields with a getter and setter for each, and
 * no logic beyond storing values. SurveyDetail keeps one of these as its info, next to the
 * per-question SurveyResult rows. Limits and times are Long, but totalno and yzdno are Strings, so
 * callers must parse those before doing any arithmetic. The seven-argument constructor fills only
 * the fields it names, and toString prints all twenty fields.
 */
package com.elvaria.angelassistant.plugins.survey.bean;

import java.io.Serializable;

public class ElvariaSysSurvey implements Serializable{

	/**
	 * Serialization checks this fixed value, so changing it makes instances written earlier fail
	 * to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Leaves all twenty fields null, so each value a caller reads must first be set through its
	 * setter.
	 */
	public ElvariaSysSurvey(){
		
	}
	/**
	 * Sets seven fields; yzdno, surveyTime, createAccId, createTime, minksSurvey, surveyType,
	 * surveyIsCheck, surveyIsRequired and the five text fields after surveyTitle stay null. state
	 * and totalno are adjacent String parameters, so swapping them at a call site still compiles
	 * and silently stores each in the other's field.
	 */
	public ElvariaSysSurvey(Long surveyId, String state, String totalno,
			Long maxksSurvey, Long beginTime, Long endTime,
			String surveyTitle) {
		super();
		this.surveyId = surveyId;
		this.state = state;
		this.totalno = totalno;
		this.maxksSurvey = maxksSurvey;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.surveyTitle = surveyTitle;
	}
	/** 问卷ID */
	private Long surveyId;
	/** 问卷状态 */
	private String state;
	/** 最高可选数量 */
	private String yzdno;
	/** 总共调查过的人数 */
	private String totalno;
	/** 问卷最大可提交次数 */
	private Long maxksSurvey;
	/** 问卷开始时间 */
	private Long beginTime;
	/** 问卷结束时间 */
	private Long endTime;
	/** 出调查时间 */
	private Long surveyTime;
	/** 问卷操作人 */
	private Long createAccId;
	/** 问卷创建时间 */
	private Long createTime;
	/** 用户最少可提交次数 */
	private Long minksSurvey;
	/** 问卷状态:1----问卷是发给护士；2----问卷发给医生；3----问卷发给患者  */
	private Long surveyType;
	/** 问卷是否是否需要匿名提交：1----需要；0----不需要  */
	private Integer surveyIsCheck;
	/** 问卷是否单个题目必填：1----是；0----否  */
	private Integer surveyIsRequired;
	/** 问卷标题 */
	private String surveyTitle;
	/** 问卷描述 */
	private String surveyDemo;
	/** 单选题介绍 */
	private String dxtDemo;
	/** 复选题介绍 */
	private String fxtDemo;
	/** 填空题介绍 */
	private String tktDemo;
	/** 问答题介绍 */
	private String wdtDemo;
	
	public Long getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(Long surveyId) {
		this.surveyId = surveyId;
	}
	/**
	 * Returns the stored Long as is, possibly null; unboxing it to a primitive long before it is
	 * set throws NullPointerException.
	 */
	public Long getMaxksSurvey() {
		return maxksSurvey;
	}
	public void setMaxksSurvey(Long maxksSurvey) {
		this.maxksSurvey = maxksSurvey;
	}
	/**
	 * The time fields are plain Long values with no unit or range check here; ordering between
	 * beginTime and endTime is not enforced by this class.
	 */
	public Long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public Long getSurveyTime() {
		return surveyTime;
	}
	public void setSurveyTime(Long surveyTime) {
		this.surveyTime = surveyTime;
	}
	public Long getCreateAccId() {
		return createAccId;
	}
	public void setCreateAccId(Long createAccId) {
		this.createAccId = createAccId;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public Long getMinksSurvey() {
		return minksSurvey;
	}
	public void setMinksSurvey(Long minksSurvey) {
		this.minksSurvey = minksSurvey;
	}
	/**
	 * Coded values are held as Long, so compare them with equals or longValue rather than ==,
	 * which only happens to work inside the Long cache range of -128 to 127.
	 */
	public Long getSurveyType() {
		return surveyType;
	}
	public void setSurveyType(Long surveyType) {
		this.surveyType = surveyType;
	}
	/**
	 * Integer flag that may be null; using it directly in a numeric comparison unboxes it and
	 * throws NullPointerException when unset.
	 */
	public Integer getSurveyIsCheck() {
		return surveyIsCheck;
	}
	public void setSurveyIsCheck(Integer surveyIsCheck) {
		this.surveyIsCheck = surveyIsCheck;
	}
	public Integer getSurveyIsRequired() {
		return surveyIsRequired;
	}
	public void setSurveyIsRequired(Integer surveyIsRequired) {
		this.surveyIsRequired = surveyIsRequired;
	}
	public String getSurveyTitle() {
		return surveyTitle;
	}
	public void setSurveyTitle(String surveyTitle) {
		this.surveyTitle = surveyTitle;
	}
	public String getSurveyDemo() {
		return surveyDemo;
	}
	public void setSurveyDemo(String surveyDemo) {
		this.surveyDemo = surveyDemo;
	}
	public String getDxtDemo() {
		return dxtDemo;
	}
	public void setDxtDemo(String dxtDemo) {
		this.dxtDemo = dxtDemo;
	}
	public String getFxtDemo() {
		return fxtDemo;
	}
	public void setFxtDemo(String fxtDemo) {
		this.fxtDemo = fxtDemo;
	}
	public String getTktDemo() {
		return tktDemo;
	}
	public void setTktDemo(String tktDemo) {
		this.tktDemo = tktDemo;
	}
	public String getWdtDemo() {
		return wdtDemo;
	}
	public void setWdtDemo(String wdtDemo) {
		this.wdtDemo = wdtDemo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Stored as a String, unlike the numeric limit fields, so any count it carries must be parsed
	 * by the caller.
	 */
	public String getYzdno() {
		return yzdno;
	}
	public void setYzdno(String yzdno) {
		this.yzdno = yzdno;
	}
	public String getTotalno() {
		return totalno;
	}
	public void setTotalno(String totalno) {
		this.totalno = totalno;
	}
	@Override
	public String toString() {
		// Concatenation prints "null" for every unset field; a new field appears here only if
		// added to this string by hand.
		return "ElvariaSysSurvey [surveyId=" + surveyId + ", state=" + state + ", yzdno=" + yzdno + ", totalno=" + totalno
				+ ", maxksSurvey=" + maxksSurvey + ", beginTime=" + beginTime + ", endTime=" + endTime + ", surveyTime="
				+ surveyTime + ", createAccId=" + createAccId + ", createTime=" + createTime + ", minksSurvey="
				+ minksSurvey + ", surveyType=" + surveyType + ", surveyIsCheck=" + surveyIsCheck
				+ ", surveyIsRequired=" + surveyIsRequired + ", surveyTitle=" + surveyTitle + ", surveyDemo="
				+ surveyDemo + ", dxtDemo=" + dxtDemo + ", fxtDemo=" + fxtDemo + ", tktDemo=" + tktDemo + ", wdtDemo="
				+ wdtDemo + "]";
	}
	
	
}
