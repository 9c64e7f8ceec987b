package com.elvaria.angelassistant.bean;

import java.io.Serializable;

/**
 * 团队简介实体
 * @类名称：TeamBrieEntity.java
 */
public class TeamBrieEntity implements Serializable {
	
	/**
	 * 团队成员id
	 */
	public long appUserId;
	
	/**
	 * 团队成员名称
	 */
	public String name;
	
	/**
	 * 团队成员头像
	 */
	public String photo;
	
	/**
	 * 团队成员职称
	 */
	public String titleid;
	
	/**
	 * 团队成员所在科室名称
	 */
	public String hospitalDepartmentName;
	
	/**
	 * 团队成员所在医院名称
	 */
	public String hospitalName;
	
	/**
	 * 团队成员擅长治疗的病症
	 */
	public String majorskill;
	
	/**
	 * 团队成员的个人描述
	 */
	public String description;
	
	
}
