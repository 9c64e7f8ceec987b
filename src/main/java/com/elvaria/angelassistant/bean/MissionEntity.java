/*
 * Carries one mission record as public, mutable fields with no checks or conversions, so
 * officeDate stays plain text.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

public class MissionEntity implements Serializable{
	public String officeSource;
	
	public String officeContent;
	
	public String officeDate;
	
	public String officeAuthor;
	
	public String officeLevel;
	
	public Long officeId;
	
	public String officeType;
	
	public String officeTitle;

	@Override
	public String toString() {
		// Lists officeId and officeTitle first, not in declaration order; null fields print as
		// "null".
		return "MissionEntity [officeId=" + officeId + ", officeTitle="
				+ officeTitle + ", officeType=" + officeType + ", officeLevel="
				+ officeLevel + ", officeAuthor=" + officeAuthor
				+ ", officeDate=" + officeDate + ", officeContent="
				+ officeContent + ", officeSource=" + officeSource + "]";
	}
	
	
}
