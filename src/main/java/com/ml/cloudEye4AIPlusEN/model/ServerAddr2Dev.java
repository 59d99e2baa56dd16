/*
 * Holds, for one device id, two server address strings, a retry count and an online flag, with a
 * getter and setter for each and no logic between them.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class ServerAddr2Dev {
    private String mUid;
    private String mSuperServerAddr;
    private String mP2PServerAddr;
    /**
     * Starts at 0, and mOnlineFlag at false; only setTryCount and setOnlineFlag change them.
     */
    private int    mTryCount;
    private boolean mOnlineFlag;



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

    public int getTryCount() {
        return mTryCount;
    }

    public void setTryCount(int tryCount) {
        mTryCount = tryCount;
    }

    public boolean isOnlineFlag() {
        return mOnlineFlag;
    }

    public void setOnlineFlag(boolean onlineFlag) {
        mOnlineFlag = onlineFlag;
    }
}
