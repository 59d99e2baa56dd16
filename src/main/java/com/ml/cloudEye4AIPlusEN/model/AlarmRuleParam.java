/*
 * Pairs an operation code with a uid string. The setters take capitalised parameter names but
 * write the m-prefixed fields.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class AlarmRuleParam {

    private int mOpt;
    private String mUid;

    public int getOpt() {
        return mOpt;
    }

    public void setOpt(int Opt) {
        this.mOpt = Opt;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String Uid) {
        this.mUid = Uid;
    }
}
