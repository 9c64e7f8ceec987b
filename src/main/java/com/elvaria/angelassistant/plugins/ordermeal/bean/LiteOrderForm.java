/*
 * Maps the ORMLite table tb_LiteOrderForm, which so far holds only a generated id.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 轻食-订单表
 */
@DatabaseTable(tableName = "tb_LiteOrderForm")
public class LiteOrderForm implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite fills this on insert, and it stays null until then.
	 */
	@DatabaseField(generatedId = true)
	public Integer _id;

	/**
	 * id
	 */
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

}
