/*
 * Holds a response as a wrapper with an int Result and a DataBean of ten ints plus a two-level
 * AlarmTime list, all plain fields with no logic. Getters return stored values and setters
 * overwrite them. Data and AlarmTime stay null until set, so callers must check them before
 * reading through them.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

/**
 * 联动参数
 */
public class NVRdetectLinkResult {

    private int Result;
    private DataBean Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Each enable flag is separate from its number: setting EnablePreset to 0 leaves PresetNo
     * unchanged, and no field is range-checked.
     */
    public static class DataBean {

        private int HandleType;
        private int SnapCount;
        private int SnapInterval;
        private int EnablePreset;
        private int PresetNo;
        private int EnableAudio;
        private int AudioNo;
        private int AlarmOut;
        /**
         * AlarmTimeType and AlarmTime are set independently; changing the type neither clears nor
         * reshapes the list.
         */
        private int AlarmTimeType;
        /**
         * Two levels deep, one fewer than AlarmTime in DetectRegionParam2.DataBean, so the two
         * cannot be assigned to each other without conversion; getAlarmTime().get(i).get(j)
         * reaches one Integer.
         */
        private List<List<Integer>> AlarmTime;
        private int DetectLinkType;

        public int getHandleType() {
            return HandleType;
        }

        public void setHandleType(int HandleType) {
            this.HandleType = HandleType;
        }

        public int getSnapCount() {
            return SnapCount;
        }

        public void setSnapCount(int SnapCount) {
            this.SnapCount = SnapCount;
        }

        public int getSnapInterval() {
            return SnapInterval;
        }

        public void setSnapInterval(int SnapInterval) {
            this.SnapInterval = SnapInterval;
        }

        public int getEnablePreset() {
            return EnablePreset;
        }

        public void setEnablePreset(int enablePreset) {
            EnablePreset = enablePreset;
        }

        public int getPresetNo() {
            return PresetNo;
        }

        public void setPresetNo(int presetNo) {
            PresetNo = presetNo;
        }

        public int getEnableAudio() {
            return EnableAudio;
        }

        public void setEnableAudio(int enableAudio) {
            EnableAudio = enableAudio;
        }

        public int getAudioNo() {
            return AudioNo;
        }

        public void setAudioNo(int audioNo) {
            AudioNo = audioNo;
        }

        public int getAlarmOut() {
            return AlarmOut;
        }

        public void setAlarmOut(int alarmOut) {
            AlarmOut = alarmOut;
        }

        public int getAlarmTimeType() {
            return AlarmTimeType;
        }

        public void setAlarmTimeType(int alarmTimeType) {
            AlarmTimeType = alarmTimeType;
        }

        public List<List<Integer>> getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(List<List<Integer>> alarmTime) {
            AlarmTime = alarmTime;
        }

        public int getDetectLinkType() {
            return DetectLinkType;
        }

        public void setDetectLinkType(int detectLinkType) {
            DetectLinkType = detectLinkType;
        }
    }
}
