/*
 * Read-only record for one rotation department's disease registrations, carrying its dates, cycle
 * length and nested detail list.
 */
package com.elvaria.angelassistant.plugins.sickrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 轮转科室的病种登记情况（findDiseaseList 返回）
 */
public class DiseaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int podId;
	private String depName;
	private long beginTime;
	private long endTime;
	private float ts;		// 轮转周期（月）
	/**
	 * getList returns this list itself, not a copy, so changes made through it alter the entity.
	 */
	private List<DiseaseDetailEntity> list;

	public int getPodId() {
		return podId;
	}

	public String getDepName() {
		return depName;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public float getTs() {
		return ts;
	}

	public List<DiseaseDetailEntity> getList() {
		return list;
	}
}
