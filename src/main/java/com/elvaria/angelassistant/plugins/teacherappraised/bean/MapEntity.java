/*
 * Pairs one TeachMapEntity with one DepMapEntity so that both travel as a single Serializable
 * object. Either may be null, because nothing here sets them by default.
 */
package com.elvaria.angelassistant.plugins.teacherappraised.bean;

import java.io.Serializable;

public class MapEntity implements Serializable {
    private TeachMapEntity teachMap;
    private DepMapEntity depMap;

    public TeachMapEntity getTeachMap() {
        return teachMap;
    }

    public void setTeachMap(TeachMapEntity teachMap) {
        this.teachMap = teachMap;
    }

    public DepMapEntity getDepMap() {
        return depMap;
    }

    public void setDepMap(DepMapEntity depMap) {
        this.depMap = depMap;
    }
}
