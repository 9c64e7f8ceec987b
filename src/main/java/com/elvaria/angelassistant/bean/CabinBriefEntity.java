/*
 * Serializable cabin record whose fields are public and can also be reached through getters and
 * setters, which read and write those same fields directly.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

public class CabinBriefEntity implements Serializable{
	public long heId;
	/**
	 * TeamBriefAdapter compares each member's appUserId against this value on the shared
	 * Constants.cabinBriefEntity, and leaves the matching account's row blank.
	 */
	public long accId;
	public String heName;
	public String heIntroduce;
	public String heAddress;
	public String hePhone;
	public long getHeId() {
		return heId;
	}
	public void setHeId(long heId) {
		this.heId = heId;
	}
	public long getAccId() {
		return accId;
	}
	public void setAccId(long accId) {
		this.accId = accId;
	}
	public String getHeAddress() {
		return heAddress;
	}
	public void setHeAddress(String heAddress) {
		this.heAddress = heAddress;
	}
	public String getHeName() {
		return heName;
	}
	public void setHeName(String heName) {
		this.heName = heName;
	}
	public String getHeIntroduce() {
		return heIntroduce;
	}
	public void setHeIntroduce(String heIntroduce) {
		this.heIntroduce = heIntroduce;
	}
	public String getHePhone() {
		return hePhone;
	}
	public void setHePhone(String hePhone) {
		this.hePhone = hePhone;
	}
	
	
}
