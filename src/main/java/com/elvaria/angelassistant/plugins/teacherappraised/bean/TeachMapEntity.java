/*
 * Carries a teacher-side evaluation record whose two lists hold Tevtchdetailsb rows and
 * DepRevtchListEntity rows. Callers fill it only through setters, which neither copy nor check
 * their input. It declares no serialVersionUID, so the JVM computes one from the fields, and any
 * field change breaks reading earlier serialized copies.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the same fields as DepMapEntity, with teachRevtchList in place of depRevtchList.
 * Both lists hold DepRevtchListEntity, so one row type serves both maps.
 */
public class TeachMapEntity implements Serializable {

    /**
     * Primitive long, so it reads as 0 until it is given a value, never null.
     */
    private long id;
    private String oveimpr;
    private String status;
    private String tevtchType;
    private String hospitalId;
    private String spAccName;
    private String podId;
    private String userId;
    private String spAccId;
    private String userName;
    /**
     * Like the other text fields here, it is returned exactly as stored, and null stays null.
     */
    private String evaluation;
    /**
     * Primitive int: an unfilled record reports an ovesco of 0, the same as a real score of 0.
     */
    private int ovesco;
    /**
     * getTevtBList hands back this same list object, so edits made through the returned list show
     * up in this bean and in every other holder of the reference.
     */
    private List<Tevtchdetailsb> tevtBList;
    /**
     * Any List works for an in-memory transfer, but Java serialization of this bean needs a
     * Serializable list implementation.
     */
    private List<DepRevtchListEntity> teachRevtchList;

    public int getOvesco() {
        return ovesco;
    }

    public void setOvesco(int ovesco) {
        this.ovesco = ovesco;
    }


    public long getId() {
        return this.id;
    }

    public List<DepRevtchListEntity> getTeachRevtchList() {
        return teachRevtchList;
    }

    public void setTeachRevtchList(List<DepRevtchListEntity> teachRevtchList) {
        this.teachRevtchList = teachRevtchList;
    }

    public String getOveimpr() {
        return oveimpr;
    }

    public void setOveimpr(String oveimpr) {
        this.oveimpr = oveimpr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTevtchType() {
        return tevtchType;
    }

    public void setTevtchType(String tevtchType) {
        this.tevtchType = tevtchType;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getSpAccName() {
        return spAccName;
    }

    public void setSpAccName(String spAccName) {
        this.spAccName = spAccName;
    }

    public String getPodId() {
        return podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }

    public List<Tevtchdetailsb> getTevtBList() {
        return tevtBList;
    }

    public void setTevtBList(List<Tevtchdetailsb> tevtBList) {
        this.tevtBList = tevtBList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getSpAccId() {
        return spAccId;
    }

    public void setSpAccId(String spAccId) {
        this.spAccId = spAccId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }


}
