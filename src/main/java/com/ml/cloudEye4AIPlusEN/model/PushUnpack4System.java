package com.ml.cloudEye4AIPlusEN.model;

/**
 * Extras of a system push notification; msg_content is the JSON of a PushUnpack.
 */
public class PushUnpack4System {

    private String msg_content;

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }
}
