/*
 * Mutable bean for one appraisal option or result, with a getter and setter per field. Unlike the
 * neighbouring beans, it does not implement Serializable.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

/**
 * 考核的一个评分选项或一条评分结果
 */
public class AppraisedDetailEntity {

	/**
	 * Boxed Long, so it can be null, while the int score defaults to 0 and checked defaults to
	 * false.
	 */
	private Long revCountId;			// 考核项id
	private String appraisedQuestion;	// 考核项或等级名称
	private String type;				// "带教老师"/"科室"，或总体印象的 "dj"/"ks"
	private int appraisedContent;		// 分值
	private boolean checked;

	public Long getRevCountId() {
		return revCountId;
	}

	public void setRevCountId(Long revCountId) {
		this.revCountId = revCountId;
	}

	public String getAppraisedQuestion() {
		return appraisedQuestion;
	}

	public void setAppraisedQuestion(String appraisedQuestion) {
		this.appraisedQuestion = appraisedQuestion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAppraisedContent() {
		return appraisedContent;
	}

	public void setAppraisedContent(int appraisedContent) {
		this.appraisedContent = appraisedContent;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
