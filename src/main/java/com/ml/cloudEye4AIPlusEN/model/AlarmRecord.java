package com.ml.cloudEye4AIPlusEN.model;

/**
 * One alarm message row. content is the comma list "type,param,state,time,uid,devname[,pictures..]";
 * title and message are the notification texts.
 */
public class AlarmRecord {
    private int mId;
    private String mContent;
    //0 未读 1 已读
    private int mReadFlag;
    private String mTitle;
    private String mMessage;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getReadFlag() {
        return mReadFlag;
    }

    public void setReadFlag(int readFlag) {
        mReadFlag = readFlag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
