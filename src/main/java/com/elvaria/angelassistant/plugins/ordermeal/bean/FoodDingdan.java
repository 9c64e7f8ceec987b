/*
 * Maps one meal order row of table tb_FoodDingdan through ORMLite and converts it to and from
 * org.json objects. JSONToClass(String) parses text and passes the result to
 * JSONToClass(JSONObject), which fills the fields from the server keys. ClassToJSON writes back
 * exactly the same 17 keys, so those fields survive a round trip. The local time fields,
 * fpTotalCount, the distribute and over times, and foodList never travel through JSON and are set
 * only by their setters. There is no equals or hashCode here, so two instances are equal only when
 * they are the same object.
 */
package com.elvaria.angelassistant.plugins.ordermeal.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 餐饮订单
@DatabaseTable(tableName = "tb_FoodDingdan")
public class FoodDingdan implements Serializable {

	private static final long serialVersionUID = 5454155825314635342L;
	/**
	 * Chinese display labels for the table and its columns, not the column names used by ORMLite.
	 */
	public static final String TABLE_ALIAS = "餐饮订单";
	/**
	 * 订单ID
	 */
	public static final String ALIAS_FP_ID = "订单id";
	/**
	 * 餐厅ID
	 */
	public static final String ALIAS_CG_ID = "餐馆id";
	/**
	 * 下单人的ID
	 */
	public static final String ALIAS_USER_ID = "下单人id";
	/**
	 * 订单创建时间
	 */
	public static final String ALIAS_FP_CREATE_TIME = "下单时间";
	/**
	 * 总价格
	 */
	public static final String ALIAS_FP_TOTAL_MONEY = "订单价格";
	/**
	 * 食物总价格
	 */
	public static final String ALIAS_FP_FOOD_MONEY = "食物总价格";
	/**
	 * 送餐价格
	 */
	public static final String ALIAS_FP_SEND_MONEY = "送餐价格";

	/**
	 * 收货人姓名
	 */
	public static final String ALIAS_FP_USER_NAME = "收货人";

	/**
	 * 收货人电话
	 */
	public static final String ALIAS_FP_USER_PHONE = "收货人电话";

	/**
	 * 收货人地址
	 */
	public static final String ALIAS_FP_USER_ADDRESS = "收货人地址";

	/**
	 * 订单备注
	 */
	public static final String ALIAS_FP_DESCRIPTION = "订单备注";

	/**
	 * 订单状态
	 */
	public static final String ALIAS_FP_STATS = "订单状态";
	/**
	 * Plain int status codes, and 20 is not among them; comparing one with the boxed fpStats
	 * unboxes it and throws NullPointerException if fpStats was never set.
	 */
	public static final int STATS_SUBMIT = 10;
	public static final int STATS_RECEIVE = 30;
	public static final int STATS_DISTRIBUTE = 40;
	public static final int STATS_OVER = 50;
	public static final int STATS_CANCLE = 60;
	public static final int STATS_REFUSE = 70;

	/**
	 * 送餐时间
	 */
	public static final String ALIAS_FP_SEND_TIME = "送餐时间";

	/**
	 * 接单时间
	 */
	public static final String ALIAS_FP_RECEIVE_TIME = "接单时间";

	/**
	 * 配送时间
	 */
	public static final String ALIAS_FP_DISTRIBUTE_TIME = "配送时间";

	/**
	 * 结束订单时间
	 */
	public static final String ALIAS_FP_OVER_TIME = "结束订单时间";

	/**
	 * 订单支付方式
	 */
	public static final String ALIAS_FP_PAY_TYPE = "支付方式";

	/**
	 * Local key assigned by ORMLite on insert, separate from fpId, which carries the order id from
	 * JSON.
	 */
	@DatabaseField(generatedId = true)
	public Integer _id;
	@DatabaseField(columnName = "fpId")
	private Long fpId;
	@DatabaseField(columnName = "cgId")
	private Long cgId;

	/**
	 * A primitive that defaults to 0; JSONToClass fills only fpCreateTimeString, so this stays 0
	 * unless setFpCreateTime is called.
	 */
	@DatabaseField(columnName = "fpCreateTime")
	private long fpCreateTime;
	@DatabaseField(columnName = "fpCreateTimeString")
	private String fpCreateTimeString;

	/**
	 * Amounts are whole Integers read with getInt. fpTotalCount sits beside them but has no JSON
	 * key.
	 */
	@DatabaseField(columnName = "fpTotalMoney")
	private Integer fpTotalMoney;
	@DatabaseField(columnName = "fpTotalCount")
	private Integer fpTotalCount;

	@DatabaseField(columnName = "fpFoodMoney")
	private Integer fpFoodMoney;
	@DatabaseField(columnName = "fpSendMoney")
	private Integer fpSendMoney;

