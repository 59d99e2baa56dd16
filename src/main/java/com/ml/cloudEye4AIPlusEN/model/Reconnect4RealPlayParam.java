/*
 * Holds a device uid, an audio flag, the value named mSrceenModel, a channel and a stream type.
 * The empty constructor assigns nothing, so these start as null, false and 0 until the setters
 * run.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Reconnect4RealPlayParam {
    private String mDevUid;
    private boolean mAudioFlag;
    private int mSrceenModel;
    private int mChannel;
    private int mStreamType;

    public Reconnect4RealPlayParam() {
    }

    public String getDevUid() {
        return mDevUid;
    }

    public boolean getAudioFlag() {
        return mAudioFlag;
    }

    public int getSrceenModel() {
        return mSrceenModel;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setAudioFlag(boolean mAudioFlag) {
        this.mAudioFlag = mAudioFlag;
    }

    public void setDevUid(String mDevUid) {
        this.mDevUid = mDevUid;
    }

    public void setSrceenModel(int mSrceenModel) {
        this.mSrceenModel = mSrceenModel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    /**
     * The capitalized parameter StreamType is stored in mStreamType; no field named StreamType
     * exists here, so there is no shadowing to avoid.
     */
    public void setStreamType(int StreamType) {
        this.mStreamType = StreamType;
    }

}
