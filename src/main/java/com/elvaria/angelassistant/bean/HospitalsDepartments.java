/*
 * Hospital department with id, name and local name, parsed from JSON text by
 * JSONToHospitalsDepartments.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院科室
 */
public class HospitalsDepartments implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String departmentName;
	private String departmentNameLocal;

	public Long getId() {
		return id;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getDepartmentNameLocal() {
		return departmentNameLocal;
	}

	public void JSONToHospitalsDepartments(String jostr) {
		JSONObject jo;
		try {
			jo = new JSONObject(jostr);
		} catch (JSONException e) {
			// Text that is not a JSON object leaves all three fields as they were.
			e.printStackTrace();
			return;
		}
		// Each key is read on its own, so a missing or wrongly typed key leaves only that field
		// unchanged; getLong also accepts a numeric string such as "12".
		try {
			id = jo.getLong("id");
		} catch (Exception e) {
		}
		try {
			departmentName = jo.getString("departmentName");
		} catch (Exception e) {
		}
		try {
			departmentNameLocal = jo.getString("departmentNameLocal");
		} catch (Exception e) {
		}
	}
}
