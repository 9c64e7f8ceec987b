/*
 * Holds one large case record as a mutable, serializable bean: patient details, admission and
 * recording times, history sections, diagnoses, two doctor signatures with times, a status and
 * several Long ids. The public static ALIAS constants give one label per field, and the FORMAT
 * constants give the yyyy-MM-dd HH:mm:ss pattern for the five Date fields. Fields are private and
 * change only through plain setters or the two constructors, with no validation, copying or
 * cross-field logic, so each value is independent of the others. No call order is required, and
 * any field not set stays null.
 */
package com.elvaria.angelassistant.plugins.largecases.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * BigCases Bean
 *
 */
public class BigCases implements Serializable {

	/**
	 * Table Alias
	 */
	public static final String TABLE_ALIAS = "BigCases";
	/**
	 * ALIAS_CID   大病例主键
	 */
	public static final String ALIAS_CID = "\u5927\u75c5\u4f8b\u4e3b\u952e";
	
	/**
	 * ALIAS_CNAME   姓名
	 */
	public static final String ALIAS_CNAME = "\u59d3\u540d";
	
	/**
	 * ALIAS_CSEX   性别
	 */
	public static final String ALIAS_CSEX = "\u6027\u522b";
	
	/**
	 * ALIAS_CAGE   年龄
	 */
	public static final String ALIAS_CAGE = "\u5e74\u9f84";
	
	/**
	 * ALIAS_CDEP   科室
	 */
	public static final String ALIAS_CDEP = "\u79d1\u5ba4";
	
	/**
	 * ALIAS_CLESION   病区
	 */
	public static final String ALIAS_CLESION = "\u75c5\u533a";
	
	/**
	 * ALIAS_CBED_NO   床号
	 */
	public static final String ALIAS_CBED_NO = "\u5e8a\u53f7";
	
	/**
	 * ALIAS_CZY_NO   住院号
	 */
	public static final String ALIAS_CZY_NO = "\u4f4f\u9662\u53f7";
	
	/**
	 * ALIAS_CNATION   民族
	 */
	public static final String ALIAS_CNATION = "\u6c11\u65cf";
	
	/**
	 * ALIAS_CIS_MARRY   婚否
	 */
	public static final String ALIAS_CIS_MARRY = "\u5a5a\u5426";
	
	/**
	 * ALIAS_CZHIYE   职业
	 */
	public static final String ALIAS_CZHIYE = "\u804c\u4e1a";
	
	/**
	 * ALIAS_CADDRESS   住址
	 */
	public static final String ALIAS_CADDRESS = "\u4f4f\u5740";
	
	/**
	 * ALIAS_CBIRTH_PLACE   出生地
	 */
	public static final String ALIAS_CBIRTH_PLACE = "\u51fa\u751f\u5730";
	
	/**
	 * ALIAS_CRUYUAN_DATE   入院时间
	 */
	public static final String ALIAS_CRUYUAN_DATE = "\u5165\u9662\u65f6\u95f4";
	
	/**
	 * ALIAS_CCREATE_DATE   创建时间
	 */
	public static final String ALIAS_CCREATE_DATE = "\u521b\u5efa\u65f6\u95f4";
	
	/**
	 * ALIAS_CCREATE_USER   创建人
	 */
	public static final String ALIAS_CCREATE_USER = "\u521b\u5efa\u4eba";
	
	/**
	 * ALIAS_CHUANZHE_USER   与患者关系
	 */
	public static final String ALIAS_CHUANZHE_USER = "\u4e0e\u60a3\u8005\u5173\u7cfb";
	
	/**
	 * ALIAS_CJL_DATE   记录时间
	 */
	public static final String ALIAS_CJL_DATE = "\u8bb0\u5f55\u65f6\u95f4";
	
	/**
	 * ALIAS_CBSCSZ   病史陈述者
	 */
	public static final String ALIAS_CBSCSZ = "\u75c5\u53f2\u9648\u8ff0\u8005";
	
