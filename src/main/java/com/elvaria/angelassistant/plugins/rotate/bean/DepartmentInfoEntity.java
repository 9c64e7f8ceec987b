/*
 * Read-only department record of an int id and a name, exposed only through getters.
 */
package com.elvaria.angelassistant.plugins.rotate.bean;

import java.io.Serializable;

/**
 * 科室
 */
public class DepartmentInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int depId;
	private String depName;

	public int getDepId() {
		return depId;
	}

	public String getDepName() {
		return depName;
	}
}
