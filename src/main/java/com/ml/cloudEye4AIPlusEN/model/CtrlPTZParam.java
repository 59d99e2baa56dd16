/*
 * Control request naming a channel, a command code and a list of integer arguments. getPTZCmd and
 * setPTZCmd read and write the field Cmd.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.ArrayList;

public class CtrlPTZParam {

    int Channel;
    int Cmd;
    ArrayList<Integer> Params;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        this.Channel = channel;
    }

    public int getPTZCmd() {
        return Cmd;
    }

    public void setPTZCmd(int PTZCmd) {
        this.Cmd = PTZCmd;
    }

    /**
     * Returns the stored list reference, which is null until set.
     */
    public ArrayList<Integer> getParams() {
        return Params;
    }

    public void setParams(ArrayList<Integer> params) {
        this.Params = params;
    }
}