	/**
	 * ALIAS_CZS   主诉
	 */
	public static final String ALIAS_CZS = "\u4e3b\u8bc9";
	
	/**
	 * ALIAS_CXBS   现病史
	 */
	public static final String ALIAS_CXBS = "\u73b0\u75c5\u53f2";
	
	/**
	 * ALIAS_CJBS   即病史
	 */
	public static final String ALIAS_CJBS = "\u5373\u75c5\u53f2";
	
	/**
	 * ALIAS_CYBJKQK   平时一般健康
	 */
	public static final String ALIAS_CYBJKQK = "\u5e73\u65f6\u4e00\u822c\u5065\u5eb7";
	
	/**
	 * ALIAS_CCRBS   传染病史
	 */
	public static final String ALIAS_CCRBS = "\u4f20\u67d3\u75c5\u53f2";
	
	/**
	 * ALIAS_CSSWSS   手术外伤史
	 */
	public static final String ALIAS_CSSWSS = "\u624b\u672f\u5916\u4f24\u53f2";
	
	/**
	 * ALIAS_CYWGMS   药物过敏史
	 */
	public static final String ALIAS_CYWGMS = "\u836f\u7269\u8fc7\u654f\u53f2";
	
	/**
	 * ALIAS_CXTHG   系统回顾
	 */
	public static final String ALIAS_CXTHG = "\u7cfb\u7edf\u56de\u987e";
	
	/**
	 * ALIAS_CZKQK   专科情况
	 */
	public static final String ALIAS_CZKQK = "\u4e13\u79d1\u60c5\u51b5";
	
	/**
	 * ALIAS_CSYSJC   实验室及特殊检查
	 */
	public static final String ALIAS_CSYSJC = "\u5b9e\u9a8c\u5ba4\u53ca\u7279\u6b8a\u68c0\u67e5";
	
	/**
	 * ALIAS_CBLZY   病例摘要
	 */
	public static final String ALIAS_CBLZY = "\u75c5\u4f8b\u6458\u8981";
	
	/**
	 * ALIAS_CCBZD   初步诊断
	 */
	public static final String ALIAS_CCBZD = "\u521d\u6b65\u8bca\u65ad";
	
	/**
	 * ALIAS_CYSQM1   医师签名
	 */
	public static final String ALIAS_CYSQM1 = "\u533b\u5e08\u7b7e\u540d";
	
	/**
	 * ALIAS_CYSQM1_DATE   时间
	 */
	public static final String ALIAS_CYSQM1_DATE = "\u65f6\u95f4";
	
	/**
	 * ALIAS_CRYZD   入院诊断
	 */
	public static final String ALIAS_CRYZD = "\u5165\u9662\u8bca\u65ad";
	
	/**
	 * ALIAS_CYSQM2   医师签名1
	 */
	public static final String ALIAS_CYSQM2 = "\u533b\u5e08\u7b7e\u540d1";
	
	/**
	 * ALIAS_CYSQM2_DATE   时间1
	 */
	public static final String ALIAS_CYSQM2_DATE = "\u65f6\u95f41";
	
	/**
	 * ALIAS_CSTATE   状态
	 */
	public static final String ALIAS_CSTATE = "\u72b6\u6001";
	
	/**
	 * ALIAS_CBY_VAR   备用
	 */
	public static final String ALIAS_CBY_VAR = "\u5907\u7528";
	
	/**
	 * ALIAS_CBY_INT   备用1
	 */
	public static final String ALIAS_CBY_INT = "\u5907\u75281";
	
	/**
	 * ALIAS_CDEP_ID   轮转科室id
	 */
	public static final String ALIAS_CDEP_ID = "\u8f6e\u8f6c\u79d1\u5ba4id";
	
	/**
	 * ALIAS_ZYY_USER_ID   住院医人员id
	 */
	public static final String ALIAS_ZYY_USER_ID = "\u4f4f\u9662\u533b\u4eba\u5458id";
	
