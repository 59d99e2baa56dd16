/*
 * Holds one channel number and whether it is checked, with plain getters and setters; both fields
 * are package-private.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

public class ChannelCheck {

    int channel;
    boolean flag; //false  未勾选   true  勾选

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
