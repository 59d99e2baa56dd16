/*
 * Base smart-analysis result holding a result id, a list of rectangles and a frame type, with
 * plain accessors. SmartResultCountModel extends it with counting fields.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class SmartResultModel {
    // 结果id
    public int dwId;
    // 区域数组
    public List<RectParam> extRectsArray;
    //智能分析帧类型
    public int ivsFrameType;

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it show up here; it is null
     * until set.
     */
    public List<RectParam> getExtRectsArray() {
        return extRectsArray;
    }

    public void setExtRectsArray(List<RectParam> extRectsArray) {
        this.extRectsArray = extRectsArray;
    }

    public int getIvsFrameType() {
        return ivsFrameType;
    }

    public void setIvsFrameType(int ivsFrameType) {
        this.ivsFrameType = ivsFrameType;
    }
}
