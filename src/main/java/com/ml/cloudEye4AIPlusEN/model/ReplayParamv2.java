package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Replay request: mode, channel count, time range and one {Channel,StreamType} entry per channel.
 * As in FindFileParam, StartTime maps to BeginTime and StopTime to EndTime.
 */
public class ReplayParamv2 {
    int Mode;
    int Count;
    String BeginTime;
    String EndTime;
    List<ReplayParam> ReplayParam;

    public int getMode() {
        return Mode;
    }

    public void setMode(int mode) {
        Mode = mode;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getStartTime() {
        return BeginTime;
    }

    public void setStartTime(String startTime) {
        BeginTime = startTime;
    }

    public String getStopTime() {
        return EndTime;
    }

    public void setStopTime(String stopTime) {
        EndTime = stopTime;
    }

    public List<ReplayParam> getReplayParam() {
        return ReplayParam;
    }

    public void setReplayParam(List<ReplayParam> replayParam) {
        ReplayParam = replayParam;
    }
}
