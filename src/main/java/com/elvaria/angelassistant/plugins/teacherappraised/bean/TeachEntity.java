/*
 * Holds six plain String fields for one teacher entry: department, target person, teacher name,
 * enter and out times, and appraised status. Nothing is parsed or checked.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;

public class TeachEntity implements Serializable {
    private String teacherDepName;
    private String targetPerson;
    private String teacherName;
    /**
     * The times are plain Strings with no enforced format. Comparing or sorting them as text
     * follows time order only if every caller writes the same fixed-width pattern, such as
     * Tevtchdetailsa.FORMAT_TIME.
     */
    private String enterTime;
    private String outTime;
    /**
     * A String here, unlike the Integer status of Tevtchdetailsa, so any status codes must be
     * compared as text.
     */
    private String appraisedStatus;

    public String getTeacherDepName() {
        return teacherDepName;
    }

    public void setTeacherDepName(String teacherDepName) {
        this.teacherDepName = teacherDepName;
    }

    public String getTargetPerson() {
        return targetPerson;
    }

    public void setTargetPerson(String targetPerson) {
        this.targetPerson = targetPerson;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getAppraisedStatus() {
        return appraisedStatus;
    }

    public void setAppraisedStatus(String appraisedStatus) {
        this.appraisedStatus = appraisedStatus;
    }
}
