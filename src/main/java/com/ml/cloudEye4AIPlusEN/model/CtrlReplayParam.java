/*
 * Same shape as the real-play control request plus a ReplayId, so a command and its integer
 * arguments are tied to one replay id. getReplayCmd and setReplayCmd access the field Cmd.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.ArrayList;

public class CtrlReplayParam {

    int ReplayId;
    int Cmd;
    ArrayList<Integer> Params;

    public int getReplayId() {
        return ReplayId;
    }

    public void setReplayId(int replayId) {
        ReplayId = replayId;
    }

    public int getReplayCmd() {
        return Cmd;
    }

    public void setReplayCmd(int cmd) {
        this.Cmd = cmd;
    }

    public ArrayList<Integer> getParams() {
        return Params;
    }

    public void setParams(ArrayList<Integer> params) {
        this.Params = params;
    }
}