	/**
	 * ALIAS_ZYY_USER_NAME   住院医人员名称
	 */
	public static final String ALIAS_ZYY_USER_NAME = "\u4f4f\u9662\u533b\u4eba\u5458\u540d\u79f0";
	
	/**
	 * ALIAS_CJYSY_YJ   教研室员意见
	 */
	public static final String ALIAS_CJYSY_YJ = "\u6559\u7814\u5ba4\u5458\u610f\u89c1";
	
	/**
	 * ALIAS_CPOD_ID   轮转表id
	 */
	public static final String ALIAS_CPOD_ID = "\u8f6e\u8f6c\u8868id";
	
	/**
	 * ALIAS_CTYPE   病历模板类别
	 */
	public static final String ALIAS_CTYPE = "\u75c5\u5386\u6a21\u677f\u7c7b\u522b";
	
	/**
	 * ALIAS_HOSPITAL_ID   医院Id
	 */
	public static final String ALIAS_HOSPITAL_ID = "\u533b\u9662Id";
	
	/**
	 * ALIAS_HOSPITAL_CID   原医院大病例Id
	 */
	public static final String ALIAS_HOSPITAL_CID = "\u539f\u533b\u9662\u5927\u75c5\u4f8bId";
	
	/**
	 * FORMAT_CRUYUAN_DATE   入院时间
	 */
	public static final String FORMAT_CRUYUAN_DATE = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * FORMAT_CCREATE_DATE   创建时间
	 */
	public static final String FORMAT_CCREATE_DATE = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * FORMAT_CJL_DATE   记录时间
	 */
	public static final String FORMAT_CJL_DATE = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * FORMAT_CYSQM1_DATE   时间
	 */
	public static final String FORMAT_CYSQM1_DATE = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * FORMAT_CYSQM2_DATE   时间1
	 */
	public static final String FORMAT_CYSQM2_DATE = "yyyy-MM-dd HH:mm:ss";
	
	
	
	/**
	 * Fixes the serialization stream identity of this class. If it is changed, instances written
	 * with the old value fail to read back with an InvalidClassException. Every field type here
	 * (Long, Integer, String, Date) is itself Serializable, so a whole instance can be written.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	//大病例主键
	private Long cid;
	//姓名
	private String cname;
	//性别
	private String csex;
	//年龄
	private String cage;
	//科室
	private String cdep;
	//病区
	private String clesion;
	//床号
	private String cbedNo;
	//住院号
	private String czyNo;
	//民族
	private String cnation;
	//婚否
	private Integer cisMarry;
	//职业
	private String czhiye;
	//住址
	private String caddress;
	//出生地
	private String cbirthPlace;
	//入院时间
	private Date cruyuanDate;
	//创建时间
	private Date ccreateDate;
	
	/**
	 * Private, with no accessor in this class, so only the class itself can set or read it. It is
	 * kept apart from ccreateDate, which holds the Date value.
	 */
	private String ccreateDateString;
	//创建人
	private Long ccreateUser;
	//与患者关系
	private String chuanzheUser;
	//记录时间
	private Date cjlDate;
	
	
	//病史陈述者
	private String cbscsz;
	//主诉
	private String czs;
	//现病史
	private String cxbs;
	//即病史
	private String cjbs;
	//平时一般健康
	private String cybjkqk;
	//传染病史
	private String ccrbs;
	//手术外伤史
	private String csswss;
	//药物过敏史
	private String cywgms;
	//系统回顾
	private String cxthg;
	//专科情况
	private String czkqk;
	//实验室及特殊检查
	private String csysjc;
	//病例摘要
	private String cblzy;
	//初步诊断
	private String ccbzd;
	//医师签名
	private String cysqm1;
	//时间
	private Date cysqm1Date;
	//入院诊断
	private String cryzd;
	//医师签名1
	private String cysqm2;
	//时间1
	private Date cysqm2Date;
	//状态
	private Integer cstate;
	//备用
	private String cbyVar;
	//备用1
	private Integer cbyInt;
	//轮转科室id
	private Long cdepId;
	//住院医人员id
	private Long zyyUserId;
	//住院医人员名称
	private String zyyUserName;
	//轮转表id
	private Long cpodId;
	//教研室员意见
	private String cjysyYj;
	
