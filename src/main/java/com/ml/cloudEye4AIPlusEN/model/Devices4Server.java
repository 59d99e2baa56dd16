/*
 * Holder for the device list kept on the cloud server. Field names match the JSON keys, including
 * the snake_case device_list. Every device field is a string, so mode and rule values arrive as
 * text and have to be compared with equals.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Device list as stored on the cloud server (Base64 JSON in deviceData).
 */
public class Devices4Server {

    /**
     * Null when the JSON has no device_list key, so check it before iterating.
     */
    private List<DeviceListBean> device_list;

    public List<DeviceListBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DeviceListBean> device_list) {
        this.device_list = device_list;
    }

    /**
     * name is the device user name, devname the name shown in the app.
     */
    public static class DeviceListBean {

        /**
         * Device uid, copied as text from the server record.
         */
        private String uid;
        private String name;
        private String devname;
        private String password;
        /**
         * A string rather than a number, so compare it with equals.
         */
        private String linkmode;
        /**
         * Server values are kept exactly as stored; this class does not check them.
         */
        private String superserver;
        private String p2pserver;
        /**
         * Kept as an opaque string; it is not parsed here.
         */
        private String alarmrule;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDevname() {
            return devname;
        }

        public void setDevname(String devname) {
            this.devname = devname;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getLinkmode() {
            return linkmode;
        }

        public void setLinkmode(String linkmode) {
            this.linkmode = linkmode;
        }

        public String getSuperserver() {
            return superserver;
        }

        public void setSuperserver(String superserver) {
            this.superserver = superserver;
        }

        public String getP2pserver() {
            return p2pserver;
        }

        public void setP2pserver(String p2pserver) {
            this.p2pserver = p2pserver;
        }

        public String getAlarmrule() {
            return alarmrule;
        }

        public void setAlarmrule(String alarmrule) {
            this.alarmrule = alarmrule;
        }
    }
}
