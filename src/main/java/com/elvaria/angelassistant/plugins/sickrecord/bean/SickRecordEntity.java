/*
 * Serializable record for one case-record row: sequence number, record number, review status,
 * teacher, patient, disease, category, diagnoses, time and five per-status values. Every field is
 * a plain property with a getter and setter and no validation, so unset strings stay null and no
 * stays 0. Being Serializable lets an instance travel in Intent extras or through Java
 * serialization; with no serialVersionUID declared, Java derives one from the class shape, so
 * adding or changing fields changes that id.
 */
package com.elvaria.angelassistant.plugins.sickrecord.bean;

import java.io.Serializable;

public class SickRecordEntity implements Serializable {

	private int no;  //序号
	
	private String recordNO;	 //实例编号（病历编号）
	
	private String approveStatus;  //审核状态
	
	private String teacherName;  //导师名
	
	private String sicker;  //病人信息
	
	private String sickName;  //疾病名字
	
	private String kind;  //病例类别
	
	private String exampleNum;
	
	private String eastDiagnosed;  //中医诊断
	
	private String westDiagnosed;  //西医诊断
	
	/**
	 * time is kept as a string rather than a timestamp, so any formatting happens before it is
	 * set.
	 */
	private String time;  
	
	/**
	 * unWrite, approved, approving, unReported and rejected are held as strings, not numbers, so
	 * any caller doing arithmetic on them must parse them first.
	 */
	private String unWrite;	
	
	private String approved;
	
	private String approving;
	
	private String unReported;
	
	private String rejected;
	
	
	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSicker() {
		return sicker;
	}

	public void setSicker(String sicker) {
		this.sicker = sicker;
	}

	public String getSickName() {
		return sickName;
	}

	public void setSickName(String sickName) {
		this.sickName = sickName;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getExampleNum() {
		return exampleNum;
	}

	public void setExampleNum(String exampleNum) {
		this.exampleNum = exampleNum;
	}

	public String getUnWrite() {
		return unWrite;
	}

	public void setUnWrite(String unWrite) {
		this.unWrite = unWrite;
	}

	public String getApproved() {
		return approved;
	}

	public void setApproved(String approved) {
		this.approved = approved;
	}

	public String getApproving() {
		return approving;
	}

	public void setApproving(String approving) {
		this.approving = approving;
	}

	public String getUnReported() {
		return unReported;
	}

	public void setUnReported(String unReported) {
		this.unReported = unReported;
	}

	public String getRejected() {
		return rejected;
	}

	public void setRejected(String rejected) {
		this.rejected = rejected;
	}
	
	public String getRecordNO() {
		return recordNO;
	}

	public void setRecordNO(String recordNO) {
		this.recordNO = recordNO;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getEastDiagnosed() {
		return eastDiagnosed;
	}

	public void setEastDiagnosed(String eastDiagnosed) {
		this.eastDiagnosed = eastDiagnosed;
	}

	public String getWestDiagnosed() {
		return westDiagnosed;
	}

	public void setWestDiagnosed(String westDiagnosed) {
		this.westDiagnosed = westDiagnosed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
