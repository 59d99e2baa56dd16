/*
 * Holds two strings, a gesture value and a display path, and is Serializable so it can be written
 * out whole; the only constructor takes both values.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.io.Serializable;

public class SettingLock implements Serializable{
    private String mString4Gesture;
    private String mString4ShowPath;

    public SettingLock(String gesture, String showPath) {
        mString4Gesture = gesture;
        mString4ShowPath = showPath;
    }

    public String getGesture() {
        return mString4Gesture;
    }

    public void setGesture(String gesture) {
        mString4Gesture = gesture;
    }

    public String getShowPath() {
        return mString4ShowPath;
    }

    public void setShowPath(String showPath) {
        mString4ShowPath = showPath;
    }
}
