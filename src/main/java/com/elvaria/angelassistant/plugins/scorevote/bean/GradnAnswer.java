package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

/**
 * 评分-评分项答案
 *
 */
public class GradnAnswer implements Serializable {

	//别名
	public static final String TABLE_ALIAS = "评分评分项答案";
	public static final String ALIAS_GA_ID = "评分分数项主键";
	public static final String ALIAS_GM_ID = "评分分数表主键";
	public static final String ALIAS_GT_ID = "评分项主键";
	public static final String ALIAS_GT_TYPE = "评分项类型";
	public static final String ALIAS_GA_ANSER = "非记分项答案";
	public static final String ALIAS_GA_MARK = "评分项分数";
	//columns START
	private Long gaId;		//评分分数项主键
	private Long gmId;		//评分分数表主键
	private Long gtId;		//评分项主键
	private Integer gtType;		//评分项类型
	/**
	 * By its alias this holds the answer for an item that is not scored; scored items carry gaMark
	 * instead.
	 */
	private String gaAnser;		//非记分项答案
	private Integer gaMark;		//评分项分数

	/**
	 * No equals or hashCode override, so answers compare by reference, unlike the other beans that
	 * compare by key.
	 */
	private static final long serialVersionUID = 5454155825314635342L;

	/**
	 * 构造方法
	 */
	public GradnAnswer() {
	}

	public GradnAnswer(
		Long gaId
	) {
		this.gaId = gaId;
	}

	/**
	 * set: 评分分数项主键
	 * 
	 * @param value
	 */
	public void setGaId(Long value) {
		this.gaId = value;
	}
	
	/**
	 * get: 评分分数项主键
	 */
	public Long getGaId() {
		return gaId;
	}

	/**
	 * set: 评分分数表主键
	 * 
	 * @param value
	 */
	public void setGmId(Long value) {
		this.gmId = value;
	}
	
	/**
	 * get: 评分分数表主键
	 */
	public Long getGmId() {
		return gmId;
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
	 * set: 评分项类型
	 * 
	 * @param value
	 */
	public void setGtType(Integer value) {
		this.gtType = value;
	}
	
	/**
	 * get: 评分项类型
	 */
	public Integer getGtType() {
		return gtType;
	}

	/**
	 * set: 非记分项答案
	 * 
	 * @param value
	 */
	public void setGaAnser(String value) {
		this.gaAnser = value;
	}
	
	/**
	 * get: 非记分项答案
	 */
	public String getGaAnser() {
		return gaAnser;
	}

	/**
	 * set: 评分项分数
	 * 
	 * @param value
	 */
	public void setGaMark(Integer value) {
		this.gaMark = value;
	}

	public Long getHosGtid() {
		return hosGtid;
	}

	public void setHosGtid(Long hosGtid) {
		this.hosGtid = hosGtid;
	}

	private Long hosGtid;
	
	/**
	 * get: 评分项分数
	 */
	public Integer getGaMark() {
		return gaMark;
	}
	

	/**
	 * toString
	 */
	public String toString() {
		// Leaves out hosGtid.
		return "GradnAnswer [gaId=" + gaId + ", gmId=" + gmId + ", gtId=" + gtId + ", gtType=" + gtType + ", gaAnser="
				+ gaAnser + ", gaMark=" + gaMark + "]";
	}

}
