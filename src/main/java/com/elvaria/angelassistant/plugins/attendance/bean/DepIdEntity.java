/*
 * Holds a numeric user type and a list of DepIdinfo entries, set through the two-argument
 * constructor or through setters after the empty one; Java serialization also needs the list and
 * each DepIdinfo to be serializable.
 */
package com.elvaria.angelassistant.plugins.attendance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户类型及科室列表实体类
 * 
 */
public class DepIdEntity implements Serializable {
	
	private  long userType; 
	private  List<DepIdinfo> depList;
	
	public DepIdEntity(long userType, List<DepIdinfo> depList) {
		super();
		this.userType = userType;
		this.depList = depList;
	}
	
	public DepIdEntity() {
		super();
	}

	public long getUserType() {
		return userType;
	}
	public void setUserType(long userType) {
		this.userType = userType;
	}
	public List<DepIdinfo> getDepList() {
		return depList;
	}
	public void setDepList(List<DepIdinfo> depList) {
		this.depList = depList;
	}
	
}
