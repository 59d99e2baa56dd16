/*
 * Holds only a command number, Cmd, as a package-visible int.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Header {
    int Cmd;

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int cmd) {
        Cmd = cmd;
    }
}
