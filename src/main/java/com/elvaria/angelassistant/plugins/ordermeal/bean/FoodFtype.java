/*
 * Maps one cuisine category of a restaurant to the ORMLite table tb_FoodFtype and converts it to
 * and from JSON. ftId, cgId and ftName are stored as columns. The nested foodList of FoodDetail
 * exists only in memory and in JSON. Each FoodDetail is built and written through its own
 * JSONToClass and ClassToJSON.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 菜系
@DatabaseTable(tableName = "tb_FoodFtype")
public class FoodFtype implements Serializable {
	public static final String ALIAS_CG_ID = "餐馆";
	public static final String ALIAS_FT_ID = "菜系id";
	public static final String ALIAS_FT_NAME = "菜系名称";
	public static final String TABLE_ALIAS = "餐饮-菜系";

	private static final long serialVersionUID = 5454155825314635342L;

	@DatabaseField(generatedId = true)
	public Integer _id;

	@DatabaseField(columnName = "ftId")
	private Long ftId;
	
	@DatabaseField(columnName = "cgId")
	private Long cgId;
	
	@DatabaseField(columnName = "ftName")
	private String ftName;
	
	private List<FoodDetail> foodList;

	/**
	 * id
	 */
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	
	public Long getFtId() {
		return ftId;
	}

	public void setFtId(Long ftId) {
		this.ftId = ftId;
	}
	
	public Long getCgId() {
		return cgId;
	}

	public void setCgId(Long cgId) {
		this.cgId = cgId;
	}
	
	public String getFtName() {
		return ftName;
	}

	public void setFtName(String ftName) {
		this.ftName = ftName;
	}
	

	/**
	 * foodList
	 */
	public List<FoodDetail> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<FoodDetail> foodList) {
		this.foodList = foodList;
	}

	public void JSONToClass(String jostr) {
		JSONObject jo;
		try {
			jo = new JSONObject(jostr);
			JSONToClass(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void JSONToClass(JSONObject jo) {
		
		try {
			ftId = jo.getLong("ftId");
		} catch (Exception e) {
		}
		try {
			cgId = jo.getLong("cgId");
		} catch (Exception e) {
		}
		try {
			ftName = jo.getString("ftName");
		} catch (Exception e) {
		}
		
		// Clearing the list empties the very object held here, so a list handed in through
		// setFoodList is emptied for its other holders too. After this step, JSON with no foodList
		// key or an empty array leaves foodList null.
		if (foodList != null) {
			foodList.clear();
			foodList = null;
		}
		// Items are added one at a time. If element 2 is not an object, the caught exception
		// leaves foodList holding items 0 and 1.
		try {
			JSONArray ja = jo.getJSONArray("foodList");
			if (ja != null && ja.length() > 0) {
				foodList = new ArrayList<FoodDetail>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jao = ja.getJSONObject(i);
					FoodDetail de = new FoodDetail();
					de.JSONToClass(jao);
					foodList.add(de);
				}
			}
		} catch (Exception e) {
		}
	}

	public JSONObject ClassToJSON() {
		JSONObject jo = new JSONObject();

		try {
			jo.put("ftId", ftId);
		} catch (Exception e) {
		}
		try {
			jo.put("cgId", cgId);
		} catch (Exception e) {
		}
		try {
			jo.put("ftName", ftName);
		} catch (Exception e) {
		}

		// A null foodList omits the key, while an empty list writes an empty array.
		try {
			if (foodList != null) {
				JSONArray ja = new JSONArray();
				for (int k = 0; k < foodList.size(); k++) {
					ja.put(foodList.get(k).ClassToJSON());
				}
				jo.put("foodList", ja);
			}
		} catch (Exception e) {
		}

		return jo;
	}
}
