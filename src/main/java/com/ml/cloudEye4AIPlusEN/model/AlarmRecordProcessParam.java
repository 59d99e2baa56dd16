/*
 * Pairs an operation code with the list of alarm record ids it applies to.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.ArrayList;

public class AlarmRecordProcessParam {

    private int mOpt;
    private ArrayList<Integer> mAlarmIdList;

    public int getOpt() {
        return mOpt;
    }

    public void setOpt(int mOpt) {
        this.mOpt = mOpt;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's list.
     */
    public ArrayList<Integer> getAlarmIdList() {
        return mAlarmIdList;
    }

    public void setAlarmIdList(ArrayList<Integer> mAlarmIdList) {
        this.mAlarmIdList = mAlarmIdList;
    }

}
