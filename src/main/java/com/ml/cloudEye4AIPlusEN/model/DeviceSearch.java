/*
 * Plain holder for one device found on the local network. It stores its address and login values
 * as strings, next to the tick state of its row in the search list.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * One device found on the local network, with its tick state in the search list.
 */
public class DeviceSearch {

    /**
     * False until set; it only records whether the list row is ticked.
     */
    private boolean select;
    private String uid;
    private String ip;
    /**
     * A string, so it must be parsed before any numeric use.
     */
    private String port;
    private String username;
    private String password;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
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
