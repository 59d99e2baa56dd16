/*
 * Pairs a topic string with a message string. The accessors drop the m prefix of the
 * package-visible fields, and both fields start as null.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Message4MQTTParam {
    String mTopic;
    String mMessage;

    public String getTopic() {
        return mTopic;
    }

    public void setTopic(String topic) {
        mTopic = topic;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
