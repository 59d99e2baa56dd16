package com.ml.cloudEye4AIPlusEN.model;

public class PushUnpack {

    private String alarm_context;
    private String uid;

    public String getAlarm_context() {
        return alarm_context;
    }

    public void setAlarm_context(String alarm_context) {
        this.alarm_context = alarm_context;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
