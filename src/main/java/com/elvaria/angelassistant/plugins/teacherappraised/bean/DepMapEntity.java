/*
 * Carries one evaluation record as a mutable bean: scalar fields, a list of DepRevtchListEntity
 * rows and a list of Tevtchdetailsb rows. Its field names match Tevtchdetailsa, but hospitalId,
 * podId, userId, spAccId and status are Strings here, while Tevtchdetailsa holds them as Long or
 * Integer, so copying between the two needs parsing or formatting. No setter checks or copies its
 * argument, so the lists stay shared with whoever passed them in.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field makes earlier serialized forms unreadable.
 */
public class DepMapEntity implements Serializable {
    /**
     * Primitive long, so an id that was never set reads as 0 rather than null, unlike the Long id
     * in Tevtchdetailsa.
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
    private String evaluation;
    /**
     * Primitive int: a bean that was never filled in reports 0, and that cannot be told apart from
     * a real 0.
     */
    private int ovesco;
    /**
     * Java serialization of this bean succeeds only if the list implementations and their elements
     * are Serializable, and both element types here are.
     */
    private List<DepRevtchListEntity> depRevtchList;
    private List<Tevtchdetailsb> tevtBList;

    public int getOvesco() {
        return ovesco;
    }

    public void setOvesco(int ovesco) {
        this.ovesco = ovesco;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<DepRevtchListEntity> getDepRevtchList() {
        return this.depRevtchList;
    }

    public void setDepRevtchList(List<DepRevtchListEntity> depRevtchList) {
        this.depRevtchList = depRevtchList;
    }

    public String getOveimpr() {
        return this.oveimpr;
    }

    public void setOveimpr(String oveimpr) {
        this.oveimpr = oveimpr;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTevtchType() {
        return this.tevtchType;
    }

    public void setTevtchType(String tevtchType) {
        this.tevtchType = tevtchType;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getSpAccName() {
        return this.spAccName;
    }

    public void setSpAccName(String spAccName) {
        this.spAccName = spAccName;
    }

    public String getPodId() {
        return this.podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }

    public List<Tevtchdetailsb> getTevtBList() {
        return this.tevtBList;
    }

    public void setTevtBList(List<Tevtchdetailsb> tevtBList) {
        this.tevtBList = tevtBList;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpAccId() {
        return this.spAccId;
    }

    public void setSpAccId(String spAccId) {
        this.spAccId = spAccId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEvaluation() {
        return this.evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
