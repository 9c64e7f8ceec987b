/*
 * Holds one user's answer state for one question. The annotated columns store the answer text and
 * the collected, error, done and analysed flags. The unannotated fields carry session data: the
 * cursor over the package's question rows, and the question's position, total count, type and
 * correct answer. Only @DatabaseField members are mapped, so the cursor and other session values
 * are never stored. The wipe and update methods change only the in-memory flags.
 */
package com.elvaria.angelassistant.plugins.libtest.bean;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户对一道题目的作答记录（每个用户每道题一条）
 */
@DatabaseTable(tableName = "tb_LTSubjectSign")
public class LTSubjectSign {

	/**
	 * Generated primary key. Because it is a primitive int, a record that has not been saved reads
	 * 0.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField(columnName = "userId")
	private Long userId;

	@DatabaseField(columnName = "subjectId")
	private Long subjectId;

	/** 题库名称 */
	@DatabaseField(columnName = "paperName")
	private String paperName;

	@DatabaseField(columnName = "userAnswer")
	private String userAnswer;

	@DatabaseField(columnName = "collected")
	private boolean collected;

	@DatabaseField(columnName = "error")
	private boolean error;

	/**
	 * LTAnswerCardAdapter reads this before error, so a cell shows as wrong only when done is also
	 * true.
	 */
	@DatabaseField(columnName = "done")
	private boolean done;

	@DatabaseField(columnName = "analysed")
	private boolean analysed;

	// 以下不保存到数据库
	private boolean repeated;		// 之前做过
	/**
	 * Positioned with subjectPosition to read this question's row. Nothing in this class opens or
	 * closes it.
	 */
	private Cursor subjectCursor;	// 题库查询游标
	private int subjectPosition;	// 题目在游标中的位置
	private int subjectTotalCount;
	private String subjectType;		// 题型
	private String standardAnswer;	// 正确答案

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isError() {
		return error;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isAnalysed() {
		return analysed;
	}

	public void setAnalysed(boolean analysed) {
		this.analysed = analysed;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public Cursor getSubjectCursor() {
		return subjectCursor;
	}

	public void setSubjectCursor(Cursor subjectCursor) {
		this.subjectCursor = subjectCursor;
	}

	public int getSubjectPosition() {
		return subjectPosition;
	}

	public void setSubjectPosition(int subjectPosition) {
		this.subjectPosition = subjectPosition;
	}

	public int getSubjectTotalCount() {
		return subjectTotalCount;
	}

	public void setSubjectTotalCount(int subjectTotalCount) {
		this.subjectTotalCount = subjectTotalCount;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getStandardAnswer() {
		return standardAnswer;
	}

	public void setStandardAnswer(String standardAnswer) {
		this.standardAnswer = standardAnswer;
	}

	/** 擦除收藏标记 */
	public void wipeCollectSign() {
		collected = false;
	}

	/** 擦除错题标记 */
	public void wipeErrorSign() {
		error = false;
	}

	/** 设置是否答错 */
	public void updateErrorSign(boolean isError) {
		error = isError;
	}
}
