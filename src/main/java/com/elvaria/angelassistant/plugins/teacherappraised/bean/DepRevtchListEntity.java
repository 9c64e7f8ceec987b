/*
 * Holds one row of revtch values (count, optimal, good, fair, differen, group and type) as
 * Strings, plus three Long ids. DepMapEntity and TeachMapEntity both keep lists of these rows.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed default changes whenever the fields change, and
 * previously serialized rows then fail to load.
 */
public class DepRevtchListEntity implements Serializable{

     /**
      * Boxed Long ids start as null, so a caller that unboxes id, hospitalId or hospitalRevId to
      * long must check for null first or get a NullPointerException.
      */
     private Long id;
     /**
      * The count fields are Strings, so any arithmetic on revtchCount or the other revtch values
      * needs parsing, and a null or non-numeric value fails at that parse, not here.
      */
     private String revtchCount;
     private String revtchOptimal;
     private String revtchGood;
     private String revtchFair;
     private String revtchDifferen;
     private String revtchGroup;
     private String revtchType;
     private Long hospitalId;
     private Long hospitalRevId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRevtchCount() {
        return revtchCount;
    }

    public void setRevtchCount(String revtchCount) {
        this.revtchCount = revtchCount;
    }

    public String getRevtchOptimal() {
        return revtchOptimal;
    }

    public void setRevtchOptimal(String revtchOptimal) {
        this.revtchOptimal = revtchOptimal;
    }

    public String getRevtchGood() {
        return revtchGood;
    }

    public void setRevtchGood(String revtchGood) {
        this.revtchGood = revtchGood;
    }

    public String getRevtchFair() {
        return revtchFair;
    }

    public void setRevtchFair(String revtchFair) {
        this.revtchFair = revtchFair;
    }

    public String getRevtchDifferen() {
        return revtchDifferen;
    }

    public void setRevtchDifferen(String revtchDifferen) {
        this.revtchDifferen = revtchDifferen;
    }

    public String getRevtchGroup() {
        return revtchGroup;
    }

    public void setRevtchGroup(String revtchGroup) {
        this.revtchGroup = revtchGroup;
    }

    public String getRevtchType() {
        return revtchType;
    }

    public void setRevtchType(String revtchType) {
        this.revtchType = revtchType;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Long getHospitalRevId() {
        return hospitalRevId;
    }

    public void setHospitalRevId(Long hospitalRevId) {
        this.hospitalRevId = hospitalRevId;
    }
}
