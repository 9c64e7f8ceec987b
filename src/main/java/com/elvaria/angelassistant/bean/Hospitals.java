/*
 * Hospital id and name, filled from a JSONObject by JSONToHospitals.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 医院
 */
public class Hospitals implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void JSONToHospitals(JSONObject jo) {
		// Separate try blocks mean a missing or mistyped key leaves only that field unchanged, and
		// a null object leaves both unchanged.
		try {
			id = jo.getLong("id");
		} catch (Exception e) {
		}
		try {
			name = jo.getString("name");
		} catch (Exception e) {
		}
	}
}
