/*
 * Carries a channel, a stream type and an optional list of integer Params.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class RealPlayParam {
    int Channel;
    int StreamType;
    private List<Integer> Params;

    /**
     * Leaves every field at its default: channel and stream type 0, and Params null.
     */
    public RealPlayParam() {
    }

    /**
     * Sets channel and stream type only; Params stays null until setParams is called.
     */
    public RealPlayParam(int channel, int streamType) {
        Channel = channel;
        StreamType = streamType;
    }

    public int getChannel() {
        return Channel;
    }

    public int getStreamType() {
        return StreamType;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public void setStreamType(int streamType) {
        StreamType = streamType;
    }

    public List<Integer> getParams() {
        return Params;
    }

    public void setParams(List<Integer> params) {
        Params = params;
    }

}
