/*
 * Holds one user's schedule for a single month: the user id, year and month, plus one text field
 * for each possible day of the month. Day N of that month lives in arrDayN, counting from 1. Every
 * day field starts as an empty string, so a day that was never set reads as "" rather than null.
 * Nothing ties the day fields to the chosen year and month, and no check stops a caller from
 * filling arrDay29 to arrDay31 for a month that has fewer days.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

public class ScheduleDayEntity implements Serializable{

	/**
	 * Identifies whose schedule this is; it stays null until set.
	 */
	private Long arrUserId;

	/**
	 * Year and month together select the month the day fields describe, and both stay null until
	 * set. The class doesn't check their range, so a month of 13 is accepted.
	 */
	private Integer arrYear;

	private Integer arrMonth;


	/**
	 * Thirty-one fields, one per calendar day counting from 1, each defaulting to "". For example,
	 * in a 30-day month, arrDay31 keeps its "" default unless a caller sets it.
	 */
	private String arrDay1 = "";
	private String arrDay2= "";
	private String arrDay3= "";
	private String arrDay4= "";
	private String arrDay5= "";
	private String arrDay6= "";
	private String arrDay7= "";
	private String arrDay8= "";
	private String arrDay9= "";
	private String arrDay10= "";
	private String arrDay11= "";
	private String arrDay12= "";
	private String arrDay13= "";
	private String arrDay14= "";
	private String arrDay15= "";
	private String arrDay16= "";
	private String arrDay17= "";
	private String arrDay18= "";
	private String arrDay19= "";
	private String arrDay20= "";
	private String arrDay21= "";
	private String arrDay22= "";
	private String arrDay23= "";
	private String arrDay24= "";
	private String arrDay25= "";
	private String arrDay26= "";
	private String arrDay27= "";
	private String arrDay28= "";
	private String arrDay29= "";
	private String arrDay30= "";
	private String arrDay31= "";

	/**
	 * Plain reads of the user, year and month, each returning null until its setter has run.
	 */
	public Long getArrUserId() {
		return arrUserId;
	}

	public void setArrUserId(Long arrUserId) {
		this.arrUserId = arrUserId;
	}

	public Integer getArrYear() {
		return arrYear;
	}

	public void setArrYear(Integer arrYear) {
		this.arrYear = arrYear;
	}

	public Integer getArrMonth() {
		return arrMonth;
	}

	public void setArrMonth(Integer arrMonth) {
		this.arrMonth = arrMonth;
	}

	/**
	 * Returns "" until setArrDay1 runs; the same holds for each arrDayN getter.
	 */
	public String getArrDay1() {
		return arrDay1;
	}

	/**
	 * Accepts any string, including null, which replaces the "" default; each arrDayN setter
	 * behaves this way.
	 */
	public void setArrDay1(String arrDay1) {
		this.arrDay1 = arrDay1;
	}

	public String getArrDay2() {
		return arrDay2;
	}

	public void setArrDay2(String arrDay2) {
		this.arrDay2 = arrDay2;
	}

	public String getArrDay3() {
		return arrDay3;
	}

	public void setArrDay3(String arrDay3) {
		this.arrDay3 = arrDay3;
	}

	public String getArrDay4() {
		return arrDay4;
	}

	public void setArrDay4(String arrDay4) {
		this.arrDay4 = arrDay4;
	}

	public String getArrDay5() {
		return arrDay5;
	}

	public void setArrDay5(String arrDay5) {
		this.arrDay5 = arrDay5;
	}

	public String getArrDay6() {
		return arrDay6;
	}

	public void setArrDay6(String arrDay6) {
		this.arrDay6 = arrDay6;
	}

	public String getArrDay7() {
		return arrDay7;
	}

	public void setArrDay7(String arrDay7) {
		this.arrDay7 = arrDay7;
	}

	public String getArrDay8() {
		return arrDay8;
	}

	public void setArrDay8(String arrDay8) {
		this.arrDay8 = arrDay8;
	}

	public String getArrDay9() {
		return arrDay9;
	}

	public void setArrDay9(String arrDay9) {
		this.arrDay9 = arrDay9;
	}

	public String getArrDay10() {
		return arrDay10;
	}

	public void setArrDay10(String arrDay10) {
		this.arrDay10 = arrDay10;
	}

	public String getArrDay11() {
		return arrDay11;
	}

	public void setArrDay11(String arrDay11) {
		this.arrDay11 = arrDay11;
	}

	public String getArrDay12() {
		return arrDay12;
	}

	public void setArrDay12(String arrDay12) {
		this.arrDay12 = arrDay12;
	}

	public String getArrDay13() {
		return arrDay13;
	}

	public void setArrDay13(String arrDay13) {
		this.arrDay13 = arrDay13;
	}

	public String getArrDay14() {
		return arrDay14;
	}

	public void setArrDay14(String arrDay14) {
		this.arrDay14 = arrDay14;
	}

	public String getArrDay15() {
		return arrDay15;
	}

	public void setArrDay15(String arrDay15) {
		this.arrDay15 = arrDay15;
	}

	/**
	 * The getters and setters from day 16 onward follow the same pattern: one field per day, no
	 * checks, no link to the other days.
	 */
	public String getArrDay16() {
		return arrDay16;
	}

	public void setArrDay16(String arrDay16) {
		this.arrDay16 = arrDay16;
	}

	public String getArrDay17() {
		return arrDay17;
	}

	public void setArrDay17(String arrDay17) {
		this.arrDay17 = arrDay17;
	}

	public String getArrDay18() {
		return arrDay18;
	}

	public void setArrDay18(String arrDay18) {
		this.arrDay18 = arrDay18;
	}

	public String getArrDay19() {
		return arrDay19;
	}

	public void setArrDay19(String arrDay19) {
		this.arrDay19 = arrDay19;
	}

	public String getArrDay20() {
		return arrDay20;
	}

	public void setArrDay20(String arrDay20) {
		this.arrDay20 = arrDay20;
	}

	public String getArrDay21() {
		return arrDay21;
	}

	public void setArrDay21(String arrDay21) {
		this.arrDay21 = arrDay21;
	}

	public String getArrDay22() {
		return arrDay22;
	}

	public void setArrDay22(String arrDay22) {
		this.arrDay22 = arrDay22;
	}

	public String getArrDay23() {
		return arrDay23;
	}

	public void setArrDay23(String arrDay23) {
		this.arrDay23 = arrDay23;
	}

	public String getArrDay24() {
		return arrDay24;
	}

	public void setArrDay24(String arrDay24) {
		this.arrDay24 = arrDay24;
	}

	public String getArrDay25() {
		return arrDay25;
	}

	public void setArrDay25(String arrDay25) {
		this.arrDay25 = arrDay25;
	}

	public String getArrDay26() {
		return arrDay26;
	}

	public void setArrDay26(String arrDay26) {
		this.arrDay26 = arrDay26;
	}

	public String getArrDay27() {
		return arrDay27;
	}

	public void setArrDay27(String arrDay27) {
		this.arrDay27 = arrDay27;
	}

	public String getArrDay28() {
		return arrDay28;
	}

	public void setArrDay28(String arrDay28) {
		this.arrDay28 = arrDay28;
	}

	public String getArrDay29() {
		return arrDay29;
	}

	public void setArrDay29(String arrDay29) {
		this.arrDay29 = arrDay29;
	}

	public String getArrDay30() {
		return arrDay30;
	}

	public void setArrDay30(String arrDay30) {
		this.arrDay30 = arrDay30;
	}

	/**
	 * Day 31 is present for every month; for shorter months it normally stays "".
	 */
	public String getArrDay31() {
		return arrDay31;
	}

	/**
	 * Stores the value even when arrMonth has fewer than 31 days.
	 */
	public void setArrDay31(String arrDay31) {
		this.arrDay31 = arrDay31;
	}

}
