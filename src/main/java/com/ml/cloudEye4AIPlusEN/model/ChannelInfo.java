/*
 * Pairs a channel number with a selected flag, which stays false until setSelect is called.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class ChannelInfo {

    int mChannel;

    boolean mSelect;

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean select) {
        this.mSelect = select;
    }
}
