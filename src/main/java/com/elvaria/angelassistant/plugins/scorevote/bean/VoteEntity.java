/*
 * Read-only vote header with a title and a type code kept as a String rather than a number.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

/**
 * 投票（旧版详情页使用）
 * type："0" 网格，"1" 列表
 */
public class VoteEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String type;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
