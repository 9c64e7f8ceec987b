/*
 * Holds one answer option of a question: its displayed text, its letter and its zero-based
 * position, and is Serializable.
 */
package com.elvaria.angelassistant.plugins.libtest.bean;

import java.io.Serializable;

/**
 * 选择项的实体
 */
public class LTSelectItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private String itemContent;//题目的选择项内容
	/**
	 * SingleSelectItemAdapter compares this with the sign's user and standard answers using
	 * equals, so it must be written in the same form as those answers.
	 */
	private String itemTaget;//选项符号  A、B...
	private int itemPosition;//第几个答案选项   0、1、2、3...(题目的选择项位置)
	
	/**
	 * Leaves both strings null and the position at zero.
	 */
	public LTSelectItem() {}
	
	public LTSelectItem(String itemContent, String itemTaget, int itemPosition) {
		super();
		this.itemContent=itemContent;
		this.itemTaget=itemTaget;
		this.itemPosition=itemPosition;
	}

	public String getItemContent() {
		return itemContent;
	}
	
	public void setItemContent(String itemContent) {
		this.itemContent=itemContent;
	}
	
	public String getItemTaget() {
		return itemTaget;
	}
	
	public void setItemTaget(String itemTaget) {
		this.itemTaget=itemTaget;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition=itemPosition;
	}

	@Override
	public String toString() {
		return "SubjectChoiceItem [itemContent="+itemContent+", itemTaget="+itemTaget+", itemPosition="+itemPosition+", itemCount="+"]";
	}
}
