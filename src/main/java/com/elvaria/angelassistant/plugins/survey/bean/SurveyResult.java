/*
 * Holds one question's row in survey statistics: its id, type, content, survey id, option text and
 * answer text. It also has ten numbered slots, each pairing a Long count TM_COUNTn with a double
 * raten for n from 0 to 9. SurveyKits.getSurveyCount and getSurveyRate read slot n by index, and
 * SurveyDetail carries a list of these rows. Counts read null until set, while rates read 0.0.
 * lsOptions and the public tagRadioMap are created empty for each instance and are handed out or
 * exposed directly, so callers change them in place.
 */
package com.elvaria.angelassistant.plugins.survey.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurveyResult implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 填空题或类型问答题是内容答案 */
	private String TM_ANSWER;
	/** 题目要掌握的知识点 */
	private String TM_KNOWLAGE;
	/** 选择题选项信息 */
	private String TM_SELECT;
	
	/**
	 * The count fields are declared out of numeric order, which has no effect. What matters is
	 * that TM_COUNTn stays behind getTM_COUNTn, because SurveyKits selects a slot by that number.
	 */
	private Long TM_COUNT0;
	private Long TM_COUNT5;
	private Long TM_COUNT6;
	private Long TM_COUNT7;
	private Long TM_COUNT8;
	
	private Long TM_COUNT1;
	private Long TM_COUNT2;
	private Long TM_COUNT3;
	private Long TM_COUNT4;
	private Long TM_COUNT9;
	
	/**
	 * The rate fields are primitive doubles, so they cannot signal "unset"; an unfilled slot looks
	 * like a 0.0 rate.
	 */
	private double rate4;
	private double rate5;
	private double rate6;
	private double rate7;

	private double rate0;
	private double rate1;
	private double rate2;
	private double rate3;
	private double rate8;
	private double rate9;
	/** 问题类型：例如--------单选题、多选题、填空题、问答题...  */
	private String TM_TYPE;
	
	/** 题目选中数量 */
	private Long TM_SELECTED_NUM;
	/** 题目ID */
	private Long TM_ID;
	/** 题目内容*/
	private String TM_CONTENT;
	/** 单个问题总计调查人数*/
	private Long SUM_TM_COUNT;
	/** 问题所在问卷ID */
	private Long SURVEY_ID;
	
	/**
	 * Returns the field itself, not a copy, so adding to or clearing the returned list changes
	 * this row.
	 */
	public List<SurveyOptions> getLsOptions() {
		return lsOptions;
	}
	public void setLsOptions(List<SurveyOptions> lsOptions) {
		this.lsOptions = lsOptions;
	}
	public String getTM_ANSWER() {
		return TM_ANSWER;
	}
	public void setTM_ANSWER(String tM_ANWSER) {
		TM_ANSWER = tM_ANWSER;
	}
	public String getTM_KNOWLAGE() {
		return TM_KNOWLAGE;
	}
	public void setTM_KNOWLAGE(String tM_KNOWLAGE) {
		TM_KNOWLAGE = tM_KNOWLAGE;
	}
	public String getTM_SELECT() {
		return TM_SELECT;
	}
	public void setTM_SELECT(String tM_SELECT) {
		TM_SELECT = tM_SELECT;
	}
	
	/**
	 * Count slots may be null; unboxing one to a primitive long before it is set throws
	 * NullPointerException.
	 */
	public Long getTM_COUNT0() {
		return TM_COUNT0;
	}
	public void setTM_COUNT0(Long tM_COUNT0) {
		TM_COUNT0 = tM_COUNT0;
	}
	public Long getTM_COUNT5() {
		return TM_COUNT5;
	}
	public void setTM_COUNT5(Long tM_COUNT5) {
		TM_COUNT5 = tM_COUNT5;
	}
	public Long getTM_COUNT6() {
		return TM_COUNT6;
	}
	public void setTM_COUNT6(Long tM_COUNT6) {
		TM_COUNT6 = tM_COUNT6;
	}
	public Long getTM_COUNT7() {
		return TM_COUNT7;
	}
	public void setTM_COUNT7(Long tM_COUNT7) {
		TM_COUNT7 = tM_COUNT7;
	}
	public Long getTM_COUNT8() {
		return TM_COUNT8;
	}
	public void setTM_COUNT8(Long tM_COUNT8) {
		TM_COUNT8 = tM_COUNT8;
	}
	public Long getTM_COUNT1() {
		return TM_COUNT1;
	}
	public void setTM_COUNT1(Long tM_COUNT1) {
		TM_COUNT1 = tM_COUNT1;
	}
	public Long getTM_COUNT2() {
		return TM_COUNT2;
	}
	public void setTM_COUNT2(Long tM_COUNT2) {
		TM_COUNT2 = tM_COUNT2;
	}
	public Long getTM_COUNT3() {
		return TM_COUNT3;
	}
	public void setTM_COUNT3(Long tM_COUNT3) {
		TM_COUNT3 = tM_COUNT3;
	}
	public Long getTM_COUNT4() {
		return TM_COUNT4;
	}
	public void setTM_COUNT4(Long tM_COUNT4) {
		TM_COUNT4 = tM_COUNT4;
	}
	public Long getTM_COUNT9() {
		return TM_COUNT9;
	}
	public void setTM_COUNT9(Long tM_COUNT9) {
		TM_COUNT9 = tM_COUNT9;
	}
	public double getRate4() {
		return rate4;
	}
	public void setRate4(double rate4) {
		this.rate4 = rate4;
	}
	public double getRate5() {
		return rate5;
	}
	public void setRate5(double rate5) {
		this.rate5 = rate5;
	}
	public double getRate6() {
		return rate6;
	}
	public void setRate6(double rate6) {
		this.rate6 = rate6;
	}
	public double getRate7() {
		return rate7;
	}
	public void setRate7(double rate7) {
		this.rate7 = rate7;
	}
	public double getRate0() {
		return rate0;
	}
	public void setRate0(double rate0) {
		this.rate0 = rate0;
	}
	public double getRate1() {
		return rate1;
	}
	public void setRate1(double rate1) {
		this.rate1 = rate1;
	}
	public double getRate2() {
		return rate2;
	}
	public void setRate2(double rate2) {
		this.rate2 = rate2;
	}
	public double getRate3() {
		return rate3;
	}
	public void setRate3(double rate3) {
		this.rate3 = rate3;
	}
	public double getRate8() {
		return rate8;
	}
	public void setRate8(double rate8) {
		this.rate8 = rate8;
	}
	public double getRate9() {
		return rate9;
	}
	public void setRate9(double rate9) {
		this.rate9 = rate9;
	}
	public String getTM_TYPE() {
		return TM_TYPE;
	}
	public void setTM_TYPE(String tM_TYPE) {
		TM_TYPE = tM_TYPE;
	}
	/**
	 * Although declared below the getters, this initializer runs during construction, so
	 * getLsOptions never sees null unless setLsOptions(null) was called.
	 */
	private List<SurveyOptions> lsOptions = new ArrayList<SurveyOptions>();
	/**
	 * Nullable Long, read as is; unboxing it unset throws NullPointerException.
	 */
	public Long getTM_SELECTED_NUM() {
		return TM_SELECTED_NUM;
	}
	public void setTM_SELECTED_NUM(Long tM_SELECTED_NUM) {
		TM_SELECTED_NUM = tM_SELECTED_NUM;
	}
	
	public Long getTM_ID() {
		return TM_ID;
	}
	public void setTM_ID(Long tM_ID) {
		TM_ID = tM_ID;
	}
	public String getTM_CONTENT() {
		return TM_CONTENT;
	}
	public void setTM_CONTENT(String tM_CONTENT) {
		TM_CONTENT = tM_CONTENT;
	}
	/**
	 * Stored independently of the ten count slots; nothing here keeps it equal to their sum.
	 */
	public Long getSUM_TM_COUNT() {
		return SUM_TM_COUNT;
	}
	public void setSUM_TM_COUNT(Long sUM_TM_COUNT) {
		SUM_TM_COUNT = sUM_TM_COUNT;
	}
	public Long getSURVEY_ID() {
		return SURVEY_ID;
	}
	public void setSURVEY_ID(Long sURVEY_ID) {
		SURVEY_ID = sURVEY_ID;
	}
	@Override
	public String toString() {
		// lsOptions and tagRadioMap are left out of this string; each count and rate slot is
		// printed by number.
		return "SurveyResult [TM_ANSWER=" + ", TM_KNOWLAGE="
				+ TM_KNOWLAGE + ", TM_SELECT=" + TM_SELECT + ", TM_COUNT0="
				+ TM_COUNT0 + ", TM_COUNT5=" + TM_COUNT5 + ", TM_COUNT6="
				+ TM_COUNT6 + ", TM_COUNT7=" + TM_COUNT7 + ", TM_COUNT8="
				+ TM_COUNT8 + ", TM_COUNT1=" + TM_COUNT1 + ", TM_COUNT2="
				+ TM_COUNT2 + ", TM_COUNT3=" + TM_COUNT3 + ", TM_COUNT4="
				+ TM_COUNT4 + ", TM_COUNT9=" + TM_COUNT9 + ", rate4=" + rate4
				+ ", rate5=" + rate5 + ", rate6=" + rate6 + ", rate7=" + rate7
				+ ", rate0=" + rate0 + ", rate1=" + rate1 + ", rate2=" + rate2
				+ ", rate3=" + rate3 + ", rate8=" + rate8 + ", rate9=" + rate9
				+ ", TM_TYPE=" + TM_TYPE + ", TM_SELECTED_NUM="
				+ TM_SELECTED_NUM + ", TM_ID=" + TM_ID + ", TM_CONTENT="
				+ TM_CONTENT + ", SUM_TM_COUNT=" + SUM_TM_COUNT
				+ ", SURVEY_ID=" + SURVEY_ID + "]";
	}
	
	
	/**
	 * This field is public and is not transient, so it is serialized along with the row. Any key
	 * or value put into it must therefore be Serializable, or writing the object throws
	 * NotSerializableException.
	 */
	public HashMap<Object, Boolean> tagRadioMap = new HashMap<Object, Boolean>();
}
