/*
 * Holds one team member as public fields: the team row id, the member id, and name, title,
 * department and hospital strings.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

/**
 * 团队成员
 * @类名称：TemaBriefEntity.java
 */
public class TemaBriefEntity implements Serializable {
	
	public long id; //团队表id
	public long memberId;//对应id
	public String memberName;
	public String memberTitle;
	public String menberDepartment;
	public String memberHospital;
	

}
