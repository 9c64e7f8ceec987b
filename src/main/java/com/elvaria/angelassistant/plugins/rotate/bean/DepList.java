/*
 * Holds the user's type code and department list. distory sets userType back to 0 and depList to
 * null, so getDepList returns null afterwards.
 */
package com.elvaria.angelassistant.plugins.rotate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前用户的用户类型及所属科室（getDepId 返回）
 * userType：0~2 科室管理员，3 带教老师，4 学员
 */
public class DepList implements Serializable {

	private static final long serialVersionUID = 1L;

	public int userType;
	private List<DepartmentInfoEntity> depList;

	public int getUserType() {
		return userType;
	}

	public List<DepartmentInfoEntity> getDepList() {
		return depList;
	}

	/**
	 * 退出登录时清空，与 new DepList() 相同
	 */
	public void distory() {
		userType = 0;
		depList = null;
	}
}
