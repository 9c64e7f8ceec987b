/*
 * Holds one submitted mark as a serializable bean: its key gmId, a gid labelled with the same
 * alias as Grade's key, the marker's id and name, the creation time as a Date plus a String, role,
 * client, total and percentage marks, client ip and code, and a level. It also carries a list of
 * GradnAnswer items and three hospital-related ids. As in Grade, equals and hashCode use only the
 * key, here gmId.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 测评分数表
 *
 */
public class GradeMark implements Serializable {

	//别名
	public static final String TABLE_ALIAS = "评分分数表";
	public static final String ALIAS_GM_ID = "评分分数表主键";
	public static final String ALIAS_GID = "评分主键";
	public static final String ALIAS_USER_ID = "评分人员主键";
	public static final String ALIAS_USER_NAME = "评分人员姓名";
	public static final String ALIAS_GM_CREATE_TIME = "评分时间";
	public static final String ALIAS_GM_ROLE = "评分角色";
	public static final String ALIAS_GM_CLIENT = "评分终端";
	public static final String ALIAS_GM_MARK = "评分总分数";
	public static final String ALIAS_GM_MARK100 = "评分百分制分数";
	public static final String ALIAS_GM_CLIENT_IP = "评分终端ip";
	public static final String ALIAS_GM_CLIENT_CODE = "评分终端标识";
	public static final String ALIAS_GM_LEVEL = "评分等级";
	/**
	 * Unlike Grade's minute-level patterns, this one includes seconds.
	 */
	public static final String FORMAT_GM_CREATE_TIME = "yyyy-MM-dd HH:mm:ss";
	//columns START
	private Long gmId;		//测评评分表主键
	private Long gid;		//对应的测评表主键
	private Long userId;		//评分人员
	private String userName;		//评分人员的姓名
	/**
	 * The Date and its String form are set separately, and neither setter updates the other.
	 */
	private Date gmCreateTime;		//评分时间
	private String gmCreateTimeString;
	private String gmRole;		//评分角色
	private Integer gmClient;		//评分终端
	/**
	 * The total mark and the percentage mark are independent fields. Nothing in this class derives
	 * one from the other.
	 */
	private Integer gmMark;		//评分总分数
	private Float gmMark100;		//评分百分制分数
	private String gmClientIp;		//评分终端ip
	private String gmClientCode;		//评分终端标识
	private String gmLevel;		//评分等级

	private static final long serialVersionUID = 5454155825314635342L;

	/**
	 * The setter stores the given list and the getter returns that same list, so a caller's later
	 * changes to it show through the bean. The field is null until set.
	 */
	private List<GradnAnswer> gradnAnswerList;
	public List<GradnAnswer> getGradnAnswerList() {
		return gradnAnswerList;
	}
	public void setGradnAnswerList(List<GradnAnswer> gradnAnswerList) {
		this.gradnAnswerList = gradnAnswerList;
	}

	private Long hosGid;
	private Long hosGrId;
	private Long hosUserId;

	/**
	 * 构造方法
	 */
	public GradeMark() {
	}

	public GradeMark(
		Long gmId
	) {
		// Sets only gmId, the single field that equals and hashCode read.
		this.gmId = gmId;
	}

	/**
	 * set: 测评评分表主键
	 * 
	 * @param value
	 */
	public void setGmId(Long value) {
		this.gmId = value;
	}
	
	/**
	 * get: 测评评分表主键
	 */
	public Long getGmId() {
		return gmId;
	}

	/**
	 * set: 对应的测评表主键
	 * 
	 * @param value
	 */
	public void setGid(Long value) {
		this.gid = value;
	}
	
	/**
	 * get: 对应的测评表主键
	 */
	public Long getGid() {
		return gid;
	}

	/**
	 * set: 评分人员
	 * 
	 * @param value
	 */
	public void setUserId(Long value) {
		this.userId = value;
	}
	
