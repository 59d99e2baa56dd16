/*
 * Holds a channel and a stream type, both 0 until set. The fields have package access, so
 * same-package code can bypass the accessors.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class ReplayParam {
    int Channel;
    int StreamType;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public int getStreamType() {
        return StreamType;
    }

    public void setStreamType(int streamType) {
        StreamType = streamType;
    }
}