	//病历模板类别
	private String ctype;
	// 医院id
	private Long hospitalId;
	// 原医院大病例主键
	private Long hospitalCid;
	
	/**
	 * The primary key of the record. It can also be given through the one-argument constructor.
	 * Null is accepted, and no check is made that it is positive or unique.
	 */
	public void setCid(Long value) {
		this.cid = value;
	}
	
	
	/**
	 * Returns null until setCid or the one-argument constructor has supplied a value. Unboxing
	 * that null into a primitive long throws a NullPointerException.
	 */
	public Long getCid() {
		return cid;
	}
	
	public void setCname(String value) {
		this.cname = value;
	}
	
	
	public String getCname() {
		return cname;
	}
	
	public void setCsex(String value) {
		this.csex = value;
	}
	
	
	public String getCsex() {
		return csex;
	}
	
	/**
	 * Age is stored as free text, not as a number. Any string, including an empty one, is kept as
	 * given, and nothing here parses it.
	 */
	public void setCage(String value) {
		this.cage = value;
	}
	
	
	public String getCage() {
		return cage;
	}
	
	public void setCdep(String value) {
		this.cdep = value;
	}
	
	
	public String getCdep() {
		return cdep;
	}
	
	public void setClesion(String value) {
		this.clesion = value;
	}
	
	
	public String getClesion() {
		return clesion;
	}
	
	/**
	 * Bed number and inpatient number are Strings too. Values with leading zeros or letters are
	 * therefore kept exactly as passed in.
	 */
	public void setCbedNo(String value) {
		this.cbedNo = value;
	}
	
	
	public String getCbedNo() {
		return cbedNo;
	}
	
	public void setCzyNo(String value) {
		this.czyNo = value;
	}
	
	
	public String getCzyNo() {
		return czyNo;
	}
	
	public void setCnation(String value) {
		this.cnation = value;
	}
	
	
	public String getCnation() {
		return cnation;
	}
	
	/**
	 * Marital status is a nullable Integer. This class defines no allowed codes, so any int, or
	 * null, is stored unchanged.
	 */
	public void setCisMarry(Integer value) {
		this.cisMarry = value;
	}
	
	
	public Integer getCisMarry() {
		return cisMarry;
	}
	
	public void setCzhiye(String value) {
		this.czhiye = value;
	}
	
	
	public String getCzhiye() {
		return czhiye;
	}
	
	public void setCaddress(String value) {
		this.caddress = value;
	}
	
	
	public String getCaddress() {
		return caddress;
	}
	
	public void setCbirthPlace(String value) {
		this.cbirthPlace = value;
	}
	
	
	public String getCbirthPlace() {
		return cbirthPlace;
	}
	
	/**
	 * Stores the caller's Date reference itself, because java.util.Date is mutable and no copy is
	 * made here. If the caller later calls setTime on that same object, this bean's admission time
	 * changes with it. The same holds for the other four Date setters.
	 */
	public void setCruyuanDate(Date value) {
		this.cruyuanDate = value;
	}
	
	
	/**
	 * Hands out the stored Date reference, not a copy. A caller that mutates the returned object
	 * changes the value held by this bean.
	 */
	public Date getCruyuanDate() {
		return cruyuanDate;
	}
	
	/**
	 * Text form of the admission time, separate from cruyuanDate. The FORMAT_CRUYUAN_DATE pattern,
	 * yyyy-MM-dd HH:mm:ss, is the layout declared for that time.
	 */
	private String cruyuanDateString;
	
