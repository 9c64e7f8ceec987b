/*
 * ORMLite table whose only column is a database-generated integer key. The key can be read through
 * the public field or through get_id.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 轻食-购物车表
 */
@DatabaseTable(tableName = "tb_LiteShoppingCart")
public class LiteShoppingCart implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	public Integer _id;

	public Integer get_id() {
		return _id;
	}
}
