/*
 * Plain holder for one disease's type, name and id together with six integer counts; it only
 * stores and returns values, with no checks or derived fields, and every int stays 0 until it is
 * set.
 */
package com.elvaria.angelassistant.plugins.sickrecord.bean;

/** 
 * 类说明： 
 *   疾病详情
 */
public class DiseaseDetailEntity {
	
	private String deType;
	private String deName;
	/**
	 * deAll, deCountBasic and the four short-named counts are kept exactly as set; nothing here
	 * relates them to one another.
	 */
	private int deAll;
	private int deCountBasic;
	private int bbh;
	private int wsb;
	private int ysp;
	private int wsp;
	
	
	private int deId; //疾病Id
	
	public int getWsb() {
		return wsb;
	}
	public void setWsb(int wsb) {
		this.wsb = wsb;
	}
	public int getWsp() {
		return wsp;
	}
	public void setWsp(int wsp) {
		this.wsp = wsp;
	}
	public int getBbh() {
		return bbh;
	}
	public void setBbh(int bbh) {
		this.bbh = bbh;
	}
	public int getDeCountBasic() {
		return deCountBasic;
	}
	public void setDeCountBasic(int deCountBasic) {
		this.deCountBasic = deCountBasic;
	}
	public int getYsp() {
		return ysp;
	}
	public void setYsp(int ysp) {
		this.ysp = ysp;
	}
	public int getDeAll() {
		return deAll;
	}
	public void setDeAll(int deAll) {
		this.deAll = deAll;
	}
	public String getDeType() {
		return deType;
	}
	public void setDeType(String deType) {
		this.deType = deType;
	}
	public String getDeName() {
		return deName;
	}
	public void setDeName(String deName) {
		this.deName = deName;
	}
	public int getDeId() {
		return deId;
	}
	public void setDeId(int deId) {
		this.deId = deId;
	}

	
}
