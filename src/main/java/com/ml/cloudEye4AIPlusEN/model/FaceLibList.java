/*
 * Pairs a list of EngineItemsBean entries with a long time value, curOptTime, that the caller
 * sets; the class does not fill or compare it.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class FaceLibList {
    long curOptTime;
    List<EngineItemsBean> lists;

    public long getCurOptTime() {
        return curOptTime;
    }

    public void setCurOptTime(long curOptTime) {
        this.curOptTime = curOptTime;
    }

    public List<EngineItemsBean> getLists() {
        return lists;
    }

    public void setLists(List<EngineItemsBean> lists) {
        this.lists = lists;
    }
}
