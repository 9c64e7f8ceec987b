/*
 * Maps one row of the tb_Sign table through ORMLite: a generated integer id, a title, and a sign
 * time stored as a long, which SignAdapter formats as epoch milliseconds.
 */
package com.elvaria.angelassistant.plugins.attendance.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName ="tb_Sign")
public class SignEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The database assigns _id on insert, so a new entity can leave it at its default.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	
	@DatabaseField(columnName = "signTitle")
	private String signTitle;
	
	@DatabaseField(columnName = "signDate")
	private long signDate;
	
	
	/**
	 * signDate is unboxed on assignment, so a null argument throws NullPointerException.
	 */
	public SignEntity(String signTitle, Long signDate) {
		super();
		this.signTitle = signTitle;
		this.signDate = signDate;
	}
	
	
	/**
	 * ORMLite builds the entities it reads from the table through this empty constructor.
	 */
	public SignEntity() {
		super();
	}


	public int get_id() {
		return _id;
	}


	public void set_id(int _id) {
		this._id = _id;
	}


	public String getSignTitle() {
		return signTitle;
	}


	public void setSignTitle(String signTitle) {
		this.signTitle = signTitle;
	}


	public long getSignDate() {
		return signDate;
	}


	public void setSignDate(long signDate) {
		this.signDate = signDate;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
