/*
 * Holds one grading record as a serializable bean: its key, title, the graded target's type, id
 * and name, a description, flags, three times stored as Long values with separate String forms, a
 * level-setting string, two state integers and two hospital-related ids. Each TABLE_ALIAS and
 * ALIAS_ constant gives a column a display label, and each FORMAT_ constant gives a time pattern.
 * Identity rests on gid alone, because equals and hashCode read only that field. GradeUserVO
 * extends this class and inherits that identity unchanged.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 评分表
 *
 */
public class Grade implements Serializable {

	//别名
	public static final String TABLE_ALIAS = "评分表";
	public static final String ALIAS_GID = "评分主键";
	public static final String ALIAS_GTITLE = "评分标题";
	public static final String ALIAS_GOBJ_TYPE = "被评对象类型";
	public static final String ALIAS_GOBJ_ID = "被评对象id";
	public static final String ALIAS_GOBJ_NAME = "被评对象";
	public static final String ALIAS_GDES = "评分简述";
	public static final String ALIAS_GNIMING = "是否允许匿名";
	public static final String ALIAS_GBEGIN_TIME = "评分开始时间";
	public static final String ALIAS_GEND_TIME = "评分结束时间";
	public static final String ALIAS_GLOOK_TIME = "查看结果时间";
	public static final String ALIAS_GLEVEL_SET = "等级设置";
	public static final String ALIAS_GSUBMIT_STATE = "发布状态";
	public static final String ALIAS_GGRADE_STATE = "评分状态";
	/**
	 * All three time patterns stop at minutes and have no seconds field, so the same pattern
	 * formats the begin, end and look times alike.
	 */
	public static final String FORMAT_GBEGIN_TIME="yyyy-MM-dd HH:mm";
	public static final String FORMAT_GEND_TIME="yyyy-MM-dd HH:mm";
	public static final String FORMAT_GLOOK_TIME="yyyy-MM-dd HH:mm";
	public static final String ALIAS_HOSPITAL_ID = "医院";

	//columns START
	private Long gid;
	private String gtitle;
	private Long gobjId;
	private Integer gobjType;
	private String gobjName;
	private String gdes;
	private Integer gniming;
	/**
	 * Each time is kept twice, as a Long and as a String, and the setters write only their own
	 * field, so setting the Long never updates the matching String.
	 */
	private Long gbeginTime;
	private String gbeginTimeString;
	private Long gendTime;
	private String gendTimeString;
	private Long glookTime;
	private String glookTimeString;
	private String glevelSet;
	private Integer gsubmitState;
	private Integer ggradeState;
	private Long hospitalId;
	private Long hosGId;

	private static final long serialVersionUID = 5454155825314635342L;

	/**
	 * 构造方法
	 */
	public Grade() {
	}

	/**
	 * Sets only the key. That is enough for equals and hashCode, which read nothing else.
	 */
	public Grade(
		Long gid
	) {
		this.gid = gid;
	}

	/**
	 * set: 评分主键
	 * 
	 * @param value
	 */
	public void setGid(Long value) {
		this.gid = value;
	}
	
	/**
	 * get: 评分主键
	 */
	public Long getGid() {
		return gid;
	}

	//别名 医院
	public Long getHospitalId() {
		return hospitalId;
	}

