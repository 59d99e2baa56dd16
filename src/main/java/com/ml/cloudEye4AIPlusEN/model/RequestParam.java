/*
 * Collects the values for one request: a control command and parameter, sequence number, stream
 * type, channel, an option, a time, a uid, an audio flag and a screen status. There is no
 * constructor and every field is package-private, so values start as 0, null and false. Code in
 * the same package can also write the fields directly without the setters.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class RequestParam {

    int mCtrlCmd;
    int mCtrlParam;
    int mSeqNo;
    int mStreamType;
    int mChannel;
    int mOpt;
    int mTime;
    String mUid;
    boolean mAudioFlag;
    int mScreenStatus;

    public boolean getAudioFlag() {
        return mAudioFlag;
    }

    public void setAudioFlag(boolean AudioFlag) {
        mAudioFlag = AudioFlag;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String Uid) {
        mUid = Uid;
    }

    public int getTime() {
        return mTime;
    }

    /**
     * Stored as a plain int; nothing here sets its unit or range.
     */
    public void setTime(int time) {
        mTime = time;
    }

    public int getOpt() {
        return mOpt;
    }

    public void setOpt(int opt) {
        mOpt = opt;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    /**
     * The accessor names use Seqno while the field is mSeqNo; both refer to the same value.
     */
    public int getSeqno() {
        return mSeqNo;
    }

    public void setSeqno(int seqno) {
        mSeqNo = seqno;
    }

    public int getCtrlCmd() {
        return mCtrlCmd;
    }

    public void setCtrlCmd(int ctrl_cmd) {
        mCtrlCmd = ctrl_cmd;
    }

    public int getCtrlParam() {
        return mCtrlParam;
    }

    public void setCtrlParam(int ctrl_param) {
        mCtrlParam = ctrl_param;
    }

    public int getScreenStatus() {
        return mScreenStatus;
    }

    public void setScreenStatus(int screen_status) {
        mScreenStatus = screen_status;
    }

}
