/*
 * Serializable option of a question: its text, the owning question's tmId and a checked flag.
 * ExamDoubleSelectAdapter flips the flag on each tap and uses tmId as the Constants.examAnswers
 * key.
 */
package com.elvaria.angelassistant.plugins.exam.bean;

import java.io.Serializable;

/**
 * 试题的一个选项
 */
public class ExamSign implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private int tmId;			// 所属试题的序号
	private boolean checked;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTmId() {
		return tmId;
	}

	public void setTmId(int tmId) {
		this.tmId = tmId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
