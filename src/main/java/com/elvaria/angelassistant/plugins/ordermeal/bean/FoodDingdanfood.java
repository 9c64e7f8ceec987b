/*
 * Maps one food line of a meal order to the ORMLite table tb_FoodDingdanfood and converts it to
 * and from JSON. Database columns are declared by the annotated fields, and a foreign key links
 * each row to its owning FoodDingdan. Only four fields travel through JSON: fdFpId, fdId, fpId and
 * fdNum. The money, restaurant name, food name, description and order link are never read or
 * written by the JSON methods.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// 订单详情中的食物
@DatabaseTable(tableName = "tb_FoodDingdanfood")
public class FoodDingdanfood implements Serializable {
	public static final String ALIAS_FD_FP_ID = "订单详情Id";
	public static final String ALIAS_FD_ID = "食物Id";
	public static final String ALIAS_FD_NUM = "食物数量";
	public static final String ALIAS_FP_ID = "订单Id";
	public static final String TABLE_ALIAS = "餐饮-订单详情";

	private static final long serialVersionUID = 5454155825314635342L;

	/**
	 * ORMLite assigns this key on insert, so a new object keeps it null until it is saved.
	 */
	@DatabaseField(generatedId = true)
	public Integer _id;

	@DatabaseField(columnName = "fdFpId")
	private Long fdFpId;// long 订单详情id

	@DatabaseField(columnName = "fdId")
	private Long fdId;// long 食物id

	@DatabaseField(columnName = "fdMoney")
	private Double fdMoney;//double食物总钱数

	@DatabaseField(columnName = "cgName")
	private String cgName;//cg餐馆名
	@DatabaseField(columnName = "fdName")
	private String fdName;//食物名
	
	@DatabaseField(columnName = "fdDescirption")
	private String fdDescirption;//食物描述
	
	public Double getFdMoney() {
		return fdMoney;
	}

	public void setFdMoney(Double fdMoney) {
		this.fdMoney = fdMoney;
	}

	public String getCgName() {
		return cgName;
	}

	public void setCgName(String cgName) {
		this.cgName = cgName;
	}
	
	
	
	public String getFdName() {
		return fdName;
	}

	public void setFdName(String fdName) {
		this.fdName = fdName;
	}
	
	public String getFdDescirption() {
		return fdDescirption;
	}

	public void setFdDescirption(String fdDescirption) {
		this.fdDescirption = fdDescirption;
	}
	
	
	
	/**
	 * The column holds only the owning order's id. foreignAutoRefresh makes ORMLite load that
	 * FoodDingdan row each time this row is queried. The column may be null.
	 */
	@DatabaseField(canBeNull = true, foreign = true, columnName = "foodDingdan_id", foreignAutoRefresh = true)
	private FoodDingdan foodDingdan; // FoodDingdan 所属订单

	/**
	 * id
	 */
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}
	public Long getFdFpId() {
		return fdFpId;
	}

	public void setFdFpId(Long fdFpId) {
		this.fdFpId = fdFpId;
	}

	public Long getFdId() {
		return fdId;
	}

	public void setFdId(Long fdId) {
		this.fdId = fdId;
	}

	public Long getFpId() {
		return fpId;
	}

	public void setFpId(Long fpId) {
		this.fpId = fpId;
	}
	
	public Integer getFdNum() {
		return fdNum;
	}

	public void setFdNum(Integer fdNum) {
		this.fdNum = fdNum;
	}

	/**
	 * These columns are declared after the accessors that use them. Position in the class has no
	 * effect on ORMLite or on the accessors.
	 */
	@DatabaseField(columnName = "fpId")
	private Long fpId;// long 订单id

	@DatabaseField(columnName = "fdNum")
	private Integer fdNum;// int 购买的食物的数量
	
	/**
	 * foodDingdan
	 */
	public FoodDingdan getFoodDingdan() {
		return foodDingdan;
	}

	public void setFoodDingdan(FoodDingdan foodDingdan) {
		this.foodDingdan = foodDingdan;
	}

	/**
	 * When the text is not valid JSON, the stack trace is printed and no field changes.
	 */
	public void JSONToClass(String jostr) {
		JSONObject jo;
		try {
			jo = new JSONObject(jostr);
			JSONToClass(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is read in its own try block, so a missing or ill-typed key leaves only that field
	 * as it was. For example, {"fdId":7} sets fdId to 7 and leaves fdFpId, fpId and fdNum
	 * unchanged.
	 */
	public void JSONToClass(JSONObject jo) {
		try {
			fdFpId = jo.getLong("fdFpId");
		} catch (Exception e) {
		}
		try {
			fdId = jo.getLong("fdId");
		} catch (Exception e) {
		}
		try {
			fpId = jo.getLong("fpId");
		} catch (Exception e) {
		}
		try {
			fdNum = jo.getInt("fdNum");
		} catch (Exception e) {
		}
	}

	/**
	 * A null field is left out of the output, because JSONObject.put with a null value removes the
	 * key rather than storing it.
	 */
	public JSONObject ClassToJSON() {
		JSONObject jo = new JSONObject();

		try {
			jo.put("fdFpId", fdFpId);
		} catch (Exception e) {
		}
		try {
			jo.put("fdId", fdId);
		} catch (Exception e) {
		}
		try {
			jo.put("fpId", fpId);
		} catch (Exception e) {
		}
		try {
			jo.put("fdNum", fdNum);
		} catch (Exception e) {
		}

		return jo;
	}
}
