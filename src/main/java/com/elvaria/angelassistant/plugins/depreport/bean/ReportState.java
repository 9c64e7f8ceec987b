/*
 * Serializable holder for a single report flag, read and written through its getter and setter.
 */
package com.elvaria.angelassistant.plugins.depreport.bean;

import java.io.Serializable;

public class ReportState implements Serializable{
	private long isReport;

	public long getIsReport() {
		return isReport;
	}

	public void setIsReport(long isReport) {
		this.isReport = isReport;
	}
	
}
