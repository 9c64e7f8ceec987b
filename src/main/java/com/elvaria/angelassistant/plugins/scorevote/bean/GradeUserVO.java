/*
 * Extends Grade with one user's role-level view: a user id, the role key and name, user and item
 * counts, total mark, weight and order, two hospital-related ids, and a list of GradnTminfo items.
 * Neither equals nor hashCode is overridden, so identity is still Grade's gid alone. Two views for
 * different users or roles of the same grade therefore compare equal.
 */
package com.elvaria.angelassistant.plugins.scorevote.bean;

import java.util.List;

public class GradeUserVO extends Grade {

	private static final long serialVersionUID = -3899099319769565519L;

	/**
	 * Does not take part in equality, so it cannot tell apart two views of the same grade.
	 */
	private Long userId;

	private Long grId;

	private String grRoleName;

	private Integer grUserCount;

	private Integer grTmCount;

	private Integer grTotalMark;

	private Integer grWeight;

	private Integer grOrder;
	private Long hosGrId;

	/**
	 * Stored and returned as the same list object, with no copy. It is null until set.
	 */
	private List<GradnTminfo> gradnTminfoList;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public List<GradnTminfo> getGradnTminfoList() {
		return gradnTminfoList;
	}

	public void setGradnTminfoList(List<GradnTminfo> gradnTminfoList) {
		this.gradnTminfoList = gradnTminfoList;
	}

	public Long getGrId() {
		return grId;
	}

	public void setGrId(Long grId) {
		this.grId = grId;
	}

	public String getGrRoleName() {
		return grRoleName;
	}

	public void setGrRoleName(String grRoleName) {
		this.grRoleName = grRoleName;
	}

	public Integer getGrUserCount() {
		return grUserCount;
	}

	public void setGrUserCount(Integer grUserCount) {
		this.grUserCount = grUserCount;
	}

	public Integer getGrTmCount() {
		return grTmCount;
	}

	public void setGrTmCount(Integer grTmCount) {
		this.grTmCount = grTmCount;
	}

	public Integer getGrTotalMark() {
		return grTotalMark;
	}

	public void setGrTotalMark(Integer grTotalMark) {
		this.grTotalMark = grTotalMark;
	}

	public Integer getGrWeight() {
		return grWeight;
	}

	public void setGrWeight(Integer grWeight) {
		this.grWeight = grWeight;
	}

	public Integer getGrOrder() {
		return grOrder;
	}

	public void setGrOrder(Integer grOrder) {
		this.grOrder = grOrder;
	}

	public Long getHosGrId() {
		return hosGrId;
	}

	public void setHosGrId(Long hosGrId) {
		this.hosGrId = hosGrId;
	}

	public Long getHosUserId() {
		return hosUserId;
	}

	public void setHosUserId(Long hosUserId) {
		this.hosUserId = hosUserId;
	}

	private Long hosUserId;
}
