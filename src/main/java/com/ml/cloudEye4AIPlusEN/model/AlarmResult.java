package com.ml.cloudEye4AIPlusEN.model;

/**
 * The part of an alarm message from the SDK callback that names its device.
 */
public class AlarmResult {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
