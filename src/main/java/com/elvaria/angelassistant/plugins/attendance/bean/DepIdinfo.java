/*
 * Serializable pair of a department id and name; of the two, only the name has a setter.
 */
package com.elvaria.angelassistant.plugins.attendance.bean;

import java.io.Serializable;

/**
 * 科室id及名称
 */
public class DepIdinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long depId;
	private String depName;

	public long getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}
}