	// 用户信息
	@DatabaseField(columnName = "fpUserName")
	private String fpUserName;
	@DatabaseField(columnName = "fpUserPhone")
	private String fpUserPhone;
	@DatabaseField(columnName = "fpUserAddress")
	private String fpUserAddress;
	@DatabaseField(columnName = "fpDescription")
	private String fpDescription;

	@DatabaseField(columnName = "fpStats")
	private Integer fpStats;

	@DatabaseField(columnName = "userId")
	private Long userId;

	/**
	 * A boxed Long read from JSON, unlike fpDistributeTime and fpOverTime, which are primitive
	 * longs outside JSON and default to 0.
	 */
	@DatabaseField(columnName = "fpSendTime")
	private Long fpSendTime;

	@DatabaseField(columnName = "fpSendTimeString")
	private String fpSendTimeString;

	/**
	 * Stored as a String although its neighbours hold times as numbers; JSON reads it with
	 * getString.
	 */
	@DatabaseField(columnName = "fpReceiveTime")
	private String fpReceiveTime;

	@DatabaseField(columnName = "fpReceiveTimeString")
	private String fpReceiveTimeString;

	/**
	 * Neither JSON method reads or writes this field, its String form, or the two fpOverTime
	 * fields, so they change only through setters.
	 */
	@DatabaseField(columnName = "fpDistributeTime")
	private long fpDistributeTime;

	@DatabaseField(columnName = "fpDistributeTimeString")
	private String fpDistributeTimeString;

	@DatabaseField(columnName = "fpOverTime")
	private long fpOverTime;

	@DatabaseField(columnName = "fpOverTimeString")
	private String fpOverTimeString;

	@DatabaseField(columnName = "fpPayType")
	private Integer fpPayType;

	@DatabaseField(columnName = "cgName")
	private String cgName;

	@DatabaseField(columnName = "cgPhone")
	private String cgPhone;

	private List<FoodDingdanfood> foodList;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Long getFpId() {
		return fpId;
	}

	public void setFpId(Long fpId) {
		this.fpId = fpId;
	}

	public Long getCgId() {
		return cgId;
	}

	public void setCgId(Long cgId) {
		this.cgId = cgId;
	}

	public long getFpCreateTime() {
		return fpCreateTime;
	}

	public void setFpCreateTime(long fpCreateTime) {
		this.fpCreateTime = fpCreateTime;
	}

	public String getFpCreateTimeString() {
		return fpCreateTimeString;
	}

	public void setFpCreateTimeString(String fpCreateTimeString) {
		this.fpCreateTimeString = fpCreateTimeString;
	}

	public Integer getFpTotalMoney() {
		return fpTotalMoney;
	}

	public void setFpTotalMoney(Integer fpTotalMoney) {
		this.fpTotalMoney = fpTotalMoney;
	}

	public Integer getFpFoodMoney() {
		return fpFoodMoney;
	}

	public void setFpFoodMoney(Integer fpFoodMoney) {
		this.fpFoodMoney = fpFoodMoney;
	}

	public Integer getFpSendMoney() {
		return fpSendMoney;
	}

	public void setFpSendMoney(Integer fpSendMoney) {
		this.fpSendMoney = fpSendMoney;
	}

	public String getFpUserName() {
		return fpUserName;
	}

	public void setFpUserName(String fpUserName) {
		this.fpUserName = fpUserName;
	}

	public String getFpUserPhone() {
		return fpUserPhone;
	}

	public void setFpUserPhone(String fpUserPhone) {
		this.fpUserPhone = fpUserPhone;
	}

	public String getFpUserAddress() {
		return fpUserAddress;
	}

	public void setFpUserAddress(String fpUserAddress) {
		this.fpUserAddress = fpUserAddress;
	}

	public String getFpDescription() {
		return fpDescription;
	}

	public void setFpDescription(String fpDescription) {
		this.fpDescription = fpDescription;
	}

	public Integer getFpStats() {
		return fpStats;
	}

	public void setFpStats(Integer fpStats) {
		this.fpStats = fpStats;
	}

	public Integer getFpTotalCount() {
		return fpTotalCount;
	}

	public void setFpTotalCount(Integer fpTotalCount) {
		this.fpTotalCount = fpTotalCount;
	}

	public Long getFpSendTime() {
		return fpSendTime;
	}

	public void setFpSendTime(Long fpSendTime) {
		this.fpSendTime = fpSendTime;
	}

	public String getFpSendTimeString() {
		return fpSendTimeString;
	}

	public void setFpSendTimeString(String fpSendTimeString) {
		this.fpSendTimeString = fpSendTimeString;
	}

	/**
	 * @return the fpReceiveTime
	 */
	public String getFpReceiveTime() {
		return fpReceiveTime;
	}

