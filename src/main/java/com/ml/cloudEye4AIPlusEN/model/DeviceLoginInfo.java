/*
 * Mutable record of one device login. It holds a long handle, a state code, credentials, the NAT
 * type, alarm input and output counts, a disk count, an ability value, a list of face channels,
 * the device name and type, a retry count, an online flag, an error code and version details. Each
 * value is a plain field with a getter and setter. The object does no work of its own, so keeping
 * the fields consistent is up to the code that fills it.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.ArrayList;

public class DeviceLoginInfo {

    /**
     * The handle is a long and stays 0 until setHandle is called.
     */
    long mHandle;

    int mState;
    String mUsername;
    String mPassword;
    int mNatType;
    int mAlarmInNum;
    int mDiskNum;
    int mAbility;
    /**
     * getFaceChannels returns this list reference itself, so callers editing it change this
     * object. It is null until setFaceChannels runs.
     */
    ArrayList<Integer> mFaceChannels;
    String mDevname;
    int mDevType;
    /**
     * mTryCount and mOnline are only stored here; nothing in this class increments the count or
     * changes the flag.
     */
    int mTryCount;
    boolean mOnline;

    /**
     * mErrorCode stays 0 until setErrorCode is called.
     */
    int mErrorCode;
    int mAlarmOutNum;

    /**
     * Version, BuildDate and Upgrade lack the m prefix but behave like the other fields; BuildDate
     * is an int, not a date object.
     */
    int Version;
    int BuildDate;
    int Upgrade;


    public long getHandle() {
        return mHandle;
    }

    public void setHandle(long handle) {
        this.mHandle = handle;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public int getNatType() {
        return mNatType;
    }

    public void setNatType(int natType) {
        this.mNatType = natType;
    }

    public int getAlarmInNum() {
        return mAlarmInNum;
    }

    public void setAlarmInNum(int alarmInNum) {
        this.mAlarmInNum = alarmInNum;
    }

    public int getDiskNum() {
        return mDiskNum;
    }

    public void setDiskNum(int diskNum) {
        this.mDiskNum = diskNum;
    }

    public void setAbility(int ability) {
        this.mAbility = ability;
    }

    public int getAbility() {
        return mAbility;
    }

    public void setFaceChannels(ArrayList<Integer> faceChannels) {
        this.mFaceChannels = faceChannels;
    }

    public ArrayList<Integer> getFaceChannels() {
        return mFaceChannels;
    }

    public String getDevname() {
        return mDevname;
    }

    public void setDevname(String devname) {
        this.mDevname = devname;
    }


    public int getDevType() {
        return mDevType;
    }

    public void setDevType(int devType) {
        this.mDevType = devType;
    }

    public int getTryCount() {
        return mTryCount;
    }

    public void setTryCount(int tryCount) {
        this.mTryCount = tryCount;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean online) {
        this.mOnline = online;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getAlarmOutNum() {
        return mAlarmOutNum;
    }

    public void setAlarmOutNum(int alarmOutNum) {
        this.mAlarmOutNum = alarmOutNum;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public int getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(int buildDate) {
        BuildDate = buildDate;
    }

    public int getUpgrade() {
        return Upgrade;
    }

    public void setUpgrade(int upgrade) {
        Upgrade = upgrade;
    }
}
