/*
 * Groups a uid, a split-screen count and an array of WindowParam entries. The array is stored and
 * returned by reference, and nothing checks that its length matches the split-screen count.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class PreOpenChannel {
    String mUid;
    int mSplitScreenNum;
    WindowParam[] mWindowParams;

    public int getSplitScreenNum() {
        return mSplitScreenNum;
    }

    public void setSplitScreenNum(int mSplitScreenNum) {
        this.mSplitScreenNum = mSplitScreenNum;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public WindowParam[] getWindowParams() {
        return mWindowParams;
    }

    public void setWindowParams(WindowParam[] mWindowParams) {
        this.mWindowParams = mWindowParams;
    }
}
