/*
 * Models one evaluation record with its Tevtchdetailsb rows and gives each field a display label
 * in an ALIAS_ constant. Ids are boxed Long and numbers are boxed Integer, so any of them may be
 * null. DepMapEntity and TeachMapEntity use the same names but hold most of these values as
 * Strings or primitives. FORMAT_TIME supplies a date-time pattern for callers that render times.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;
import java.util.List;

public class Tevtchdetailsa implements Serializable {
    /**
     * The value is fixed explicitly, so compatible field additions still read older serialized
     * forms, but changing this number breaks them. Tevtchdetailsb uses the same number, and this
     * has no effect because each class is matched only against its own value.
     */
    private static final long serialVersionUID = 5454155825314635342L;

    /**
     * TABLE_ALIAS equals the class name. Most ALIAS_ constants are Chinese labels, while ALIAS_ID
     * and ALIAS_TEVTCH_TYPE simply repeat the field name.
     */
    public static final String TABLE_ALIAS = "Tevtchdetailsa";
    public static final String ALIAS_ID = "id";
    public static final String ALIAS_POD_ID = "轮转id";
    public static final String ALIAS_TIME = "创建时间";
    public static final String ALIAS_SP_ACC_ID = "被评价人id";
    public static final String ALIAS_SP_ACC_NAME = "被评价人姓名";
    public static final String ALIAS_OVESCO = "总体得分";
    public static final String ALIAS_OVEIMPR = "总体印象";
    public static final String ALIAS_EVALUATION = "评价";
    /**
     * This label records the status codes, 0 for initial and 1 for evaluated, which the Integer
     * status field holds.
     */
    public static final String ALIAS_STATUS = "评价状态(0:初始 1:已评价)";
    public static final String ALIAS_HOSPITAL_ID = "医院id";
    public static final String ALIAS_HOSPITAL_TEVTA_ID = "原评论A表id";
    public static final String ALIAS_USER_ID = "评价人id";
    public static final String ALIAS_USER_NAME = "评价人姓名";
    public static final String ALIAS_TEVTCH_TYPE = "tevtchType";

    /**
     * Pattern in SimpleDateFormat or DateTimeFormatter syntax: four-digit year, two-digit month
     * and day, then a 24-hour hour (HH), minute and second after a space. Its fixed width makes
     * text order match time order.
     */
    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

    private Long id;
    private Long podId;
    private Long spAccId;
    private String spAccName;
    private Integer ovesco;
    private String oveimpr;
    private String evaluation;
    /**
     * A boxed Integer, so null means the status was never set. That is distinct from the 0 code
     * named in ALIAS_STATUS, and a caller must check for null before comparing it to 0 or 1.
     */
    private Integer status;
    private Long hospitalId;
    /**
     * ALIAS_HOSPITAL_TEVTA_ID labels this as the original A-table comment id. It is stored apart
     * from id, so the two may differ.
     */
    private Long hospitalTevtaId;
    /**
     * Child rows. Each Tevtchdetailsb carries a revaId, labelled as the scoring-detail A-table id,
     * and that id ties a row to a record of this type.
     */
    private List<Tevtchdetailsb> tevtBList;
    private Long userId;
    private String userName;
    private String tevtchType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPodId() {
        return podId;
    }

    public void setPodId(Long podId) {
        this.podId = podId;
    }

    public Long getSpAccId() {
        return spAccId;
    }

    public void setSpAccId(Long spAccId) {
        this.spAccId = spAccId;
    }

    public String getSpAccName() {
        return spAccName;
    }

    public void setSpAccName(String spAccName) {
        this.spAccName = spAccName;
    }

    public Integer getOvesco() {
        return ovesco;
    }

    public void setOvesco(Integer ovesco) {
        this.ovesco = ovesco;
    }

    public String getOveimpr() {
        return oveimpr;
    }

    public void setOveimpr(String oveimpr) {
        this.oveimpr = oveimpr;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Long getHospitalTevtaId() {
        return hospitalTevtaId;
    }

    public void setHospitalTevtaId(Long hospitalTevtaId) {
        this.hospitalTevtaId = hospitalTevtaId;
    }

    public List<Tevtchdetailsb> getTevtBList() {
        return tevtBList;
    }

    public void setTevtBList(List<Tevtchdetailsb> tevtBList) {
        this.tevtBList = tevtBList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTevtchType() {
        return tevtchType;
    }

    public void setTevtchType(String tevtchType) {
        this.tevtchType = tevtchType;
    }
}