	/**
	 * @param fpReceiveTime
	 *            the fpReceiveTime to set
	 */
	public void setFpReceiveTime(String fpReceiveTime) {
		this.fpReceiveTime = fpReceiveTime;
	}

	/**
	 * @return the fpReceiveTimeString
	 */
	public String getFpReceiveTimeString() {
		return fpReceiveTimeString;
	}

	/**
	 * @param fpReceiveTimeString
	 *            the fpReceiveTimeString to set
	 */
	public void setFpReceiveTimeString(String fpReceiveTimeString) {
		this.fpReceiveTimeString = fpReceiveTimeString;
	}

	/**
	 * @return the fpDistributeTime
	 */
	public long getFpDistributeTime() {
		return fpDistributeTime;
	}

	/**
	 * @param fpDistributeTime
	 *            the fpDistributeTime to set
	 */
	public void setFpDistributeTime(long fpDistributeTime) {
		this.fpDistributeTime = fpDistributeTime;
	}

	/**
	 * @return the fpDistributeTimeString
	 */
	public String getFpDistributeTimeString() {
		return fpDistributeTimeString;
	}

	/**
	 * @param fpDistributeTimeString
	 *            the fpDistributeTimeString to set
	 */
	public void setFpDistributeTimeString(String fpDistributeTimeString) {
		this.fpDistributeTimeString = fpDistributeTimeString;
	}

	/**
	 * @return the fpOverTime
	 */
	public long getFpOverTime() {
		return fpOverTime;
	}

	/**
	 * @param fpOverTime
	 *            the fpOverTime to set
	 */
	public void setFpOverTime(long fpOverTime) {
		this.fpOverTime = fpOverTime;
	}

	/**
	 * @return the fpOverTimeString
	 */
	public String getFpOverTimeString() {
		return fpOverTimeString;
	}

	/**
	 * @param fpOverTimeString
	 *            the fpOverTimeString to set
	 */
	public void setFpOverTimeString(String fpOverTimeString) {
		this.fpOverTimeString = fpOverTimeString;
	}

	/**
	 * @return the fpPayType
	 */
	public Integer getFpPayType() {
		return fpPayType;
	}

	/**
	 * @param fpPayType
	 *            the fpPayType to set
	 */
	public void setFpPayType(Integer fpPayType) {
		this.fpPayType = fpPayType;
	}

	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * @return the cgName
	 */
	public String getCgName() {
		return cgName;
	}

	/**
	 * @param cgName
	 *            the cgName to set
	 */
	public void setCgName(String cgName) {
		this.cgName = cgName;
	}

	/**
	 * @return the cgPhone
	 */
	public String getCgPhone() {
		return cgPhone;
	}

	/**
	 * @param cgPhone
	 *            the cgPhone to set
	 */
	public void setCgPhone(String cgPhone) {
		this.cgPhone = cgPhone;
	}

	public List<FoodDingdanfood> getFoodList() {
		return foodList;
	}

	public void setFoodList(List<FoodDingdanfood> foodList) {
		this.foodList = foodList;
	}

	/**
	 * Lists every field, foodList included, so the output also contains each list element's own
	 * toString.
	 */
	@Override
	public String toString() {
		return "FoodDingdan [_id=" + _id + ", fpId=" + fpId + ", cgId=" + cgId
				+ ", fpCreateTime=" + fpCreateTime + ", fpCreateTimeString="
				+ fpCreateTimeString + ", fpTotalMoney=" + fpTotalMoney
				+ ", fpTotalCount=" + fpTotalCount + ", fpFoodMoney="
				+ fpFoodMoney + ", fpSendMoney=" + fpSendMoney
				+ ", fpUserName=" + fpUserName + ", fpUserPhone=" + fpUserPhone
				+ ", fpUserAddress=" + fpUserAddress + ", fpDescription="
				+ fpDescription + ", fpStats=" + fpStats + ", userId=" + userId
				+ ", fpSendTime=" + fpSendTime + ", fpSendTimeString="
				+ fpSendTimeString + ", fpReceiveTime=" + fpReceiveTime
				+ ", fpReceiveTimeString=" + fpReceiveTimeString
				+ ", fpDistributeTime=" + fpDistributeTime
				+ ", fpDistributeTimeString=" + fpDistributeTimeString
				+ ", fpOverTime=" + fpOverTime + ", fpOverTimeString="
				+ fpOverTimeString + ", fpPayType=" + fpPayType + ", cgName="
				+ cgName + ", cgPhone=" + cgPhone + ", foodList=" + foodList
				+ "]";
	}

