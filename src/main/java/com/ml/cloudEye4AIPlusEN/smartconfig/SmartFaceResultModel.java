/*
 * Groups the face detections of one smart-analysis result under a result id; the list is stored
 * and returned as given and stays null until set.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class SmartFaceResultModel {
    // 结果id
    public int dwId;
    // 智能分析帧数据
    public List<SmartFaceModel> smartFaceModels;

    public int getDwId() {
        return dwId;
    }

    public void setDwId(int dwId) {
        this.dwId = dwId;
    }

    public List<SmartFaceModel> getSmartFaceModels() {
        return smartFaceModels;
    }

    public void setSmartFaceModels(List<SmartFaceModel> smartFaceModels) {
        this.smartFaceModels = smartFaceModels;
    }
}
