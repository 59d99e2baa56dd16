/*
 * A command code with a list of integer arguments. getRealPlayCmd and setRealPlayCmd read and
 * write the field Cmd, and Params stays null until set.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.ArrayList;

public class CtrlRealPlayParam {

    int Cmd;
    ArrayList<Integer> Params;

    public int getRealPlayCmd() {
        return Cmd;
    }

    public void setRealPlayCmd(int cmd) {
        this.Cmd = cmd;
    }

    public ArrayList<Integer> getParams() {
        return Params;
    }

    public void setParams(ArrayList<Integer> params) {
        this.Params = params;
    }
}
