/*
 * Groups an address, two ports, a type, a channel count and a login name and password, all held as
 * Strings.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class IP4Dev {
    private String RemoteIP;
    /**
     * Ports, type and channel count are kept as text, with no parsing or checks here. Empty or
     * non-numeric input is stored unchanged, and any field left unset is null.
     */
    private String RemotePort;
    private String DirectPort;
    private String DevType;
    private String ChanNum;
    private String UserName;
    private String Password;

    public String getRemoteIP() {
        return RemoteIP;
    }

    public void setRemoteIP(String remoteIP) {
        RemoteIP = remoteIP;
    }

    public String getRemotePort() {
        return RemotePort;
    }

    public void setRemotePort(String remotePort) {
        RemotePort = remotePort;
    }

    public String getDirectPort() {
        return DirectPort;
    }

    public void setDirectPort(String directPort) {
        DirectPort = directPort;
    }

    public String getDevType() {
        return DevType;
    }

    public void setDevType(String devType) {
        DevType = devType;
    }

    public String getChanNum() {
        return ChanNum;
    }

    public void setChanNum(String chanNum) {
        ChanNum = chanNum;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
