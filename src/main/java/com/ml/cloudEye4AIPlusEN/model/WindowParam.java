/*
 * Holds a channel number, a stream type code and two flags, one for audio playback and one for
 * talk. The constructor takes all four, and each setter later replaces one value with no check.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class WindowParam {
    int mChannel;
    int mStreamType;
    boolean mPlayAudio;
    boolean mTalk;

    public WindowParam(int mChannel, int mStreamType, boolean mPlayAudio, boolean mTalk) {
        this.mChannel = mChannel;
        this.mStreamType = mStreamType;
        this.mPlayAudio = mPlayAudio;
        this.mTalk = mTalk;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int mStreamType) {
        this.mStreamType = mStreamType;
    }

    public boolean isPlayAudio() {
        return mPlayAudio;
    }

    public void setPlayAudio(boolean mPlayAudio) {
        this.mPlayAudio = mPlayAudio;
    }

    public boolean isTalk() {
        return mTalk;
    }

    public void setTalk(boolean mTalk) {
        this.mTalk = mTalk;
    }
}