	/**
	 * Not part of equality, hashCode or toString, so two grades that differ only here are still
	 * equal.
	 */
	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}

	/**
	 * set: 评分标题
	 * 
	 * @param value
	 */
	public void setGtitle(String value) {
		this.gtitle = value;
	}
	
	/**
	 * Kept apart from gid and, like hospitalId, ignored by equals, hashCode and toString.
	 */
	public Long getHosGId() {
		return hosGId;
	}

	public void setHosGId(Long hosGId) {
		this.hosGId = hosGId;
	}

	/**
	 * get: 评分标题
	 */
	public String getGtitle() {
		return gtitle;
	}

	/**
	 * set: 被评对象类型
	 * 
	 * @param value
	 */
	public void setGobjType(Integer value) {
		this.gobjType = value;
	}
	
	/**
	 * get: 被评对象类型
	 */
	public Integer getGobjType() {
		return gobjType;
	}

	/**
	 * set: 被评对象id
	 * 
	 * @param value
	 */
	public void setGobjId(Long value) {
		this.gobjId = value;
	}
	
	/**
	 * get: 被评对象id
	 */
	public Long getGobjId() {
		return gobjId;
	}

	/**
	 * set: 被评对象
	 * 
	 * @param value
	 */
	public void setGobjName(String value) {
		this.gobjName = value;
	}
	
	/**
	 * get: 被评对象
	 */
	public String getGobjName() {
		return gobjName;
	}

	/**
	 * set: 评分简述
	 * 
	 * @param value
	 */
	public void setGdes(String value) {
		this.gdes = value;
	}
	
	/**
	 * get: 评分简述
	 */
	public String getGdes() {
		return gdes;
	}

	/**
	 * set: 是否允许匿名
	 * 
	 * @param value
	 */
	public void setGniming(Integer value) {
		this.gniming = value;
	}
	
	/**
	 * get: 是否允许匿名
	 */
	public Integer getGniming() {
		return gniming;
	}

	/**
	 * set: 评分开始时间
	 * 
	 * @param value
	 */
	public void setGbeginTime(Long value) {
		this.gbeginTime = value;
	}
	
	/**
	 * get: 评分开始时间
	 */
	public Long getGbeginTime() {
		return gbeginTime;
	}
	/**
	 * set: 评分开始时间
	 * 
	 * @param value
	 */
	public void setGbeginTimeString(String value) {
		this.gbeginTimeString = value;
	}
	

	/**
	 * set: 评分结束时间
	 * 
	 * @param value
	 */
	public void setGendTime(Long value) {
		this.gendTime = value;
	}
	
	/**
	 * get: 评分结束时间
	 */
	public Long getGendTime() {
		return gendTime;
	}
	/**
	 * set: 评分结束时间
	 * 
	 * @param value
	 */
	public void setGendTimeString(String value) {
		this.gendTimeString = value;
	}
	

	/**
	 * set: 查看结果时间
	 * 
	 * @param value
	 */
	public void setGlookTime(Long value) {
		this.glookTime = value;
	}
	
	/**
	 * get: 查看结果时间
	 */
	public Long getGlookTime() {
		return glookTime;
	}

	/**
	 * set: 查看结果时间
	 * 
	 * @param value
	 */
	public void setGlookTimeString(String value) {
		this.glookTimeString = value;
	}

	/**
	 * set: 等级设置
	 * 
	 * @param value
	 */
	public void setGlevelSet(String value) {
		this.glevelSet = value;
	}
	
	/**
	 * get: 等级设置
	 */
	public String getGlevelSet() {
		return glevelSet;
	}

	/**
	 * set: 发布状态
	 * 
	 * @param value
	 */
	public void setGsubmitState(Integer value) {
		this.gsubmitState = value;
	}
	
	/**
	 * get: 发布状态
	 */
	public Integer getGsubmitState() {
		return gsubmitState;
	}

	/**
	 * set: 评分状态
	 * 
	 * @param value
	 */
	public void setGgradeState(Integer value) {
		this.ggradeState = value;
	}
	
	/**
	 * get: 评分状态
	 */
	public Integer getGgradeState() {
		return ggradeState;
	}
	

	/**
	 * toString
	 */
	public String toString() {
		// Prints the main columns one per line. It leaves out hospitalId, hosGId and the three
		// String time fields, so log output does not show them.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("Gid", getGid())
				.append("Gtitle", getGtitle())
				.append("GobjType", getGobjType())
				.append("GobjId", getGobjId())
				.append("GobjName", getGobjName())
				.append("Gdes", getGdes())
				.append("Gniming", getGniming())
				.append("GbeginTime", getGbeginTime())
				.append("GendTime", getGendTime())
				.append("GlookTime", getGlookTime())
				.append("GlevelSet", getGlevelSet())
				.append("GsubmitState", getGsubmitState())
				.append("GgradeState", getGgradeState())
				.toString();
    }
	
	/**
	 * hashCode
	 */
	public int hashCode() {
		// Hashes gid only, which keeps it consistent with equals. With HashCodeBuilder's default
		// seeds of 17 and 37, a null gid gives 17 * 37 = 629.
		return new HashCodeBuilder()
			.append(getGid())
			.toHashCode();
	}
	
	/**
	 * equals
	 */
	public boolean equals(Object obj) {
		// The instanceof test returns false for null and accepts subclasses. A GradeUserVO and a
		// Grade with the same gid are therefore equal in both directions, since the subclass
		// inherits this method.
		if (obj instanceof Grade == false) return false;
		if (this == obj) return true;
		Grade other = (Grade)obj;
		// Two grades that both have a null gid compare equal. For example, two new Grade() objects
		// added to a HashSet leave only one entry.
		return new EqualsBuilder()
			.append(getGid(),other.getGid())
			.isEquals();
	}

}
