package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 评分-评分内容
 *
 */
public class GradnTminfo implements Serializable {

	//别名
	public static final String TABLE_ALIAS = "评分-评分内容";
	public static final String ALIAS_GT_ID = "评分项主键";
	public static final String ALIAS_GR_ID = "评分角色主键";
	public static final String ALIAS_GID = "评分主键";
	public static final String ALIAS_GCONTENT = "评分项内容";
	public static final String ALIAS_GMARK = "评分分值";
	public static final String ALIAS_GDES = "评分描述";
	public static final String ALIAS_GTYPE = "评分项类型";
	public static final String ALIAS_GIMG_SRC = "评分项图片";
	public static final String ALIAS_GORDER = "评分项顺序";
	//columns START
	private Long gtId;		//评分项主键
	private Long grId;		//评分角色主键
	private Long gid;		//评分主键
	private String gcontent;		//评分项内容
	/**
	 * The item's score value is kept as text, while an answer's gaMark is an Integer. Any sum or
	 * comparison needs a parse, which fails on text that is not a number.
	 */
	private String gmark;		//评分分值
	private String gdes;		//评分描述
	private Integer gtype;		//评分项类型
	private String gimgSrc;		//评分项图片
	/**
	 * Position as a Long object that may be null, whereas ScoreDetailEntity holds it as a
	 * primitive long that reads 0 when unset.
	 */
	private Long gorder;		//评分项顺序

	private Long hosGtid;

	public Long getHosGtid() {
		return hosGtid;
	}

	public void setHosGtid(Long hosGtid) {
		this.hosGtid = hosGtid;
	}

	/**
	 * Shared value with the other beans; changing it breaks reading of earlier serialized items.
	 */
	private static final long serialVersionUID = 5454155825314635342L;

	/**
	 * 构造方法
	 */
	public GradnTminfo() {
	}

	/**
	 * Only the key is set; every other field stays null.
	 */
	public GradnTminfo(
		Long gtId
	) {
		this.gtId = gtId;
	}

	/**
	 * set: 评分项主键
	 * 
	 * @param value
	 */
	public void setGtId(Long value) {
		this.gtId = value;
	}
	
	/**
	 * get: 评分项主键
	 */
	public Long getGtId() {
		return gtId;
	}

	/**
	 * set: 评分角色主键
	 * 
	 * @param value
	 */
	public void setGrId(Long value) {
		this.grId = value;
	}
	
	/**
	 * get: 评分角色主键
	 */
	public Long getGrId() {
		return grId;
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

	/**
	 * set: 评分项内容
	 * 
	 * @param value
	 */
	public void setGcontent(String value) {
		this.gcontent = value;
	}
	
	/**
	 * get: 评分项内容
	 */
	public String getGcontent() {
		return gcontent;
	}

	/**
	 * set: 评分分值
	 * 
	 * @param value
	 */
	public void setGmark(String value) {
		this.gmark = value;
	}
	
	/**
	 * get: 评分分值
	 */
	public String getGmark() {
		return gmark;
	}

	/**
	 * set: 评分描述
	 * 
	 * @param value
	 */
	public void setGdes(String value) {
		this.gdes = value;
	}
	
	/**
	 * get: 评分描述
	 */
	public String getGdes() {
		return gdes;
	}

	/**
	 * set: 评分项类型
	 * 
	 * @param value
	 */
	public void setGtype(Integer value) {
		this.gtype = value;
	}
	
	/**
	 * get: 评分项类型
	 */
	public Integer getGtype() {
		return gtype;
	}

	/**
	 * set: 评分项图片
	 * 
	 * @param value
	 */
	public void setGimgSrc(String value) {
		this.gimgSrc = value;
	}
	
	/**
	 * get: 评分项图片
	 */
	public String getGimgSrc() {
		return gimgSrc;
	}

	/**
	 * set: 评分项顺序
	 * 
	 * @param value
	 */
	public void setGorder(Long value) {
		this.gorder = value;
	}
	
	/**
	 * get: 评分项顺序
	 */
	public Long getGorder() {
		return gorder;
	}
	

	/**
	 * hashCode
	 */
	public int hashCode() {
		// Hashes on gtId alone so it matches equals; if the key field used by one changes, the
		// other must change with it.
		return new HashCodeBuilder()
			.append(getGtId())
			.toHashCode();
	}

	@Override
	public String toString() {
		// Leaves out hosGtid.
		return "GradnTminfo [gtId=" + gtId + ", grId=" + grId + ", gid=" + gid + ", gcontent=" + gcontent + ", gmark="
				+ gmark + ", gdes=" + gdes + ", gtype=" + gtype + ", gimgSrc=" + gimgSrc + ", gorder=" + gorder + "]";
	}

	/**
	 * equals
	 */
	public boolean equals(Object obj) {
		if (obj instanceof GradnTminfo == false) return false;
		if (this == obj) return true;
		GradnTminfo other = (GradnTminfo)obj;
		// Identity is gtId only, so items with a null gtId all equal each other, and one gtId
		// under two different grId values is still one item.
		return new EqualsBuilder()
			.append(getGtId(),other.getGtId())
			.isEquals();
	}

}
