/*
 * Holds one option of a score item as a serializable bean: its order, item key, points, a type,
 * the option text, a checked flag and a hospital-related id. The class does not override equals or
 * hashCode, so two entries are equal only if they are the same object.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.io.Serializable;

/**
 * 实体类 分数 详细信息
 *
 */

public class ScoreDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public ScoreDetailEntity() {
	}

	/**
	 * Sets only the points and the option text. The long and int fields stay 0 and isChecked stays
	 * false until set.
	 */
	public ScoreDetailEntity(int fraction, String option) {
		this.fraction = fraction;
		this.option = option;
	}

	private long gorder;// 序号
	private long gtId;// 评分项主键
	private int fraction;// 分数
	private int type;// 自定义类型

	public long getGorder() {
		return gorder;
	}

	public void setGorder(long gorder) {
		this.gorder = gorder;
	}

	public long getGtId() {
		return gtId;
	}

	public void setGtId(long gtId) {
		this.gtId = gtId;
	}

	public int getFraction() {
		return fraction;
	}

	public void setFraction(int fraction) {
		this.fraction = fraction;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	/**
	 * Under the JavaBeans naming rule, this getter and setChecked expose the property as
	 * "checked", not "isChecked".
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	private String option;
	/**
	 * Starts false, so a new entry counts as unchecked until setChecked(true) is called.
	 */
	private boolean isChecked = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getHosGtid() {
		return hosGtid;
	}

	public void setHosGtid(long hosGtid) {
		this.hosGtid = hosGtid;
	}

	private long hosGtid;

	@Override
	public String toString() {
		return "ScoreDetailEntity [gorder=" + gorder + ", gtId=" + gtId + ", fraction=" + fraction + ", type=" + type
				+ ", option=" + option + ", isChecked=" + isChecked + "]";
	}
}