	/**
	 * Setting the text leaves cruyuanDate untouched, and setting the Date leaves this text
	 * untouched. Keeping the two in step is up to the caller.
	 */
	public void setCruyuanDateString(String value) {
		this.cruyuanDateString = value;
	}
	
	
	public void setCcreateDate(Date value) {
		this.ccreateDate = value;
	}
	
	
	public Date getCcreateDate() {
		return ccreateDate;
	}
	
	/**
	 * Creator is held as a Long id, not as a name. Null means no creator was recorded.
	 */
	public void setCcreateUser(Long value) {
		this.ccreateUser = value;
	}
	
	
	public Long getCcreateUser() {
		return ccreateUser;
	}
	
	public void setChuanzheUser(String value) {
		this.chuanzheUser = value;
	}
	
	
	public String getChuanzheUser() {
		return chuanzheUser;
	}
	
	
	/**
	 * Recording time is a third Date, independent of the admission time and the creation time. No
	 * ordering between these three times is enforced here.
	 */
	public void setCjlDate(Date value) {
		this.cjlDate = value;
	}
	
	
	public Date getCjlDate() {
		return cjlDate;
	}
	
	
	/**
	 * Text form of cjlDate, kept separately from it. FORMAT_CJL_DATE declares its layout as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	private String cjlDateString;
	
	/**
	 * Only this string is changed. cjlDate keeps whatever Date was last set.
	 */
	public void setCjlDateString(String value) {
		this.cjlDateString = value;
	}
	
	public void setCbscsz(String value) {
		this.cbscsz = value;
	}
	
	
	public String getCbscsz() {
		return cbscsz;
	}
	
	public void setCzs(String value) {
		this.czs = value;
	}
	
	
	public String getCzs() {
		return czs;
	}
	
	public void setCxbs(String value) {
		this.cxbs = value;
	}
	
	
	public String getCxbs() {
		return cxbs;
	}
	
	public void setCjbs(String value) {
		this.cjbs = value;
	}
	
	
	public String getCjbs() {
		return cjbs;
	}
	
	public void setCybjkqk(String value) {
		this.cybjkqk = value;
	}
	
	
	public String getCybjkqk() {
		return cybjkqk;
	}
	
	public void setCcrbs(String value) {
		this.ccrbs = value;
	}
	
	
	public String getCcrbs() {
		return ccrbs;
	}
	
	public void setCsswss(String value) {
		this.csswss = value;
	}
	
	
	public String getCsswss() {
		return csswss;
	}
	
	public void setCywgms(String value) {
		this.cywgms = value;
	}
	
	
	public String getCywgms() {
		return cywgms;
	}
	
	public void setCxthg(String value) {
		this.cxthg = value;
	}
	
	
	public String getCxthg() {
		return cxthg;
	}
	
	public void setCzkqk(String value) {
		this.czkqk = value;
	}
	
	
	public String getCzkqk() {
		return czkqk;
	}
	
	public void setCsysjc(String value) {
		this.csysjc = value;
	}
	
	
	public String getCsysjc() {
		return csysjc;
	}
	
	public void setCblzy(String value) {
		this.cblzy = value;
	}
	
	
	public String getCblzy() {
		return cblzy;
	}
	
	public void setCcbzd(String value) {
		this.ccbzd = value;
	}
	
	
	public String getCcbzd() {
		return ccbzd;
	}
	
	/**
	 * First signature and its time are two separate fields. Setting one does not set or clear the
	 * other.
	 */
	public void setCysqm1(String value) {
		this.cysqm1 = value;
	}
	
	
	public String getCysqm1() {
		return cysqm1;
	}
	
	public void setCysqm1Date(Date value) {
		this.cysqm1Date = value;
	}
	
	
	public Date getCysqm1Date() {
		return cysqm1Date;
	}
	
	
	/**
	 * Text form of cysqm1Date. It is stored independently of that Date.
	 */
	private String cysqm1DateString;
	
	/**
	 * Does not parse the text and does not update cysqm1Date.
	 */
	public void setCysqm1DateString(String value) {
		this.cysqm1DateString = value;
	}
	
