/*
 * Pairs a device name with its uid string; both fields are package-private and null until set.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class DeviceInfo {

    String mDevName;
    String mDevUid;

    public String getDevName() {
        return mDevName;
    }

    public void setDevName(String devName) {
        this.mDevName = devName;
    }

    public String getDevUid() {
        return mDevUid;
    }

    public void setDevUid(String devUid) {
        this.mDevUid = devUid;
    }
}
