/*
 * ORMLite entity for one saved delivery address, stored as a row of tb_LiteUsualAddress with a
 * plain getter and setter for each column. The local row key is generated by the database. shId
 * keeps the address id from the server, and userId ties the row to a user, so the local key and
 * shId are independent values.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 轻食-常用收货地址表
 */
@DatabaseTable(tableName = "tb_LiteUsualAddress")
public class LiteUsualAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Left null until ORMLite inserts the row, which then fills in the generated key.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;

	/** 服务器上的地址id */
	@DatabaseField(columnName = "shId")
	private Long shId;

	@DatabaseField(columnName = "userId")
	private Long userId;

	/** 收货人 */
	@DatabaseField(columnName = "shName")
	private String shName;

	@DatabaseField(columnName = "shPhone")
	private String shPhone;

	@DatabaseField(columnName = "shAddress")
	private String shAddress;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Long getShId() {
		return shId;
	}

	public void setShId(Long shId) {
		this.shId = shId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getShName() {
		return shName;
	}

	public void setShName(String shName) {
		this.shName = shName;
	}

	public String getShPhone() {
		return shPhone;
	}

	public void setShPhone(String shPhone) {
		this.shPhone = shPhone;
	}

	public String getShAddress() {
		return shAddress;
	}

	public void setShAddress(String shAddress) {
		this.shAddress = shAddress;
	}
}
