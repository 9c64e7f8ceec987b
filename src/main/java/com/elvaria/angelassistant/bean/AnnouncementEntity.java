/*
 * Serializable announcement record kept as public fields; toString lists every field in
 * declaration order, and null values print as the word null.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

public class AnnouncementEntity implements Serializable{

	/**
	 * Fixed at 1, so serialized copies stay readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public Long officeId;
	public String officeTitle;
	public String officeType;
	public String officeAuthor;
	public String officeDate;
	public String officeSource;
	//图片
	public String officeImgPath;
	public String officeContent;
	public int isRead;
	

	@Override
	public String toString() {
		return "AnnouncementEntity [officeId=" + officeId + ", officeTitle=" + officeTitle + ", officeType=" + officeType
				+ ", officeAuthor=" + officeAuthor + ", officeDate=" + officeDate + ", officeSource=" + officeSource
				+ ", officeImgPath=" + officeImgPath + ", officeContent=" + officeContent + ", isRead=" + isRead + "]";
	}
	
	

}
