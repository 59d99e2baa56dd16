/*
 * Holds one search reply: an IPv4 address, serial number and status as text, plus a nested
 * WifiBean with gateway, address, MAC and netmask. The top-level Ipv4 and the Ipv4 inside Wifi are
 * separate fields, and setting one leaves the other unchanged.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class SearchResponse {

    /**
     * Ipv4 : 192.168.104.97
     * SerialNumber :
     * Status : 0
     * Wifi : {"Gateway":"192.168.104.1","Ipv4":"192.168.104.97","Mac":"","Netmask":"255.255.255.0"}
     */

    private String Ipv4;
    private String SerialNumber;
    /**
     * Held as a String even though the sample shows a number, so compare it as text, for example
     * "0".equals(getStatus()), not as an int.
     */
    private String Status;
    /**
     * Null until set, so check getWifi() for null before calling its getters.
     */
    private WifiBean Wifi;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public String getIpv4() {
        return Ipv4;
    }

    public void setIpv4(String Ipv4) {
        this.Ipv4 = Ipv4;
    }

    public WifiBean getWifi() {
        return Wifi;
    }

    public void setWifi(WifiBean Wifi) {
        this.Wifi = Wifi;
    }

    /**
     * Static, so it can be built without a SearchResponse, for example new
     * SearchResponse.WifiBean().
     */
    public static class WifiBean {
        /**
         * Gateway : 192.168.104.1
         * Ipv4 : 192.168.104.97
         * Mac :
         * Netmask : 255.255.255.0
         */

        private String Gateway;
        private String Ipv4;
        private String Mac;
        private String Netmask;

        public String getIpv4() {
            return Ipv4;
        }

        public void setIpv4(String Ipv4) {
            this.Ipv4 = Ipv4;
        }

        public String getNetmask() {
            return Netmask;
        }

        public void setNetmask(String Netmask) {
            this.Netmask = Netmask;
        }

        public String getGateway() {
            return Gateway;
        }

        public void setGateway(String Gateway) {
            this.Gateway = Gateway;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String Mac) {
            this.Mac = Mac;
        }
    }
}
