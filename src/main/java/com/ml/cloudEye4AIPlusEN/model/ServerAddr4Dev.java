package com.ml.cloudEye4AIPlusEN.model;

/**
 * One row of the server address table: the super server and P2P server of a device and the time
 * (ms, as a string) they were queried.
 */
public class ServerAddr4Dev {
    private int mId;
    private String mUid;
    private String mSuperServerAddr;
    private String mP2PServerAddr;
    private String mTime;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getSuperServerAddr() {
        return mSuperServerAddr;
    }

    public void setSuperServerAddr(String superServerAddr) {
        mSuperServerAddr = superServerAddr;
    }

    public String getP2PServerAddr() {
        return mP2PServerAddr;
    }

    public void setP2PServerAddr(String P2PServerAddr) {
        mP2PServerAddr = P2PServerAddr;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
