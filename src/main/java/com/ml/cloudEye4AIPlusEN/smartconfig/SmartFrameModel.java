/*
 * Shape of one smart-analysis frame overlay: frame type, id, two point lists and a counting detect
 * type. All are held in public fields with plain accessors.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class SmartFrameModel {

    //智能分析帧类型
    public int ivsFrameType;
    //人脸id标识
    public int dwId;

    // 箭头、矩形点列表
    public List<PointParam> arrowPointsArr;
    // 拓展点矩形点列表
    public List<PointParam> extPointsArr;
    // 电线杆统计检测方式
    public int counter_DetectType;

    public int getIvsFrameType() {
        return ivsFrameType;
    }

    public void setIvsFrameType(int ivsFrameType) {
        this.ivsFrameType = ivsFrameType;
    }

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    /**
     * Both point lists are stored and returned by reference, so a caller that edits a returned
     * list changes this model too.
     */
    public List<PointParam> getArrowPointsArr() {
        return arrowPointsArr;
    }

    public void setArrowPointsArr(List<PointParam> arrowPointsArr) {
        this.arrowPointsArr = arrowPointsArr;
    }

    public List<PointParam> getExtPointsArr() {
        return extPointsArr;
    }

    public void setExtPointsArr(List<PointParam> extPointsArr) {
        this.extPointsArr = extPointsArr;
    }

    public int getCounter_DetectType() {
        return counter_DetectType;
    }

    public void setCounter_DetectType(int counter_DetectType) {
        this.counter_DetectType = counter_DetectType;
    }
}