	/**
	 * get: 评分人员
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * set: 评分人员的姓名
	 * 
	 * @param value
	 */
	public void setUserName(String value) {
		this.userName = value;
	}
	
	/**
	 * get: 评分人员的姓名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * set: 评分时间
	 * 
	 * @param value
	 */
	public void setGmCreateTime(Date value) {
		this.gmCreateTime = value;
	}
	
	/**
	 * get: 评分时间
	 */
	public Date getGmCreateTime() {
		return gmCreateTime;
	}
	/**
	 * set: 评分时间
	 * 
	 * @param value
	 */
	public void setGmCreateTimeString(String value) {
		this.gmCreateTimeString = value;
	}
	

	/**
	 * set: 评分角色
	 * 
	 * @param value
	 */
	public void setGmRole(String value) {
		this.gmRole = value;
	}
	
	/**
	 * get: 评分角色
	 */
	public String getGmRole() {
		return gmRole;
	}

	/**
	 * set: 评分终端
	 * 
	 * @param value
	 */
	public void setGmClient(Integer value) {
		this.gmClient = value;
	}
	
	/**
	 * get: 评分终端
	 */
	public Integer getGmClient() {
		return gmClient;
	}

	/**
	 * set: 评分总分数
	 * 
	 * @param value
	 */
	public void setGmMark(Integer value) {
		this.gmMark = value;
	}
	
	/**
	 * get: 评分总分数
	 */
	public Integer getGmMark() {
		return gmMark;
	}

	/**
	 * set: 评分百分制分数
	 * 
	 * @param value
	 */
	public void setGmMark100(Float value) {
		this.gmMark100 = value;
	}
	
	/**
	 * get: 评分百分制分数
	 */
	public Float getGmMark100() {
		return gmMark100;
	}

	/**
	 * set: 评分终端ip
	 * 
	 * @param value
	 */
	public void setGmClientIp(String value) {
		this.gmClientIp = value;
	}
	
	/**
	 * get: 评分终端ip
	 */
	public String getGmClientIp() {
		return gmClientIp;
	}

	/**
	 * set: 评分终端标识
	 * 
	 * @param value
	 */
	public void setGmClientCode(String value) {
		this.gmClientCode = value;
	}
	
	/**
	 * get: 评分终端标识
	 */
	public String getGmClientCode() {
		return gmClientCode;
	}

	/**
	 * set: 评分等级
	 * 
	 * @param value
	 */
	public void setGmLevel(String value) {
		this.gmLevel = value;
	}
	
	/**
	 * get: 评分等级
	 */
	public String getGmLevel() {
		return gmLevel;
	}
	

	/**
	 * toString
	 */
	public String toString() {
		// Leaves out the answer list, the three hospital ids and gmCreateTimeString.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("GmId", getGmId())
				.append("Gid", getGid())
				.append("UserId", getUserId())
				.append("UserName", getUserName())
				.append("GmCreateTime", getGmCreateTime())
				.append("GmRole", getGmRole())
				.append("GmClient", getGmClient())
				.append("GmMark", getGmMark())
				.append("GmMark100", getGmMark100())
				.append("GmClientIp", getGmClientIp())
				.append("GmClientCode", getGmClientCode())
				.append("GmLevel", getGmLevel())
				.toString();
    }
	
	/**
	 * hashCode
	 */
	public int hashCode() {
		// Hashes gmId only. A null gmId gives HashCodeBuilder's 17 * 37 = 629.
		return new HashCodeBuilder()
			.append(getGmId())
			.toHashCode();
	}
	
	/**
	 * equals
	 */
	public boolean equals(Object obj) {
		// The instanceof test returns false for null. Two marks with null gmId compare equal, so
		// unsaved marks collapse into one entry in a hash-based set.
		if (obj instanceof GradeMark == false) return false;
		if (this == obj) return true;
		GradeMark other = (GradeMark)obj;
		return new EqualsBuilder()
			.append(getGmId(),other.getGmId())
			.isEquals();
	}

}
