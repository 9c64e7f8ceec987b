/*
 * Maps one dish row of table tb_FoodDetail through ORMLite and converts it to and from org.json
 * objects. JSONToClass(String) parses text and hands the result to JSONToClass(JSONObject). That
 * method and ClassToJSON use the same nine keys, so a dish survives a round trip through JSON. The
 * local-only fields _id, shopCartType, count and shopCart stay out of JSON. equals and hashCode
 * compare the same ten fields, which are the nine JSON fields plus _id.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//食品表
@DatabaseTable(tableName = "tb_FoodDetail")
public class FoodDetail implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
	/**
	 * Chinese display labels for the table and its columns; they are not the ORMLite column names,
	 * which are set by each columnName below.
	 */
	public static final String TABLE_ALIAS = "菜肴";
	public static final String ALIAS_FD_ID = "菜肴id";// 菜肴id
	public static final String ALIAS_CG_ID = "餐馆";
	public static final String ALIAS_FT_ID = "菜系";
	public static final String ALIAS_FD_MONEY = "菜肴价格";
	public static final String ALIAS_FD_NAME = "菜肴名称";
	public static final String ALIAS_FD_DESCIRPTION = "菜肴简介";
	public static final String ALIAS_FD_IMG = "图片地址";

	/**
	 * ORMLite leaves this null until the row is created and then assigns it; because equals and
	 * hashCode include it, an object's hash changes after insert, so it should not sit in a hash
	 * set or map key across a create call.
	 */
	@DatabaseField(generatedId = true)
	public Integer _id;
	/**
	 * Public and local-only: neither JSON method reads or writes it, and equals and hashCode
	 * ignore it, as they also ignore count and shopCart.
	 */
	@DatabaseField(columnName = "shopCartType")
	public Integer shopCartType;
	@DatabaseField(columnName = "fdId")
	private Long fdId;
	@DatabaseField(columnName = "cgId")
	private Long cgId;
	@DatabaseField(columnName = "ftId")
	private Long ftId;

	@DatabaseField(columnName = "fdMoney")
	private Double fdMoney;
	@DatabaseField(columnName = "cgName")
	private String cgName;
	@DatabaseField(columnName = "fdName")
	private String fdName;// 菜肴名称
	@DatabaseField(columnName = "fdDescirption")
	private String fdDescirption;// 菜肴描述
	@DatabaseField(columnName = "ftName")
	private String ftName;
	@DatabaseField(columnName = "fdImg")
	private String fdImg;// 图片

	/**
	 * A primitive, so a new object starts at 0 rather than null; changing it never changes equals
	 * or hashCode.
	 */
	@DatabaseField(columnName = "count")
	public long count;
	/**
	 * The shopCart_id column stores the cart's id; with foreignAutoRefresh, ORMLite loads the
	 * referenced ShoppingCart whenever this dish is queried, and the column may be null for a dish
	 * in no cart.
	 */
	@DatabaseField(columnName = "shopCart_id", canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private ShoppingCart shopCart;

	/**
	 * If the text is not valid JSON, the stack trace is printed and every field keeps its previous
	 * value; nothing is thrown to the caller.
	 */
	public void JSONToClass(String jostr) {
		try {
			JSONObject jo = new JSONObject(jostr);
			JSONToClass(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Numeric keys are read with opt methods, which do not throw: a missing fdId, cgId or ftId
	 * becomes 0L, not null, and a missing fdMoney becomes NaN. Example: {"fdName":"x"} sets all
	 * three ids to 0, fdMoney to NaN and fdName to "x".
	 */
	public void JSONToClass(JSONObject jo) {
		try {
			this.fdId = jo.optLong("fdId");
		} catch (Exception e) {
		}
		try {
			this.cgId = jo.optLong("cgId");
		} catch (Exception e) {
		}
		try {
			this.ftId = jo.optLong("ftId");
		} catch (Exception e) {
		}

		try {
			this.fdMoney = jo.optDouble("fdMoney");
		} catch (Exception e) {
		}
		// 餐馆名称
		try {
			// String keys use getString, which throws on a missing key; the empty catch then
			// leaves that field unchanged instead of clearing it, and the remaining keys are still
			// read.
			this.cgName = jo.getString("cgName");
		} catch (Exception e) {
		}
		// 菜肴名称
		try {
			this.fdName = jo.getString("fdName");
		} catch (Exception e) {
		}
		try {
			this.ftName = jo.getString("ftName");
		} catch (Exception e) {
		}
		// 图
		try {
			this.fdImg = jo.getString("fdImg");
		} catch (Exception e) {
		}

		// 描述
		try {
			// The key is spelled exactly like the field and the column, so the JSON producer must
			// use this same spelling.
			this.fdDescirption = jo.getString("fdDescirption");
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a new object from the nine JSON fields and never fails as a whole, because each put
	 * is caught on its own.
	 */
	public JSONObject ClassToJSON() {
		JSONObject jo = new JSONObject();
		try {
			// org.json drops a key whose value is null, so fields that were never set are left out
			// of the output instead of appearing as JSON null.
			jo.put("fdId", this.fdId);
		} catch (Exception e) {
		}
		try {
			jo.put("cgId", this.cgId);
		} catch (Exception e) {
		}
		try {
			jo.put("ftId", this.ftId);
		} catch (Exception e) {
		}

		try {
			jo.put("fdMoney", this.fdMoney);
		} catch (Exception e) {
		}
		try {
			jo.put("cgName", this.cgName);
		} catch (Exception e) {
		}
		// 菜肴名称
		try {
			jo.put("fdName", this.fdName);
		} catch (Exception e) {
		}
		// 简介
		try {
			jo.put("fdDescirption", this.fdDescirption);
		} catch (Exception e) {
		}
		// 菜系
		try {
			jo.put("ftName", this.ftName);
		} catch (Exception e) {
		}
		// 图片
		try {
			jo.put("fdImg", this.fdImg);
		} catch (Exception e) {
		}

		return jo;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Integer getShopCartType() {
		return shopCartType;
	}

	public void setShopCartType(Integer shopCartType) {
		this.shopCartType = shopCartType;
	}

	public Long getFdId() {
		return fdId;
	}

	public void setFdId(Long fdId) {
		this.fdId = fdId;
	}

	public Long getCgId() {
		return cgId;
	}

	public void setCgId(Long cgId) {
		this.cgId = cgId;
	}

	public Long getFtId() {
		return ftId;
	}

	public void setFtId(Long ftId) {
		this.ftId = ftId;
	}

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

	public String getFtName() {
		return ftName;
	}

	public void setFtName(String ftName) {
		this.ftName = ftName;
	}

	public String getFdImg() {
		return fdImg;
	}

	public void setFdImg(String fdImg) {
		this.fdImg = fdImg;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public ShoppingCart getShopCart() {
		return shopCart;
	}

	public void setShopCart(ShoppingCart shopCart) {
		this.shopCart = shopCart;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier hash over the same fields equals compares, with null counting as
		// 0; for an object whose ten fields are all null, the result is 31^10 after int overflow.
		result = prime * result + ((_id == null) ? 0 : _id.hashCode());
		result = prime * result + ((cgId == null) ? 0 : cgId.hashCode());
		result = prime * result + ((cgName == null) ? 0 : cgName.hashCode());
		result = prime * result
				+ ((fdDescirption == null) ? 0 : fdDescirption.hashCode());
		result = prime * result + ((fdId == null) ? 0 : fdId.hashCode());
		result = prime * result + ((fdImg == null) ? 0 : fdImg.hashCode());
		result = prime * result + ((fdMoney == null) ? 0 : fdMoney.hashCode());
		result = prime * result + ((fdName == null) ? 0 : fdName.hashCode());
		result = prime * result + ((ftId == null) ? 0 : ftId.hashCode());
		result = prime * result + ((ftName == null) ? 0 : ftName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so a subclass instance never equals a plain FoodDetail.
		if (getClass() != obj.getClass())
			return false;
		FoodDetail other = (FoodDetail) obj;
		if (_id == null) {
			if (other._id != null)
				return false;
		} else if (!_id.equals(other._id))
			return false;
		if (cgId == null) {
			if (other.cgId != null)
				return false;
		} else if (!cgId.equals(other.cgId))
			return false;
		if (cgName == null) {
			if (other.cgName != null)
				return false;
		} else if (!cgName.equals(other.cgName))
			return false;
		if (fdDescirption == null) {
			if (other.fdDescirption != null)
				return false;
		} else if (!fdDescirption.equals(other.fdDescirption))
			return false;
		if (fdId == null) {
			if (other.fdId != null)
				return false;
		} else if (!fdId.equals(other.fdId))
			return false;
		if (fdImg == null) {
			if (other.fdImg != null)
				return false;
		} else if (!fdImg.equals(other.fdImg))
			return false;
		// Double.equals treats two NaN values as equal, so two dishes both parsed without fdMoney
		// still compare equal on price.
		if (fdMoney == null) {
			if (other.fdMoney != null)
				return false;
		} else if (!fdMoney.equals(other.fdMoney))
			return false;
		if (fdName == null) {
			if (other.fdName != null)
				return false;
		} else if (!fdName.equals(other.fdName))
			return false;
		if (ftId == null) {
			if (other.ftId != null)
				return false;
		} else if (!ftId.equals(other.ftId))
			return false;
		if (ftName == null) {
			if (other.ftName != null)
				return false;
		} else if (!ftName.equals(other.ftName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Includes shopCart, so the cart's own toString is called as part of this one.
		return "FoodDetail [_id=" + _id + ", shopCartType=" + shopCartType
				+ ", fdId=" + fdId + ", cgId=" + cgId + ", ftId=" + ftId
				+ ", fdMoney=" + fdMoney + ", cgName=" + cgName + ", fdName="
				+ fdName + ", fdDescirption=" + fdDescirption + ", ftName="
				+ ftName + ", fdImg=" + fdImg + ", shopCart=" + shopCart
				+ ", count=" + count + "]";
	}

}