	public void setCryzd(String value) {
		this.cryzd = value;
	}
	
	
	public String getCryzd() {
		return cryzd;
	}
	
	/**
	 * Second signature, independent of the first. Both may hold the same or different values.
	 */
	public void setCysqm2(String value) {
		this.cysqm2 = value;
	}
	
	
	public String getCysqm2() {
		return cysqm2;
	}
	
	public void setCysqm2Date(Date value) {
		this.cysqm2Date = value;
	}
	
	
	public Date getCysqm2Date() {
		return cysqm2Date;
	}
	
	
	/**
	 * Text form of cysqm2Date. It is stored independently of that Date.
	 */
	private String cysqm2DateString;
	
	/**
	 * Does not parse the text and does not update cysqm2Date.
	 */
	public void setCysqm2DateString(String value) {
		this.cysqm2DateString = value;
	}
	
	/**
	 * State is a nullable Integer with no range or code set defined here. Null and any int value
	 * are both stored as given.
	 */
	public void setCstate(Integer value) {
		this.cstate = value;
	}
	
	
	public Integer getCstate() {
		return cstate;
	}
	
	/**
	 * The two spare fields are of different types, a String here and an Integer in cbyInt. Each is
	 * stored as passed in.
	 */
	public void setCbyVar(String value) {
		this.cbyVar = value;
	}
	
	
	public String getCbyVar() {
		return cbyVar;
	}
	
	public void setCbyInt(Integer value) {
		this.cbyInt = value;
	}
	
	
	public Integer getCbyInt() {
		return cbyInt;
	}
	
	/**
	 * Rotation department id, resident id and rotation table id are all nullable Longs. They are
	 * not checked against each other.
	 */
	public void setCdepId(Long value) {
		this.cdepId = value;
	}
	
	
	public Long getCdepId() {
		return cdepId;
	}
	
	public void setZyyUserId(Long value) {
		this.zyyUserId = value;
	}
	
	
	public Long getZyyUserId() {
		return zyyUserId;
	}
	
	/**
	 * Resident name is stored beside zyyUserId. Changing one does not change the other.
	 */
	public void setZyyUserName(String value) {
		this.zyyUserName = value;
	}
	
	
	public String getZyyUserName() {
		return zyyUserName;
	}
	
	public void setCpodId(Long value) {
		this.cpodId = value;
	}
	
	
	public Long getCpodId() {
		return cpodId;
	}
	
	public void setCjysyYj(String value) {
		this.cjysyYj = value;
	}
	
	
	public String getCjysyYj() {
		return cjysyYj;
	}
	
	/**
	 * Template type is a free String. No allowed values are enforced.
	 */
	public void setCtype(String value) {
		this.ctype = value;
	}
	
	
	public String getCtype() {
		return ctype;
	}
	
	/**
	 * Hospital id is stored as a Long. It has no link to cdepId or any other id field.
	 */
	public void setHospitalId(Long value) {
		this.hospitalId = value;
	}
	
	
	public Long getHospitalId() {
		return hospitalId;
	}
	
	/**
	 * A second key, separate from cid. Setting it never changes cid, and setting cid never changes
	 * it, so both can hold different values at once.
	 */
	public void setHospitalCid(Long value) {
		this.hospitalCid = value;
	}
	
	
	public Long getHospitalCid() {
		return hospitalCid;
	}
	
	
	
	/**
	 * Leaves every field null. A public no-argument constructor matches the JavaBeans convention,
	 * so instances can be created first and filled through the setters.
	 */
	public BigCases () {
	}
	
	/**
	 * Creates an instance that carries only its key. For example, new BigCases(5L) gives getCid()
	 * == 5 while getCname() and every other getter return null.
	 */
	public BigCases (
		Long in_cid
	) {
		// Assigns the key directly. A null argument is accepted and leaves cid null, just as the
		// no-argument constructor does.
		this.cid = in_cid;
	}
}
