/*
 * Holds one rotation assignment of a resident to a department, as a serializable bean with plain
 * getters and setters. Alongside the fields it carries readable Chinese labels for each column and
 * date patterns for the time fields. Identity rests on podId alone: equals and hashCode both read
 * only that field. Two instances with the same podId therefore count as equal whatever their other
 * values, which matters in sets and as map keys.
 */
package com.elvaria.angelassistant.plugins.rotate.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RotaryDept implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while the class changes in compatible ways.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	/**
	 * The ALIAS_ constants are label text only; nothing in this class reads them.
	 */
	public static final String TABLE_ALIAS = "轮转科室";
	public static final String ALIAS_POD_ID = "ID";
	public static final String ALIAS_USER_ID = "住院医ID";
	public static final String ALIAS_DEP_ID = "科室ID";
	public static final String ALIAS_TS = "培训周期";
	public static final String ALIAS_DEP_ORDER = "科室顺序";
	public static final String ALIAS_BEGIN_TIME = "开始时间";
	/**
	 * The FORMAT_ patterns describe a string form of the times. The time fields themselves are
	 * Long values, which the student adapter treats as epoch milliseconds.
	 */
	public static final String FORMAT_BEGIN_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String ALIAS_END_TIME = "结束时间";
	public static final String FORMAT_END_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Lists the podState codes 0, 99, 999, 9999 and 10000. The student adapter also handles -1 as
	 * paused.
	 */
	public static final String ALIAS_POD_STATE = "轮转状态，初始是0，正在进行时99，单个结束时999，整个轮转结束是9999，终止轮转10000";
	public static final String ALIAS_SP_USER_ID = "审批人";
	public static final String ALIAS_TYPE = "1.必需轮转科室  2.选择轮转科室";
	public static final String ALIAS_POD_TARGET = "培训计划";
	public static final String ALIAS_POD_CLASS = "轮转所属分类，【进修生】【住院医】";
	public static final String ALIAS_SUSPEND_TIME = "暂停时间";
	public static final String FORMAT_SUSPEND_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String ALIAS_RB_BZ = "轮转备注";
	public static final String ALIAS_RT_ID = "轮转专业指标id";
	
	private Long podId;
	private Long userId;
	private Long depId;
	/**
	 * Training period, which the student adapter prints with 周期 appended.
	 */
	private Float ts;
	private Integer depOrder;
	private Long beginTime;
	private String beginTimeString;
	private Long endTime;
	private String endTimeString;
	private Integer podState;
	private Long spUserId;
	private Integer type;
	private String podTarget;
	private String podClass;
	private Long suspendTime;
	private String suspendTimeString;
	private String rbBz;
	private Long rtId;
	private String depName;
	private Integer isReport;
	
	public Integer getIsReport() {
		return isReport;
	}

	public void setIsReport(Integer isReport) {
		this.isReport = isReport;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public RotaryDept() {
	}

	/**
	 * Builds an instance that carries only its key, which is enough for equals and hashCode
	 * lookups.
	 */
	public RotaryDept(
		Long podId
	) {
		this.podId = podId;
	}

	
	public void setPodId(Long value) {
		this.podId = value;
	}
	
	public Long getPodId() {
		return this.podId;
	}
	
	
	
	public void setUserId(Long value) {
		this.userId = value;
	}
	
	public Long getUserId() {
		return this.userId;
	}
	
	
	
	public void setDepId(Long value) {
		this.depId = value;
	}
	
	public Long getDepId() {
		return this.depId;
	}
	
	
	
	public void setTs(Float value) {
		this.ts = value;
	}
	
	public Float getTs() {
		return this.ts;
	}
	
	
	
	public void setDepOrder(Integer value) {
		this.depOrder = value;
	}
	
	public Integer getDepOrder() {
		return this.depOrder;
	}
	
	
	
	public void setBeginTime(Long value) {
		this.beginTime = value;
	}
	
	public Long getBeginTime() {
		return this.beginTime;
	}
	
	
	
	public void setEndTime(Long value) {
		this.endTime = value;
	}
	
	public Long getEndTime() {
		return this.endTime;
	}
	
	
	
	public void setPodState(Integer value) {
		this.podState = value;
	}
	
	public Integer getPodState() {
		return this.podState;
	}
	
	
	
	public void setSpUserId(Long value) {
		this.spUserId = value;
	}
	
	public Long getSpUserId() {
		return this.spUserId;
	}
	
	
	
	public void setType(Integer value) {
		this.type = value;
	}
	
	public Integer getType() {
		return this.type;
	}
	
	
	
	public void setPodTarget(String value) {
		this.podTarget = value;
	}
	
	public String getPodTarget() {
		return this.podTarget;
	}
	
	
	
	public void setPodClass(String value) {
		this.podClass = value;
	}
	
	public String getPodClass() {
		return this.podClass;
	}
	
	
	
	public void setSuspendTime(Long value) {
		this.suspendTime = value;
	}
	
	public Long getSuspendTime() {
		return this.suspendTime;
	}
	
	
	
	public void setRbBz(String value) {
		this.rbBz = value;
	}
	
	public String getRbBz() {
		return this.rbBz;
	}
	
	
	
	public void setRtId(Long value) {
		this.rtId = value;
	}
	
	public Long getRtId() {
		return this.rtId;
	}
	


	/**
	 * Hashes podId alone, to agree with equals. A null podId gives the builder's fixed seed times
	 * its multiplier, so every instance without a key lands in the same bucket.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getPodId())
			.toHashCode();
	}


	@Override
	public String toString() {
		// Includes every field, among them the string time forms that have no accessors in this
		// class.
		return "RotaryDept [podId=" + podId + ", userId=" + userId + ", depId="
				+ depId + ", ts=" + ts + ", depOrder=" + depOrder
				+ ", beginTime=" + beginTime + ", beginTimeString="
				+ beginTimeString + ", endTime=" + endTime + ", endTimeString="
				+ endTimeString + ", podState=" + podState + ", spUserId="
				+ spUserId + ", type=" + type + ", podTarget=" + podTarget
				+ ", podClass=" + podClass + ", suspendTime=" + suspendTime
				+ ", suspendTimeString=" + suspendTimeString + ", rbBz="
				+ rbBz + ", rtId=" + rtId + ", depName=" + depName
				+ ", isReport=" + isReport + "]";
	}

	public boolean equals(Object obj) {
		// The instanceof test runs first and also rejects null, before the identity shortcut is
		// tried.
		if(!(obj instanceof RotaryDept))
			return false;
		if(this == obj)
			return true;
		RotaryDept rhs = (RotaryDept) obj;
		// EqualsBuilder treats two null podIds as equal, so all instances without an id compare
		// equal to one another.
		return new EqualsBuilder()
			.append(this.getPodId(), rhs.getPodId())
			.isEquals();
	}
}