	/**
	 * Invalid JSON text only prints a stack trace; the order keeps all its previous values and the
	 * caller is not told.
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
	 * Each key is read with a throwing get method inside its own empty catch, so a missing or
	 * unconvertible key leaves that field as it was and does not stop the keys after it. Example:
	 * {"fpStats":30} on a fresh object sets only fpStats to 30, and every other boxed field stays
	 * null.
	 */
	public void JSONToClass(JSONObject jo) {
		try {
			// Unlike FoodDetail, which uses optLong, a missing id here stays null rather than
			// becoming 0.
			this.fpId = jo.getLong("fpId");
		} catch (Exception e) {
		}
		// 餐馆ID
		try {
			this.cgId = jo.getLong("cgId");
		} catch (Exception e) {
		}
		try {
			// Only the string form of the creation time comes from JSON; the numeric fpCreateTime
			// is left alone.
			this.fpCreateTimeString = jo.getString("fpCreateTimeString");
		} catch (Exception e) {
		}
		try {
			// getInt throws on a missing key, so an amount absent from the JSON keeps its earlier
			// value rather than becoming 0.
			this.fpTotalMoney = jo.getInt("fpTotalMoney");
		} catch (Exception e) {
		}
		try {
			this.fpFoodMoney = jo.getInt("fpFoodMoney");
		} catch (Exception e) {
		}
		try {
			this.fpSendMoney = jo.getInt("fpSendMoney");
		} catch (Exception e) {
		}
		try {
			this.fpUserName = jo.getString("fpUserName");
		} catch (Exception e) {
		}
		try {
			this.fpUserPhone = jo.getString("fpUserPhone");
		} catch (Exception e) {
		}
		try {
			this.fpUserAddress = jo.getString("fpUserAddress");
		} catch (Exception e) {
		}
		try {
			this.fpDescription = jo.getString("fpDescription");
		} catch (Exception e) {
		}
		try {
			this.fpReceiveTime = jo.getString("fpReceiveTime");
		} catch (Exception e) {
		}
		try {
			// The send time arrives as a number, while fpReceiveTime above arrives as a string.
			this.fpSendTime = jo.getLong("fpSendTime");
		} catch (Exception e) {
		}
		// 餐馆的电话
		try {
			this.cgPhone = jo.getString("cgPhone");
		} catch (Exception e) {
		}
		// 餐馆的名字
		try {
			this.cgName = jo.getString("cgName");
		} catch (Exception e) {
		}
		// 订单状态
		try {
			// The raw status code is stored as sent, without any check against the STATS_ values.
			this.fpStats = jo.getInt("fpStats");
		} catch (Exception e) {
		}
		// 订单支付方式
		try {
			this.fpPayType = jo.getInt("fpPayType");
		} catch (Exception e) {
		}
		// 下单人id
		try {
			this.userId = jo.getLong("userId");
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the same 17 keys that JSONToClass reads. A null field is dropped by org.json, so JSON
	 * built from a partly filled order has no entry for it, and reading that JSON back leaves the
	 * target's field unchanged.
	 */
	public JSONObject ClassToJSON() {
		JSONObject jo = new JSONObject();

		try {
			jo.put("fpId", this.fpId);
		} catch (Exception e) {
		}
		// 餐馆ID
		try {
			jo.put("cgId", this.cgId);
		} catch (Exception e) {
		}
		try {
			jo.put("fpCreateTimeString", this.fpCreateTimeString);
		} catch (Exception e) {
		}
		try {
			jo.put("fpTotalMoney", this.fpTotalMoney);
		} catch (Exception e) {
		}
		try {
			jo.put("fpFoodMoney", this.fpFoodMoney);
		} catch (Exception e) {
		}
		try {
			jo.put("fpSendMoney", this.fpSendMoney);
		} catch (Exception e) {
		}
		try {
			jo.put("fpUserName", this.fpUserName);
		} catch (Exception e) {
		}
		try {
			jo.put("fpUserPhone", this.fpUserPhone);
		} catch (Exception e) {
		}
		try {
			jo.put("fpUserAddress", this.fpUserAddress);
		} catch (Exception e) {
		}
		try {
			jo.put("fpDescription", this.fpDescription);
		} catch (Exception e) {
		}
		try {
			jo.put("fpReceiveTime", this.fpReceiveTime);
		} catch (Exception e) {
		}
		try {
			jo.put("fpSendTime", this.fpSendTime);
		} catch (Exception e) {
		}
		// 订单状态
		try {
			jo.put("fpStats", this.fpStats);
		} catch (Exception e) {
		}
		// 餐馆的名字
		try {
			jo.put("cgName", this.cgName);
		} catch (Exception e) {
		}
		// 餐馆的电话
		try {
			jo.put("cgPhone", this.cgPhone);
		} catch (Exception e) {
		}
		// 支付方式
		try {
			jo.put("fpPayType", this.fpPayType);
		} catch (Exception e) {
		}
		// 下单人id
		try {
			jo.put("userId", this.userId);
		} catch (Exception e) {
		}
		// A new object is returned on every call; changing it does not affect this order.
		return jo;
	}
}
