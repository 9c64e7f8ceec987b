/*
 * Serializable record of a whole large case, as returned by the list and info calls. It holds an
 * id, a state code, patient and admission details, several millisecond dates, and a long run of
 * String fields, each exposed one-for-one through a getter. No setters are declared, so every
 * value is read back exactly as it was filled.
 */
package com.elvaria.angelassistant.plugins.largecases.bean;

import java.io.Serializable;

/**
 * 大病例全部信息（findBigCasesList / bigCasesInfo 返回），日期为毫秒
 * cstate：0 未提交，5 已驳回，10 未审核，15 已通过
 */
public class BigCasesAll implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long: a missing id reads as 0, so 0 cannot be told apart from no id.
	 */
	private long cid;
	/**
	 * Boxed Integer, so it stays null when absent; comparing it with an int such as 15 unboxes it
	 * and throws NullPointerException on null. The codes are 0, 5, 10 and 15, as listed in the
	 * class comment.
	 */
	private Integer cstate;
	private String ctype;
	private String cname;
	private String csex;
	private String cage;
	/**
	 * Also boxed and nullable, unlike the primitive date fields.
	 */
	private Integer cisMarry;
	private String cnation;
	private String czhiye;
	private String caddress;
	private String cbirthPlace;
	private String cdep;
	private String clesion;
	private String cbedNo;
	private String czyNo;
	/**
	 * This and the following two dates, like cysqm1Date and cysqm2Date, are primitive milliseconds
	 * that default to 0; passed to new Date unchecked, 0 formats as the epoch.
	 */
	private long ccreateDate;
	private long cjlDate;
	private long cruyuanDate;
	private String chuanzheUser;
	private String cbscsz;
	/**
	 * cysqm1 and cysqm2 each have their own companion millisecond date field.
	 */
	private String cysqm1;
	private long cysqm1Date;
	private String cysqm2;
	private long cysqm2Date;
	/**
	 * From here to the end, every field is a String with no default, so an absent value reads as
	 * null.
	 */
	private String cblzy;
	private String ccbzd;
	private String ccrbs;
	private String ccz1;
	private String cfb;
	private String cfei;
	private String cggjxt;
	private String cgrs;
	private String cgz;
	private String cgzc;
	private String chxxt;
	private String cjb;
	private String cjts;
	private String cjz;
	private String ckz1;
	private String ckzy1;
	/**
	 * ckzy1 to ckzy4 and ckzz1 to ckzz4 also exist, with the same names, in BigCasesEntity.
	 */
	private String ckzy2;
	private String ckzy3;
	private String ckzy4;
	private String ckzz1;
	private String ckzz2;
	private String ckzz3;
	private String ckzz4;
	private String cmlxt;
	private String cnfmxt;
	private String cpfnm;
	private String cpz;
	private String cqblbj;
	private String cqt;
	private String crdm;
	private String crx;
	private String cryzd;
	private String cshiz;
	private String csjxt1;
	private String csjxt2;
	/**
	 * The csmtz fields here also exist, with the same names, in BigCasesEntity, so a detail row
	 * can take them getter to setter.
	 */
	private String csmtzBp;
	private String csmtzC;
	private String csmtzCf1;
	private String csmtzCf2;
	private String csmtzP;
	private String csmtzR;
	private String csmtzT;
	private String csswss;
	private String csysjc;
	private String csz;
	private String csz1;
	private String cszxt;
	private String ctbqg;
	private String ctz1;
	private String ctz2;
	private String cwszq;
	private String cxb;
	private String cxbs;
	private String cxihxt;
	private String cxl;
	private String cxuhxt;
	private String cxyxt;
	private String cxz;
	private String cybjkqk;
	private String cybqk1;
	private String cyjhys;
	private String cywgms;
	private String czkqk;
	private String czs;
	private String czwxg;

	/**
	 * Returns 0 when the source had no id.
	 */
	public long getCid() {
		return cid;
	}

	/**
	 * Returns the boxed value; callers that unbox it must check for null first.
	 */
	public Integer getCstate() {
		return cstate;
	}

	public String getCtype() {
		return ctype;
	}

	public String getCname() {
		return cname;
	}

	public String getCsex() {
		return csex;
	}

	public String getCage() {
		return cage;
	}

	/**
	 * May return null, like getCstate.
	 */
	public Integer getCisMarry() {
		return cisMarry;
	}

	public String getCnation() {
		return cnation;
	}

	public String getCzhiye() {
		return czhiye;
	}

	public String getCaddress() {
		return caddress;
	}

	public String getCbirthPlace() {
		return cbirthPlace;
	}

	public String getCdep() {
		return cdep;
	}

	public String getClesion() {
		return clesion;
	}

	public String getCbedNo() {
		return cbedNo;
	}

	public String getCzyNo() {
		return czyNo;
	}

	/**
	 * Milliseconds since the epoch; 0 when absent.
	 */
	public long getCcreateDate() {
		return ccreateDate;
	}

	public long getCjlDate() {
		return cjlDate;
	}

	public long getCruyuanDate() {
		return cruyuanDate;
	}

	public String getChuanzheUser() {
		return chuanzheUser;
	}

	public String getCbscsz() {
		return cbscsz;
	}

	public String getCysqm1() {
		return cysqm1;
	}

	/**
	 * Milliseconds; 0 when absent, like the other date getters.
	 */
	public long getCysqm1Date() {
		return cysqm1Date;
	}

	public String getCysqm2() {
		return cysqm2;
	}

	public long getCysqm2Date() {
		return cysqm2Date;
	}

	public String getCblzy() {
		return cblzy;
	}

	public String getCcbzd() {
		return ccbzd;
	}

	public String getCcrbs() {
		return ccrbs;
	}

	public String getCcz1() {
		return ccz1;
	}

	public String getCfb() {
		return cfb;
	}

	public String getCfei() {
		return cfei;
	}

	public String getCggjxt() {
		return cggjxt;
	}

	public String getCgrs() {
		return cgrs;
	}

	public String getCgz() {
		return cgz;
	}

	public String getCgzc() {
		return cgzc;
	}

	public String getChxxt() {
		return chxxt;
	}

	public String getCjb() {
		return cjb;
	}

	public String getCjts() {
		return cjts;
	}

	public String getCjz() {
		return cjz;
	}

	public String getCkz1() {
		return ckz1;
	}

	public String getCkzy1() {
		return ckzy1;
	}

	public String getCkzy2() {
		return ckzy2;
	}

	public String getCkzy3() {
		return ckzy3;
	}

	public String getCkzy4() {
		return ckzy4;
	}

	public String getCkzz1() {
		return ckzz1;
	}

	public String getCkzz2() {
		return ckzz2;
	}

	public String getCkzz3() {
		return ckzz3;
	}

	public String getCkzz4() {
		return ckzz4;
	}

	public String getCmlxt() {
		return cmlxt;
	}

	public String getCnfmxt() {
		return cnfmxt;
	}

	public String getCpfnm() {
		return cpfnm;
	}

	public String getCpz() {
		return cpz;
	}

	public String getCqblbj() {
		return cqblbj;
	}

	public String getCqt() {
		return cqt;
	}

	public String getCrdm() {
		return crdm;
	}

	public String getCrx() {
		return crx;
	}

	public String getCryzd() {
		return cryzd;
	}

	public String getCshiz() {
		return cshiz;
	}

	public String getCsjxt1() {
		return csjxt1;
	}

	public String getCsjxt2() {
		return csjxt2;
	}

	public String getCsmtzBp() {
		return csmtzBp;
	}

	public String getCsmtzC() {
		return csmtzC;
	}

	public String getCsmtzCf1() {
		return csmtzCf1;
	}

	public String getCsmtzCf2() {
		return csmtzCf2;
	}

	public String getCsmtzP() {
		return csmtzP;
	}

	public String getCsmtzR() {
		return csmtzR;
	}

	public String getCsmtzT() {
		return csmtzT;
	}

	public String getCsswss() {
		return csswss;
	}

	public String getCsysjc() {
		return csysjc;
	}

	public String getCsz() {
		return csz;
	}

	public String getCsz1() {
		return csz1;
	}

	public String getCszxt() {
		return cszxt;
	}

	public String getCtbqg() {
		return ctbqg;
	}

	public String getCtz1() {
		return ctz1;
	}

	public String getCtz2() {
		return ctz2;
	}

	public String getCwszq() {
		return cwszq;
	}

	public String getCxb() {
		return cxb;
	}

	public String getCxbs() {
		return cxbs;
	}

	public String getCxihxt() {
		return cxihxt;
	}

	public String getCxl() {
		return cxl;
	}

	public String getCxuhxt() {
		return cxuhxt;
	}

	public String getCxyxt() {
		return cxyxt;
	}

	public String getCxz() {
		return cxz;
	}

	public String getCybjkqk() {
		return cybjkqk;
	}

	public String getCybqk1() {
		return cybqk1;
	}

	public String getCyjhys() {
		return cyjhys;
	}

	public String getCywgms() {
		return cywgms;
	}

	public String getCzkqk() {
		return czkqk;
	}

	public String getCzs() {
		return czs;
	}

	public String getCzwxg() {
		return czwxg;
	}
}
