/*
 * Serializable, mutable row model for the large-case detail list. type says what the row holds (0
 * detail, 1 vital signs, 2 percussion, 3 system review, as listed in the class comment). The title
 * and content strings carry the text, and the csmtz, ckzy and ckzz fields carry the same-named
 * values from BigCasesAll. isExpand is a public field with no accessor; it defaults to false, so
 * rows start collapsed.
 */
package com.elvaria.angelassistant.plugins.largecases.bean;

import java.io.Serializable;

/**
 * 大病例详情列表中的一行
 * type：0 详情，1 体征，2 叩诊，3 系统回顾
 */
public class BigCasesEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否展开 */
	public boolean isExpand;

	/**
	 * Primitive int defaulting to 0, the detail type in the class comment, when setType is never
	 * called.
	 */
	private int type;
	/**
	 * These text fields are independent nullable Strings; nothing here keeps them consistent with
	 * type.
	 */
	private String cTitle;
	private String c_Content;
	private String bigTitle;
	private String r_big_title;
	private String rc_title;
	private String rc_content;
	/**
	 * Same names as in BigCasesAll, so values copy across one field at a time.
	 */
	private String csmtzBp;
	private String csmtzC;
	private String csmtzCf1;
	private String csmtzCf2;
	private String csmtzP;
	private String csmtzR;
	private String csmtzT;
	private String ckzy1;
	private String ckzy2;
	private String ckzy3;
	private String ckzy4;
	private String ckzz1;
	private String ckzz2;
	private String ckzz3;
	private String ckzz4;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * getcTitle and setcTitle keep the lowercase c after get and set, matching the field name
	 * cTitle.
	 */
	public String getcTitle() {
		return cTitle;
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	/**
	 * Accessors with underscores copy the underscore field names as they are.
	 */
	public String getC_Content() {
		return c_Content;
	}

	public void setC_Content(String c_Content) {
		this.c_Content = c_Content;
	}

	public String getBigTitle() {
		return bigTitle;
	}

	public void setBigTitle(String bigTitle) {
		this.bigTitle = bigTitle;
	}

	public String getR_big_title() {
		return r_big_title;
	}

	public void setR_big_title(String r_big_title) {
		this.r_big_title = r_big_title;
	}

	public String getRc_title() {
		return rc_title;
	}

	public void setRc_title(String rc_title) {
		this.rc_title = rc_title;
	}

	public String getRc_content() {
		return rc_content;
	}

	public void setRc_content(String rc_content) {
		this.rc_content = rc_content;
	}

	public String getCsmtzBp() {
		return csmtzBp;
	}

	public void setCsmtzBp(String csmtzBp) {
		this.csmtzBp = csmtzBp;
	}

	public String getCsmtzC() {
		return csmtzC;
	}

	public void setCsmtzC(String csmtzC) {
		this.csmtzC = csmtzC;
	}

	public String getCsmtzCf1() {
		return csmtzCf1;
	}

	public void setCsmtzCf1(String csmtzCf1) {
		this.csmtzCf1 = csmtzCf1;
	}

	public String getCsmtzCf2() {
		return csmtzCf2;
	}

	public void setCsmtzCf2(String csmtzCf2) {
		this.csmtzCf2 = csmtzCf2;
	}

	public String getCsmtzP() {
		return csmtzP;
	}

	public void setCsmtzP(String csmtzP) {
		this.csmtzP = csmtzP;
	}

	public String getCsmtzR() {
		return csmtzR;
	}

	public void setCsmtzR(String csmtzR) {
		this.csmtzR = csmtzR;
	}

	public String getCsmtzT() {
		return csmtzT;
	}

	public void setCsmtzT(String csmtzT) {
		this.csmtzT = csmtzT;
	}

	public String getCkzy1() {
		return ckzy1;
	}

	public void setCkzy1(String ckzy1) {
		this.ckzy1 = ckzy1;
	}

	public String getCkzy2() {
		return ckzy2;
	}

	public void setCkzy2(String ckzy2) {
		this.ckzy2 = ckzy2;
	}

	public String getCkzy3() {
		return ckzy3;
	}

	public void setCkzy3(String ckzy3) {
		this.ckzy3 = ckzy3;
	}

	public String getCkzy4() {
		return ckzy4;
	}

	public void setCkzy4(String ckzy4) {
		this.ckzy4 = ckzy4;
	}

	public String getCkzz1() {
		return ckzz1;
	}

	public void setCkzz1(String ckzz1) {
		this.ckzz1 = ckzz1;
	}

	public String getCkzz2() {
		return ckzz2;
	}

	public void setCkzz2(String ckzz2) {
		this.ckzz2 = ckzz2;
	}

	public String getCkzz3() {
		return ckzz3;
	}

	public void setCkzz3(String ckzz3) {
		this.ckzz3 = ckzz3;
	}

	public String getCkzz4() {
		return ckzz4;
	}

	public void setCkzz4(String ckzz4) {
		this.ckzz4 = ckzz4;
	}
}
