/*
 * Data holder for one face detection in a smart-analysis frame: identifier, bounding rectangle,
 * frame type, temperature readings and several flags. These are public fields with getters and
 * setters that read and write them without any checks.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

public class SmartFaceModel {
    //人脸id标识
    public int dwId;
    //人脸坐标
    public RectParam rectParam;
    //智能分析帧类型
    public int ivsFrameType;
    // 温度
    public String temp;
    // 区分是否为白名单直接为0，是否是打卡人为1，人脸为2
    public int liveness;
    // 是否戴口罩
    public int emask;
    // 设备温度
    public String max_temp;
    //是否有效. 0:无效  1:有效
    public int temp_valid;
    //结构体版本
    public int dwVersion;

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    public RectParam getRectParam() {
        return rectParam;
    }

    public void setRectParam(RectParam rectParam) {
        this.rectParam = rectParam;
    }

    public int getIvsFrameType() {
        return ivsFrameType;
    }

    public void setIvsFrameType(int ivsFrameType) {
        this.ivsFrameType = ivsFrameType;
    }

    /**
     * Both temperature values are kept as strings, so anything that compares or computes with them
     * has to parse them first. They stay null until set.
     */
    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getLiveness() {
        return liveness;
    }

    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    /**
     * temp_valid is returned exactly as stored, and no accessor here consults it when temp or
     * max_temp is read.
     */
    public int getTemp_valid() {
        return temp_valid;
    }

    public void setTemp_valid(int temp_valid) {
        this.temp_valid = temp_valid;
    }

    public int getEmask() {
        return emask;
    }

    public void setEmask(int emask) {
        this.emask = emask;
    }

    public String getMax_temp() {
        return max_temp;
    }

    public void setMax_temp(String max_temp) {
        this.max_temp = max_temp;
    }

    public int getDwVersion() {
        return dwVersion;
    }

    public void setDwVersion(int dwVersion) {
        this.dwVersion = dwVersion;
    }
}
