/*
 * Holds one result: an Integer code plus seven strings covering contact details, a region, an
 * error string and a display message.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class PhoneResultV2 {

    /**
     * A boxed Integer, so it reads null until setResultcode is called, and auto-unboxing that null
     * throws a NullPointerException.
     */
    private Integer resultCode;
    private String deviceData;
    private String isoCode;
    private String phone;
    private String email;
    private String errorString;
    private String showMessage;
    private String region;

    /**
     * The method names lowercase the inner word, as in getResultcode, getDevicedata and
     * getIsocode, while the fields are camelCase, so code must call these spellings as written.
     */
    public Integer getResultcode() {
        return resultCode;
    }

    public void setResultcode(Integer resultcode) {
        this.resultCode = resultcode;
    }

    public String getDevicedata() {
        return deviceData;
    }

    public void setDevicedata(String devicedata) {
        this.deviceData = devicedata;
    }

    public String getIsocode() {
        return isoCode;
    }

    public void setIsocode(String isocode) {
        this.isoCode = isocode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
