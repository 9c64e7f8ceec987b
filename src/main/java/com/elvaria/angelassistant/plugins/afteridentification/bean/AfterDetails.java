/*
 * Serializable holder for one record: a type string, four long counts named ysp, wsp, wsb and bbh,
 * and a long sumAll, each read and written through a plain getter and setter.
 */
package com.elvaria.angelassistant.plugins.afteridentification.bean;

public class AfterDetails implements java.io.Serializable {

	private String type;
	private long ysp;
	private long wsp;
	private long wsb;
	private long bbh;
	private long sumAll;

	/**
	 * Every value is stored exactly as passed; sumAll is not computed from the four counts, so any
	 * relation between them is up to the caller.
	 */
	public AfterDetails(String type, long ysp, long wsp, long wsb, long bbh,
			long sumAll) {
		super();
		this.type = type;
		this.ysp = ysp;
		this.wsp = wsp;
		this.wsb = wsb;
		this.bbh = bbh;
		this.sumAll = sumAll;
	}

	/**
	 * Leaves type null and every count at 0.
	 */
	public AfterDetails() {
		super();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getYsp() {
		return ysp;
	}

	public void setYsp(long ysp) {
		this.ysp = ysp;
	}

	public long getWsp() {
		return wsp;
	}

	public void setWsp(long wsp) {
		this.wsp = wsp;
	}

	public long getWsb() {
		return wsb;
	}

	public void setWsb(long wsb) {
		this.wsb = wsb;
	}

	public long getBbh() {
		return bbh;
	}

	public void setBbh(long bbh) {
		this.bbh = bbh;
	}

	public long getSumAll() {
		return sumAll;
	}

	public void setSumAll(long sumAll) {
		this.sumAll = sumAll;
	}

}
