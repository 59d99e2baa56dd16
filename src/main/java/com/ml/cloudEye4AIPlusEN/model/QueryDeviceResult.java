/*
 * Parses the reply as a numeric result code plus a list of entries, each pairing a serial number
 * with credentials. Nothing here checks the code before the list is read.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Device query reply of a sub server: the stored user name and password of each serial number.
 */
public class QueryDeviceResult {

    /**
     * A primitive int, so a reply without resultCode reads as 0.
     */
    private int resultCode;
    /**
     * Null if the reply has no body. The list may hold several entries, one per serial number
     * queried.
     */
    private List<BodyBean> body;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean {

        private String serialNo;
        private String username;
        private String password;

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
