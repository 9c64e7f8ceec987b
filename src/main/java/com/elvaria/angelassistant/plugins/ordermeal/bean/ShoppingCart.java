/*
 * Maps a shopping cart's totals, type, creation time and name to the ORMLite table
 * tb_ShoppingCart. It adds a toString for logging all of its columns.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 购物车表
 */
@DatabaseTable(tableName = "tb_ShoppingCart")
public class ShoppingCart implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;

	@DatabaseField(generatedId = true)
	public Integer _id;
	/**
	 * totalPrice, totalCount and shopCartType are primitives, so an unset value is 0 and never
	 * null.
	 */
	@DatabaseField(columnName = "totalPrice")
	private double totalPrice;// 订单总价
	@DatabaseField(columnName = "totalCount")
	private int totalCount;// 订单总数量
	@DatabaseField(columnName = "shopCartType")
	private int shopCartType;// 购物车类型
	/**
	 * createTime and cartName are boxed or reference types and may be null, and toString prints
	 * them as "null".
	 */
	@DatabaseField(columnName = "createTime")
	private Long createTime;// 购物车创建时间
	@DatabaseField(columnName = "cartName")
	private String cartName;// 购物车名称

	/**
	 * id
	 */
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	/**
	 * totalPrice
	 */
	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * shopCartType
	 */
	public int getShopCartType() {
		return shopCartType;
	}

	public void setShopCartType(int shopCartType) {
		this.shopCartType = shopCartType;
	}

	/**
	 * createTime
	 */
	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * cartName
	 */
	public String getCartName() {
		return cartName;
	}

	public void setCartName(String cartName) {
		this.cartName = cartName;
	}

	@Override
	public String toString() {
		return "ShoppingCart [_id=" + _id + ", totalPrice=" + totalPrice + ", totalCount=" + totalCount
				+ ", shopCartType=" + shopCartType + ", createTime=" + createTime + ", cartName=" + cartName + "]";
	}

}
