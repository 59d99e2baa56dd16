/*
 * Holds a result code and a nested data tree as plain mutable beans, with no logic beyond getters
 * and setters. RetrogradeParam2 wraps an int Result and a DataBean. DataBean carries int flags and
 * counts, plus references to four nested bean types and several Integer lists. Nothing is
 * validated or copied: each setter stores the reference it is given, and each getter hands back
 * that same object. The outer bean, its DataBean and the lists therefore share state with whoever
 * built or read them.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

public class RetrogradeParam2 {

    /**
     * Starts null until setData is called, so a chain such as getData().getAlarmTime() on a
     * freshly built instance needs a null check first.
     */
    private DataBean Data;
    /**
     * Plain int with no range check; it stays 0 if never set, so a stored 0 cannot be told apart
     * from an unset value.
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
     * Static nested, so a DataBean can be created without an outer RetrogradeParam2 instance and
     * handed from one wrapper to another.
     */
    public static class DataBean {

        /**
         * The nine int fields from here default to 0 and accept any int; no setter clamps them or
         * checks them against each other.
         */
        private int SmartVersion;
        /**
         * Kept as a bare count: nothing here ties it to the size of RetrogradeDetParam or to the
         * length of any CounterPoint, so callers must enforce any such limit themselves.
         */
        private int SupportRegionNum;
        private int SupportPointNum;
        private int EnableRetrograde;
        private int EnablePreviewDisplay;
        private int DetectionMode;
        private int AudioEnable;
        private int CurrentAudio;
        private int LightEnable;
        /**
         * The two nested beans below start null, and their setters replace the whole object rather
         * than merging fields into it.
         */
        private RetrogradeDetHandleTypeBean RetrogradeDetHandleType;
        private PTZBean PTZ;
        /**
         * Every list in this class is null until set, and an empty list and a null list are
         * different states to a caller reading it back.
         */
        private List<RetrogradeDetParamBean> RetrogradeDetParam;
        private List<AudioConfigBean> AudioConfig;
        /**
         * Three levels of Integer lists with no fixed sizes; inner lengths are never checked, so
         * code that indexes into them must check bounds itself.
         */
        private List<List<List<Integer>>> AlarmTime;
        private List<Integer> RelRecordChan;
        private List<Integer> RelPreviewChan;
        private List<Integer> RelSnapChan;

        public int getSmartVersion() {
            return SmartVersion;
        }

        public void setSmartVersion(int SmartVersion) {
            this.SmartVersion = SmartVersion;
        }

        public int getSupportRegionNum() {
            return SupportRegionNum;
        }

        public void setSupportRegionNum(int SupportRegionNum) {
            this.SupportRegionNum = SupportRegionNum;
        }

        public int getSupportPointNum() {
            return SupportPointNum;
        }

        public void setSupportPointNum(int SupportPointNum) {
            this.SupportPointNum = SupportPointNum;
        }

        public int getEnableRetrograde() {
            return EnableRetrograde;
        }

        public void setEnableRetrograde(int EnableRetrograde) {
            this.EnableRetrograde = EnableRetrograde;
        }

        public int getEnablePreviewDisplay() {
            return EnablePreviewDisplay;
        }

        public void setEnablePreviewDisplay(int EnablePreviewDisplay) {
            this.EnablePreviewDisplay = EnablePreviewDisplay;
        }

        public int getDetectionMode() {
            return DetectionMode;
        }

        public void setDetectionMode(int DetectionMode) {
            this.DetectionMode = DetectionMode;
        }

        public int getAudioEnable() {
            return AudioEnable;
        }

        public void setAudioEnable(int AudioEnable) {
            this.AudioEnable = AudioEnable;
        }

        public int getCurrentAudio() {
            return CurrentAudio;
        }

        public void setCurrentAudio(int CurrentAudio) {
            this.CurrentAudio = CurrentAudio;
        }

        public int getLightEnable() {
            return LightEnable;
        }

        public void setLightEnable(int LightEnable) {
            this.LightEnable = LightEnable;
        }


        public RetrogradeDetHandleTypeBean getRetrogradeDetHandleType() {
            return RetrogradeDetHandleType;
        }

        public void setRetrogradeDetHandleType(RetrogradeDetHandleTypeBean RetrogradeDetHandleType) {
            this.RetrogradeDetHandleType = RetrogradeDetHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        public List<RetrogradeDetParamBean> getRetrogradeDetParam() {
            return RetrogradeDetParam;
        }

        /**
         * Stores the caller's list itself, so later adds or removes on that list also change this
         * bean, and vice versa through the getter.
         */
        public void setRetrogradeDetParam(List<RetrogradeDetParamBean> RetrogradeDetParam) {
            this.RetrogradeDetParam = RetrogradeDetParam;
        }

        public List<AudioConfigBean> getAudioConfig() {
            return AudioConfig;
        }

        public void setAudioConfig(List<AudioConfigBean> AudioConfig) {
            this.AudioConfig = AudioConfig;
        }

        public List<List<List<Integer>>> getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(List<List<List<Integer>>> AlarmTime) {
            this.AlarmTime = AlarmTime;
        }

        public List<Integer> getRelRecordChan() {
            return RelRecordChan;
        }

        public void setRelRecordChan(List<Integer> RelRecordChan) {
            this.RelRecordChan = RelRecordChan;
        }

        public List<Integer> getRelPreviewChan() {
            return RelPreviewChan;
        }

        public void setRelPreviewChan(List<Integer> RelPreviewChan) {
            this.RelPreviewChan = RelPreviewChan;
        }

        public List<Integer> getRelSnapChan() {
            return RelSnapChan;
        }

        public void setRelSnapChan(List<Integer> RelSnapChan) {
            this.RelSnapChan = RelSnapChan;
        }

        /**
         * Pairs one int with an Integer list; the list is held by reference like every other list
         * here.
         */
        public static class RetrogradeDetHandleTypeBean {

            private int HandleType;
            private List<Integer> RelAlarmOut;

            public int getHandleType() {
                return HandleType;
            }

            public void setHandleType(int HandleType) {
                this.HandleType = HandleType;
            }

            public List<Integer> getRelAlarmOut() {
                return RelAlarmOut;
            }

            public void setRelAlarmOut(List<Integer> RelAlarmOut) {
                this.RelAlarmOut = RelAlarmOut;
            }
        }

        /**
         * Six Integer lists forming three Enable/No pairs; the code does not require paired lists
         * to have matching lengths, so anything pairing them by index should check both sizes.
         */
        public static class PTZBean {

            private List<Integer> CruiseEnable;
            private List<Integer> CruiseNo;
            private List<Integer> PresetEnable;
            private List<Integer> PresetNo;
            private List<Integer> TrackEnable;
            private List<Integer> TrackNo;

            public List<Integer> getPresetEnable() {
                return PresetEnable;
            }

            public void setPresetEnable(List<Integer> PresetEnable) {
                this.PresetEnable = PresetEnable;
            }

            public List<Integer> getPresetNo() {
                return PresetNo;
            }

            public void setPresetNo(List<Integer> PresetNo) {
                this.PresetNo = PresetNo;
            }

            public List<Integer> getCruiseEnable() {
                return CruiseEnable;
            }

            public void setCruiseEnable(List<Integer> CruiseEnable) {
                this.CruiseEnable = CruiseEnable;
            }

            public List<Integer> getCruiseNo() {
                return CruiseNo;
            }

            public void setCruiseNo(List<Integer> CruiseNo) {
                this.CruiseNo = CruiseNo;
            }

            public List<Integer> getTrackEnable() {
                return TrackEnable;
            }

            public void setTrackEnable(List<Integer> TrackEnable) {
                this.TrackEnable = TrackEnable;
            }

            public List<Integer> getTrackNo() {
                return TrackNo;
            }

            public void setTrackNo(List<Integer> TrackNo) {
                this.TrackNo = TrackNo;
            }
        }

        /**
         * Each entry carries two ints and a CounterPoint list of Float lists; the number and size
         * of the inner lists are not checked here.
         */
        public static class RetrogradeDetParamBean {

            private int Scale;
            private int ObjType;
            /**
             * Elements are boxed Float, so an inner list may hold null; unboxing such an element
             * to float throws NullPointerException.
             */
            private List<List<Float>> CounterPoint;

            public int getScale() {
                return Scale;
            }

            public void setScale(int Scale) {
                this.Scale = Scale;
            }

            public int getObjType() {
                return ObjType;
            }

            public void setObjType(int ObjType) {
                this.ObjType = ObjType;
            }

            public List<List<Float>> getCounterPoint() {
                return CounterPoint;
            }

            public void setCounterPoint(List<List<Float>> CounterPoint) {
                this.CounterPoint = CounterPoint;
            }
        }

        /**
         * Wraps a single String that stays null until setAudioName runs.
         */
        public static class AudioConfigBean {

            private String AudioName;

            public String getAudioName() {
                return AudioName;
            }

            public void setAudioName(String AudioName) {
                this.AudioName = AudioName;
            }
        }
    }
}
