/*
 * Holds a response with an int result code and a nested DataBean carrying int settings, a
 * DetHandleTypeBean, a PTZBean and several integer lists, one of them the three-level nested
 * AlarmTime. Reads go through getData and then the nested bean or list getter. Every object-typed
 * member is null until its setter runs, while the int fields start at 0. Lists are stored and
 * returned by reference, so a change made through a returned list shows up in the bean.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

/**
 * Declares no constructor, so a new instance has Result 0 and Data null until the setters run.
 */
public class NVRtimeResult {

    private int Result;
    /**
     * Null until setData runs, so every read through getData() needs a null check first.
     */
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

    public static class DataBean {

        private int SmartLinkType;
        private int SmartVersion;
        private int IvsSupportMode;
        private DetHandleTypeBean DetHandleType;
        private PTZBean PTZ;
        /**
         * Three levels of nesting: an element is reached as getAlarmTime().get(i).get(j).get(k),
         * each level can have its own size because nothing here fixes the lengths, and the
         * innermost Integer throws NullPointerException if it is null and unboxed.
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * This list and the two after it keep the caller's reference, as every list member does,
         * so passing one list to two setters makes both fields share it.
         */
        private List<Integer> RelRecordChan;
        private List<Integer> RelPreviewChan;
        private List<Integer> RelSnapChan;

        public int getSmartLinkType() {
            return SmartLinkType;
        }

        public void setSmartLinkType(int SmartLinkType) {
            this.SmartLinkType = SmartLinkType;
        }

        public int getSmartVersion() {
            return SmartVersion;
        }

        public void setSmartVersion(int SmartVersion) {
            this.SmartVersion = SmartVersion;
        }

        public int getIvsSupportMode() {
            return IvsSupportMode;
        }

        public void setIvsSupportMode(int IvsSupportMode) {
            this.IvsSupportMode = IvsSupportMode;
        }

        public DetHandleTypeBean getDetHandleType() {
            return DetHandleType;
        }

        public void setDetHandleType(DetHandleTypeBean DetHandleType) {
            this.DetHandleType = DetHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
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
         * Pairs an int with a list of integers; on a new instance HandleType reads as 0 and
         * RelAlarmOut as null until they are set.
         */
        public static class DetHandleTypeBean {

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
         * Six lists in three Enable/No pairs; nothing in this class makes the two lists of a pair
         * the same length, so code indexing one by the other has to check both sizes itself.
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
    }
}
