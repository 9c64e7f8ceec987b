/*
 * Serializable announcement detail record; unlike AnnouncementEntity, its id is a String, and it
 * adds a level and an icon address.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

public class AnnouncementInfoEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String officeId;
	public String officeTitle;
	public String officeLevel;
	public String officeAuthor;
	public String officeDate;
	public String officeSource;
	//图片
	public String officeIconUrl;
	public String officeImgPath;
	public String officeContent;
}
