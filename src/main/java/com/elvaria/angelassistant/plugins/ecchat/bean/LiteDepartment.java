/*
 * ORMLite-mapped department row that also groups its contacts for selection. Only _id,
 * departmentid and departmentName are columns; the contact list, the checked flag and checkCount
 * exist only in memory. So a department read from the database starts with an empty list,
 * unchecked and a count of 0. checked and checkCount are plain values set by callers; this class
 * does not derive them from depContactList.
 */
package com.elvaria.angelassistant.plugins.ecchat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人所属科室
 */
@DatabaseTable(tableName = "tb_LiteDepartment")
public class LiteDepartment implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer _id;

	@DatabaseField(columnName = "departmentid")
	private String departmentid;

	@DatabaseField(columnName = "departmentName")
	private String departmentName;

	/** 科室下的联系人（不保存） */
	public List<LiteContacts> depContactList = new ArrayList<LiteContacts>();

	/** 是否整科选中、已选中人数（不保存） */
	private boolean checked;
	private int checkCount;

	/**
	 * Needed by ORMLite to build objects from query results.
	 */
	public LiteDepartment() {
	}

	/**
	 * _id stays null until the row is inserted.
	 */
	public LiteDepartment(String departmentid, String departmentName) {
		this.departmentid = departmentid;
		this.departmentName = departmentName;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getDepartmentid() {
		return departmentid;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCheckCount() {
		return checkCount;
	}

	public void setCheckCount(int checkCount) {
		this.checkCount = checkCount;
	}
}
