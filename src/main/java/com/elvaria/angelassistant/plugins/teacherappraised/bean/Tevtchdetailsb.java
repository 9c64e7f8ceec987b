/*
 * Holds one scored line: the comment text and its id, an Integer score, and revaId, which is
 * labelled as the scoring-detail A-table id. Tevtchdetailsa, DepMapEntity and TeachMapEntity keep
 * lists of these rows. The ALIAS_ constants give a display label for each field.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;

public class Tevtchdetailsb implements Serializable {

    /**
     * Same number as in Tevtchdetailsa. Each class is checked only against its own value, so the
     * shared number does not link them, and changing it breaks reading earlier serialized rows.
     */
    private static final long serialVersionUID = 5454155825314635342L;

    public static final String TABLE_ALIAS = "Tevtchdetailsb";
    public static final String ALIAS_ID = "id";
    public static final String ALIAS_REVA_ID = "评分详情A表id";
    public static final String ALIAS_REV_COUNT_ID = "评论内容id";
    public static final String ALIAS_REV_COUNT = "评论内容";
    public static final String ALIAS_SCORE = "得分";
    public static final String ALIAS_HOSPITAL_TEVTB_ID = "原医院评论B表ID";
    public static final String ALIAS_HOSPITAL_ID = "医院ID";


    private Long id;
    private Long revaId;
    private Long revCountId;
    private String revCount;
    /**
     * A boxed Integer, so a missing score is null. Summing or averaging scores must skip or
     * replace null before unboxing, or it throws a NullPointerException.
     */
    private Integer score;
    private Long hospitalId;
    /**
     * Labelled as the original hospital B-table id. It is stored apart from id, which is this
     * row's own identifier.
     */
    private Long hospitalTevtbId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRevaId() {
        return revaId;
    }

    public void setRevaId(Long revaId) {
        this.revaId = revaId;
    }

    public Long getRevCountId() {
        return revCountId;
    }

    public void setRevCountId(Long revCountId) {
        this.revCountId = revCountId;
    }

    public String getRevCount() {
        return revCount;
    }

    public void setRevCount(String revCount) {
        this.revCount = revCount;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Long getHospitalTevtbId() {
        return hospitalTevtbId;
    }

    public void setHospitalTevtbId(Long hospitalTevtbId) {
        this.hospitalTevtbId = hospitalTevtbId;
    }

}
