/*
 * Serializable holder for one department record: its name, several long day counts and scores,
 * three free-text comments, two long ids named sumId and alsoId, and a list of AfterDetails rows.
 * Values are only stored and returned; nothing here computes or checks them.
 */
package com.elvaria.angelassistant.plugins.afteridentification.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AfterDetailsEntity implements Serializable {

	private String depName;
	private long minsrsDay;
	private long holiDay;
	private long avgMark;
	private long score;
	
	private long theroyScores;
	private long operationScores;
	private String evalContent;
	private String teacherContent;
	private String depContent;
	
	private long sumId;
	private long alsoId;
	/**
	 * Public and starting as an empty list, so an entity from the no-argument constructor can take
	 * rows straight away; the full constructor and setList replace it with the caller's list,
	 * which may be null.
	 */
	public ArrayList<AfterDetails> list = new ArrayList<AfterDetails>();

	public AfterDetailsEntity() {
		super();
	}

	/**
	 * Each argument is stored without checks, including the list reference, so later changes the
	 * caller makes to that list show up in this entity.
	 */
	public AfterDetailsEntity(String depName, long minsrsDay, long holiDay,
			long avgMark, long score, long theroyScores, long operationScores,
			String evalContent, String teacherContent, String depContent,
			long sumId, long alsoId, ArrayList<AfterDetails> list) {
		super();
		this.depName = depName;
		this.minsrsDay = minsrsDay;
		this.holiDay = holiDay;
		this.avgMark = avgMark;
		this.score = score;
		this.theroyScores = theroyScores;
		this.operationScores = operationScores;
		this.evalContent = evalContent;
		this.teacherContent = teacherContent;
		this.depContent = depContent;
		this.sumId = sumId;
		this.alsoId = alsoId;
		this.list = list;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public long getMinsrsDay() {
		return minsrsDay;
	}

	public void setMinsrsDay(long minsrsDay) {
		this.minsrsDay = minsrsDay;
	}

	public long getHoliDay() {
		return holiDay;
	}

	public void setHoliDay(long holiDay) {
		this.holiDay = holiDay;
	}

	public long getAvgMark() {
		return avgMark;
	}

	public void setAvgMark(long avgMark) {
		this.avgMark = avgMark;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getTheroyScores() {
		return theroyScores;
	}

	public void setTheroyScores(long theroyScores) {
		this.theroyScores = theroyScores;
	}

	public long getOperationScores() {
		return operationScores;
	}

	public void setOperationScores(long operationScores) {
		this.operationScores = operationScores;
	}

	public String getEvalContent() {
		return evalContent;
	}

	public void setEvalContent(String evalContent) {
		this.evalContent = evalContent;
	}

	public String getTeacherContent() {
		return teacherContent;
	}

	public void setTeacherContent(String teacherContent) {
		this.teacherContent = teacherContent;
	}

	public String getDepContent() {
		return depContent;
	}

	public void setDepContent(String depContent) {
		this.depContent = depContent;
	}

	public long getSumId() {
		return sumId;
	}

	public void setSumId(long sumId) {
		this.sumId = sumId;
	}

	public long getAlsoId() {
		return alsoId;
	}

	public void setAlsoId(long alsoId) {
		this.alsoId = alsoId;
	}

	/**
	 * Returns the field itself, not a copy, so adding to or removing from the result changes this
	 * entity's rows.
	 */
	public ArrayList<AfterDetails> getList() {
		return list;
	}

	public void setList(ArrayList<AfterDetails> list) {
		this.list = list;
	}

}
