/*
 * Pairs an integer id and a uid with a content string. mUid and mContent are declared after the
 * accessors, which does not change their behaviour.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class PullAlarmRuleRecord {
    private int mId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    private String mUid;
    private String mContent;
}
