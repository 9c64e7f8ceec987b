/*
 * Serializable holder of the score string returned on submission, read only through getMarkMark.
 */
package com.elvaria.angelassistant.plugins.exam.bean;

import java.io.Serializable;

/**
 * 交卷返回的成绩
 */
public class ExamSubmitMark implements Serializable {

	private static final long serialVersionUID = 1L;

	private String markMark;

	public String getMarkMark() {
		return markMark;
	}
}
