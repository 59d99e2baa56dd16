package com.ml.cloudEye4AIPlusEN.model;

import java.util.Set;

/**
 * The push tags set for one device, saved to /<uid>.txt so they can be deleted later.
 */
public class PushTag {

    private String uid;
    private Set<String> sets;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Set<String> getSets() {
        return sets;
    }

    public void setSets(Set<String> sets) {
        this.sets = sets;
    }
}
