/*
 * Holds a configuration as a tree of plain mutable beans: an outer wrapper with an int Result and
 * a DataBean, which owns nested beans for a handle type, PTZ lists, per-region entries and audio
 * entries. No method computes or checks anything: each getter returns its stored field and each
 * setter overwrites that field alone. Int fields start at 0, and object and list fields start as
 * null until set, so callers must null-check Data, PTZ, AreaDetParam and every list before walking
 * them. Setters keep the reference they are given, so later changes to a passed list are visible
 * through the getter.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

public class DetectRegionParam2 {

    /**
     * Null until setData runs, so calling getData().getPTZ() on a fresh instance throws
     * NullPointerException.
     */
    private DataBean Data;
    /**
     * Stored as given and 0 by default; this class gives no meaning to any particular value.
     */
    private int Result;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    /**
     * Every member is independent: no setter updates or validates another field, so changing
     * SupportRegionNum leaves the size of AreaDetParam as it was.
     */
    public static class DataBean {

        private int SupportRegionNum;
        private int SupportPointNum; // 坐标点数量
        /**
         * Three levels of nesting: getAlarmTime().get(i).get(j).get(k) reaches one Integer, and
         * each level may have its own length because nothing here fixes the sizes.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * The three Rel*Chan lists are separate objects with no shared length rule, and each stays
         * null until it is set.
         */
        private List<Integer> RelRecordChan;
        private List<Integer> RelPreviewChan;
        private List<Integer> RelSnapChan;
        /**
         * Like AudioEnable and LightEnable, this is a plain int, stored as given with no range
         * check and no conversion to boolean.
         */
        private int EnablePreviewDisplay;
        private int DetectionMode;
        private int AudioEnable;
        private int CurrentAudio;
        private int LightEnable;
        private AreaDetHandleTypeBean AreaDetHandleType;
        private PTZBean PTZ;
        /**
         * The length of this list is not tied to SupportRegionNum by this class, and an element
         * may be null.
         */
        private List<AreaDetParamBean> AreaDetParam;  // 智能区域详细参数
        private List<AudioConfigBean> AudioConfig;
        private int SmartVersion;
        private int EnableRegiDect;



        public int getSmartVersion() {
            return SmartVersion;
        }

        public void setSmartVersion(int smartVersion) {
            SmartVersion = smartVersion;
        }

        public int getSupportRegionNum() {
            return SupportRegionNum;
        }

        public void setSupportRegionNum(int supportRegionNum) {
            SupportRegionNum = supportRegionNum;
        }

        public int getSupportPointNum() {
            return SupportPointNum;
        }

        public void setSupportPointNum(int supportPointNum) {
            SupportPointNum = supportPointNum;
        }

        public int getEnableRegiDect() {
            return EnableRegiDect;
        }

        public void setEnableRegiDect(int enableRegiDect) {
            EnableRegiDect = enableRegiDect;
        }

        public int getEnablePreviewDisplay() {
            return EnablePreviewDisplay;
        }

        public void setEnablePreviewDisplay(int enablePreviewDisplay) {
            EnablePreviewDisplay = enablePreviewDisplay;
        }

        public int getDetectionMode() {
            return DetectionMode;
        }

        public void setDetectionMode(int detectionMode) {
            DetectionMode = detectionMode;
        }

        public int getAudioEnable() {
            return AudioEnable;
        }

        public void setAudioEnable(int audioEnable) {
            this.AudioEnable = audioEnable;
        }

        public int getCurrentAudio() {
            return CurrentAudio;
        }

        public void setCurrentAudio(int currentAudio) {
            this.CurrentAudio = currentAudio;
        }

        public int getLightEnable() {
            return LightEnable;
        }

        public void setLightEnable(int lightEnable) {
            LightEnable = lightEnable;
        }

        public AreaDetHandleTypeBean getAreaDetHandleType() {
            return AreaDetHandleType;
        }

        public void setAreaDetHandleType(AreaDetHandleTypeBean areaDetHandleType) {
            AreaDetHandleType = areaDetHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        public List<AreaDetParamBean> getAreaDetParam() {
            return AreaDetParam;
        }

        public void setAreaDetParam(List<AreaDetParamBean> areaDetParam) {
            AreaDetParam = areaDetParam;
        }

        public List<AudioConfigBean> getAudioConfig() {
            return AudioConfig;
        }

        public void setAudioConfig(List<AudioConfigBean> audioConfig) {
            AudioConfig = audioConfig;
        }

        /**
         * Returns the stored list itself rather than a copy, so edits made through the result
         * change this bean.
         */
        public List<List<List<Integer>>> getAlarmTime() {
            return AlarmTime;
        }

        /**
         * Keeps the caller's reference, so later changes the caller makes to that list show up
         * here.
         */
        public void setAlarmTime(List<List<List<Integer>>> alarmTime) {
            AlarmTime = alarmTime;
        }

        public List<Integer> getRelRecordChan() {
            return RelRecordChan;
        }

        public void setRelRecordChan(List<Integer> relRecordChan) {
            RelRecordChan = relRecordChan;
        }

        public List<Integer> getRelPreviewChan() {
            return RelPreviewChan;
        }

        public void setRelPreviewChan(List<Integer> relPreviewChan) {
            RelPreviewChan = relPreviewChan;
        }

        public List<Integer> getRelSnapChan() {
            return RelSnapChan;
        }

        public void setRelSnapChan(List<Integer> relSnapChan) {
            RelSnapChan = relSnapChan;
        }

        /**
         * Pairs the HandleType int with the RelAlarmOut list; a fresh instance holds 0 and null.
         */
        public static class AreaDetHandleTypeBean {

            private int HandleType;
            private List<Integer> RelAlarmOut;

            public int getHandleType() {
                return HandleType;
            }

            public void setHandleType(int handleType) {
                HandleType = handleType;
            }

            public List<Integer> getRelAlarmOut() {
                return RelAlarmOut;
            }

            public void setRelAlarmOut(List<Integer> relAlarmOut) {
                RelAlarmOut = relAlarmOut;
            }
        }

        /**
         * Six lists, an enable list and a number list for each of preset, cruise and track. The
         * class does not require equal lengths, so index j of PresetEnable and index j of PresetNo
         * line up only if whoever filled them made them do so.
         */
        public static class PTZBean {

            private List<Integer> PresetEnable;
            private List<Integer> PresetNo;
            private List<Integer> CruiseEnable;
            private List<Integer> CruiseNo;
            private List<Integer> TrackEnable;
            private List<Integer> TrackNo;

            public List<Integer> getPresetEnable() {
                return PresetEnable;
            }

            public void setPresetEnable(List<Integer> presetEnable) {
                PresetEnable = presetEnable;
            }

            public List<Integer> getPresetNo() {
                return PresetNo;
            }

            public void setPresetNo(List<Integer> presetNo) {
                PresetNo = presetNo;
            }

            public List<Integer> getCruiseEnable() {
                return CruiseEnable;
            }

            public void setCruiseEnable(List<Integer> cruiseEnable) {
                CruiseEnable = cruiseEnable;
            }

            public List<Integer> getCruiseNo() {
                return CruiseNo;
            }

            public void setCruiseNo(List<Integer> cruiseNo) {
                CruiseNo = cruiseNo;
            }

            public List<Integer> getTrackEnable() {
                return TrackEnable;
            }

            public void setTrackEnable(List<Integer> trackEnable) {
                TrackEnable = trackEnable;
            }

            public List<Integer> getTrackNo() {
                return TrackNo;
            }

            public void setTrackNo(List<Integer> trackNo) {
                TrackNo = trackNo;
            }
        }

        /**
         * One region entry: four int settings, the PointNum count and the CounterPoint values,
         * each set on its own.
         */
        public static class AreaDetParamBean {

            private int DetType;
            private int ObjType;
            private int Scale;
            private int IntervalTime;
            private int PointNum;  //坐标点数量
            /**
             * A list of Float lists: with [[0.1, 0.2], [0.5, 0.2]],
             * getCounterPoint().get(1).get(0) is 0.5f. Replacing the list does not change
             * PointNum, so the two can differ unless the caller updates both.
             */
            private List<List<Float>> CounterPoint;

            public int getDetType() {
                return DetType;
            }

            public void setDetType(int detType) {
                DetType = detType;
            }

            public int getObjType() {
                return ObjType;
            }

            public void setObjType(int objType) {
                this.ObjType = objType;
            }

            public int getScale() {
                return Scale;
            }

            public void setScale(int scale) {
                Scale = scale;
            }

            public int getIntervalTime() {
                return IntervalTime;
            }

            public void setIntervalTime(int intervalTime) {
                IntervalTime = intervalTime;
            }

            public int getPointNum() {
                return PointNum;
            }

            public void setPointNum(int pointNum) {
                PointNum = pointNum;
            }

            public List<List<Float>> getCounterPoint() {
                return CounterPoint;
            }

            public void setCounterPoint(List<List<Float>> counterPoint) {
                CounterPoint = counterPoint;
            }
        }

        /**
         * Holds only a name string; CurrentAudio in DataBean is a separate int, and this class
         * enforces no link between it and this list.
         */
        public static class AudioConfigBean {
            private String AudioName;

            public String getAudioName() {
                return AudioName;
            }

            public void setAudioName(String audioName) {
                AudioName = audioName;
            }
        }
    }
}
