/*
 * Carries an absence-detection configuration as a Result code plus one DataBean, with the same
 * wrapper shape as CountWireParam2. DataBean holds capability limits, enable flags, a detection
 * mode, per-region parameters, a handle-type bitmask with alarm outputs, PTZ link lists, an audio
 * name list, a weekly schedule and linked channel lists. Each accessor reads or replaces one field
 * with no checks or copies, so no call order is required and changing one field never changes
 * another.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

public class DetectAbsentParam2 {

    /**
     * Null until setData runs; getData returns the stored instance, so changes made to it show up
     * in this object.
     */
    private DataBean Data;
    /**
     * Defaults to 0 when unset; no accessor gives it any meaning.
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
     * Every int field defaults to 0 and every list or nested bean to null, so a freshly built
     * instance reports EnableAbsent as 0 and AbsentDetParam as null.
     */
    public static class DataBean {
        /**
         * 智能参数版本号
         */
        private int SmartVersion;
        /**
         * 最多支持区域个数
         */
        private int SupportRegionNum;
        /**
         * 最多支持区域坐标点
         */
        private int SupportPointNum;
        /**
         * 是否开启离岗检测, 0 不开启, 1 开启
         */
        private int EnableAbsent;
        /**
         * 是否开启预览显示, 0 不开启, 1 开启
         */
        private int EnablePreviewDisplay;
        /**
         * 检测模式 0单区域模式，1：多区域模式
         */
        private int DetectionMode;
        /**
         * 音频使能, 0 关闭, 1 打开
         */
        private int AudioEnable;
        /**
         * 当前触发的音频索引
         */
        private int CurrentAudio;
        /**
         * 补光灯使能, 0 不联动, 1 联动
         */
        private int LightEnable;
        /**
         * 区域执行参数
         */
        private List<AbsentDetParamBean> AbsentDetParam;
        /**
         * 报警联动类型结构体
         */
        private AbsentDetHandleTypeBean AbsentDetHandleType;
        /**
         * 报警关联云台配置
         */
        private PTZBean PTZ;
        /**
         * 音频列表
         */
        private List<AudioConfigBean> AudioConfig;
        /**
         * 布撤防结构体, 按星期一至日排列
         * AlarmTime[天][时间段][开始时间(0-86400，时分秒转成时间戳),结束时间(0-86400，时分秒转成时间戳)]
         * AlarmTime最大三行
         */
        private List<List<List<Integer>>> AlarmTime;
        /**
         * 关联录像的通道, 表示选中的位置报警后就启动录像
         */
        private List<Integer> RelRecordChan;
        /**
         * 关联预览的通道, 表示选中的位置报警后就启动预览
         */
        private List<Integer> RelPreviewChan;
        /**
         * 关联抓图的通道, 表示选中的位置报警后就启动抓图
         */
        private List<Integer> RelSnapChan;

        public int getSmartVersion() {
            return SmartVersion;
        }

        public void setSmartVersion(int smartVersion) {
            SmartVersion = smartVersion;
        }

        /**
         * A limit value only: setAbsentDetParam accepts a list of any size regardless of it, and
         * SupportPointNum likewise is not checked against any region's points.
         */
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

        public int getEnableAbsent() {
            return EnableAbsent;
        }

        public void setEnableAbsent(int EnableAbsent) {
            this.EnableAbsent = EnableAbsent;
        }

        public int getEnablePreviewDisplay() {
            return EnablePreviewDisplay;
        }

        public void setEnablePreviewDisplay(int EnablePreviewDisplay) {
            this.EnablePreviewDisplay = EnablePreviewDisplay;
        }

        /**
         * Stored apart from AbsentDetParam, so switching to single-region mode does not trim the
         * region list, which keeps every entry it was given.
         */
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

        /**
         * Null until set, so code that reads HandleType through it needs a null check first.
         */
        public AbsentDetHandleTypeBean getAbsentDetHandleType() {
            return AbsentDetHandleType;
        }

        public void setAbsentDetHandleType(AbsentDetHandleTypeBean AbsentDetHandleType) {
            this.AbsentDetHandleType = AbsentDetHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        /**
         * Holds one entry per region. The stored list is returned directly, so adding a region
         * through it needs no setter call.
         */
        public List<AbsentDetParamBean> getAbsentDetParam() {
            return AbsentDetParam;
        }

        public void setAbsentDetParam(List<AbsentDetParamBean> AbsentDetParam) {
            this.AbsentDetParam = AbsentDetParam;
        }

        public List<AudioConfigBean> getAudioConfig() {
            return AudioConfig;
        }

        public void setAudioConfig(List<AudioConfigBean> AudioConfig) {
            this.AudioConfig = AudioConfig;
        }

        /**
         * Indexed by day, then segment, then a start and end pair in seconds of the day. For
         * example, 22:00 to midnight is [79200, 86400], because 22*3600 = 79200 and 86400 is the
         * top of the range.
         */
        public List<List<List<Integer>>> getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(List<List<List<Integer>>> AlarmTime) {
            this.AlarmTime = AlarmTime;
        }

        /**
         * The three linked-channel lists are independent fields; none is filled or resized when
         * another is set.
         */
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
         * HandleType is an OR of flag values. For example, beep 0x20 with alarm output 0x8 gives
         * 0x28, which is 40, and (HandleType & 0x20) != 0 tests for beep.
         */
        public static class AbsentDetHandleTypeBean {
            /**
             * 报警联动类型，详细说明见#define ALARM_HANDLE_XXX，多个值用或运算连接, 0x1 发送邮件, 0x2 抓图, 0x4 上传FTP,0x8 关联报警输出, 0x10 关联录像, 0x20 蜂鸣, 0x80 发送到导航, 0x100 上传到平台, 0x200 PTZ联动
             */
            private int HandleType;
            /**
             * 关联报警输出, 表示选中的位置起对应通道 RelAlarmOut 置1
             */
            private List<Integer> RelAlarmOut;

            public int getHandleType() {
                return HandleType;
            }

            public void setHandleType(int HandleType) {
                this.HandleType = HandleType;
            }

            /**
             * This list is not tied to HandleType: filling it leaves the 0x8 bit as it was.
             */
            public List<Integer> getRelAlarmOut() {
                return RelAlarmOut;
            }

            public void setRelAlarmOut(List<Integer> RelAlarmOut) {
                this.RelAlarmOut = RelAlarmOut;
            }
        }

        /**
         * Same six-list layout as in CountWireParam2. Each list is set and read alone, so matching
         * an enable entry to its number depends on both lists using the same position.
         */
        public static class PTZBean {
            /**
             * PTZ 联动预置点, 1 使能, 0 不使能
             */
            private List<Integer> PresetEnable;
            /**
             * PTZ 预置点序号, 表示联动预置点0-255
             */
            private List<Integer> PresetNo;
            /**
             * PTZ 联动轨迹, 1 使能, 0 不使能
             */
            private List<Integer> CruiseEnable;
            /**
             * PTZ 轨迹序号, 表示联动轨迹0-6
             */
            private List<Integer> CruiseNo;
            /**
             * PTZ 联动巡迹, 1 使能, 0 不使能
             */
            private List<Integer> TrackEnable;
            /**
             * PTZ 巡迹序号, 表示联动轨迹0-6
             */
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
         * Name-only entry; AudioName reads as null until set.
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

        /**
         * Scale, IntervalTime and DetectMotion are stored unchecked, so a Scale outside the noted
         * 1-6 range is kept as given.
         */
        public static class AbsentDetParamBean {
            /**
             * 报警灵敏度, 1-6, 2开始
             */
            private int Scale;
            /**
             * 报警时长
             */
            private int IntervalTime;
            /**
             * 启用移动侦测联动, 0 不启用, 1启用
             */
            private int DetectMotion;
            /**
             * 区域点个数, 最多16，xy有效值为0-1.0
             */
            private List<List<Float>> CounterPoint;

            public int getScale() {
                return Scale;
            }

            public void setScale(int Scale) {
                this.Scale = Scale;
            }

            /**
             * Int-valued, with no unit conversion here; it returns exactly the value last set.
             */
            public int getIntervalTime() {
                return IntervalTime;
            }

            public void setIntervalTime(int IntervalTime) {
                this.IntervalTime = IntervalTime;
            }

            public int getDetectMotion() {
                return DetectMotion;
            }

            public void setDetectMotion(int DetectMotion) {
                this.DetectMotion = DetectMotion;
            }

            /**
             * Each inner list is one x,y point of the region outline. A box covering the middle
             * half of the frame is [[0.25,0.25],[0.75,0.25],[0.75,0.75],[0.25,0.75]], which is
             * four points, well under the 16 limit.
             */
            public List<List<Float>> getCounterPoint() {
                return CounterPoint;
            }

            public void setCounterPoint(List<List<Float>> CounterPoint) {
                this.CounterPoint = CounterPoint;
            }
        }
    }
}
