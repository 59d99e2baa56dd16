/*
 * Carries a line-crossing counter configuration as a Result code plus one DataBean. DataBean
 * groups capability counts, on/off flags, a handle-type bitmask with its alarm outputs, PTZ link
 * lists, the counter lines, an audio name list, a weekly schedule and linked channel lists. Every
 * accessor only reads or replaces its own field: nothing is validated, derived or copied, so calls
 * can come in any order and no field updates another. A list passed to a setter stays shared with
 * the caller, and changes made to a list returned by a getter show up in this object.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

public class CountWireParam2 {

    /**
     * Null until setData is called; getData then returns that same DataBean instance, so edits
     * made to it change this object.
     */
    private DataBean Data;
    /**
     * Plain int status that defaults to 0 when never set; the class gives it no meaning of its
     * own.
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
     * Int fields default to 0 and lists or nested beans to null, so an unset list reads as null
     * rather than empty and needs a null check before iteration.
     */
    public static class DataBean {
        /**
         * 智能参数版本号
         */
        private int SmartVersion;
        /**
         * 智能模式, 0:单独模式,1:IVS和事件模式,0xff不支持智能
         */
        private int IvsSupportMode;
        /**
         * 通道支持的线数
         */
        private int SupportLineNum;
        /**
         * 通道支持的每条线的点数
         */
        private int SupportPointNum;
        /**
         * 统计目标个数, 0 不统计, 1 统计
         */
        private int EnableTargetCount;
        /**
         * 是否开启预览人数显示, 0 不开启, 1 开启
         */
        private int EnablePreviewDisplay;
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
         * 通道支持的报警输入的个数
         */
        private int SupportLocalChNum;
        /**
         * 报警联动类型结构体
         */
        private CounterHandleTypeBean CounterHandleType;
        /**
         * 报警关联云台配置
         */
        private PTZBean PTZ;
        /**
         * 线参数数组
         */
        private List<CounterParaBean> CounterPara;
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
         * The unsupported value 0xff is 255 here, because the field is an int rather than a byte,
         * so a check against it must compare with 255, not -1.
         */
        public int getIvsSupportMode() {
            return IvsSupportMode;
        }

        public void setIvsSupportMode(int ivsSupportMode) {
            IvsSupportMode = ivsSupportMode;
        }

        /**
         * SupportLineNum and SupportPointNum are plain numbers; no accessor compares them with the
         * size of CounterPara or of any line's CounterPoint.
         */
        public int getSupportLineNum() {
            return SupportLineNum;
        }

        public void setSupportLineNum(int supportLineNum) {
            SupportLineNum = supportLineNum;
        }

        public int getSupportPointNum() {
            return SupportPointNum;
        }

        public void setSupportPointNum(int supportPointNum) {
            SupportPointNum = supportPointNum;
        }

        /**
         * The 0/1 flags are ints, not booleans, so any other value is kept unchanged; for example,
         * setEnableTargetCount(2) stores 2.
         */
        public int getEnableTargetCount() {
            return EnableTargetCount;
        }

        public void setEnableTargetCount(int enableTargetCount) {
            EnableTargetCount = enableTargetCount;
        }

        public int getEnablePreviewDisplay() {
            return EnablePreviewDisplay;
        }

        public void setEnablePreviewDisplay(int enablePreviewDisplay) {
            EnablePreviewDisplay = enablePreviewDisplay;
        }

        public int getAudioEnable() {
            return AudioEnable;
        }

        public void setAudioEnable(int AudioEnable) {
            this.AudioEnable = AudioEnable;
        }

        /**
         * No bounds check is made here, so an index past the end of any list is stored as given.
         */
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

        public int getSupportLocalChNum() {
            return SupportLocalChNum;
        }

        public void setSupportLocalChNum(int SupportLocalChNum) {
            this.SupportLocalChNum = SupportLocalChNum;
        }

        /**
         * Returns the nested bean itself, or null if it was never set; no default instance is
         * created.
         */
        public CounterHandleTypeBean getCounterHandleType() {
            return CounterHandleType;
        }

        public void setCounterHandleType(CounterHandleTypeBean CounterHandleType) {
            this.CounterHandleType = CounterHandleType;
        }

        public PTZBean getPTZ() {
            return PTZ;
        }

        public void setPTZ(PTZBean PTZ) {
            this.PTZ = PTZ;
        }

        /**
         * Holds one entry per counter line. The list is returned as stored, so adding a line
         * through it changes this object without a setter call.
         */
        public List<CounterParaBean> getCounterPara() {
            return CounterPara;
        }

        public void setCounterPara(List<CounterParaBean> CounterPara) {
            this.CounterPara = CounterPara;
        }

        public List<AudioConfigBean> getAudioConfig() {
            return AudioConfig;
        }

        public void setAudioConfig(List<AudioConfigBean> AudioConfig) {
            this.AudioConfig = AudioConfig;
        }

        /**
         * Three nested lists: by day starting Monday, then by time segment, then a start and end
         * pair in seconds of the day. For example, Monday 08:30 to 17:00 is [[[30600, 61200]],
         * ...], since 8*3600+30*60 = 30600 and 17*3600 = 61200.
         */
        public List<List<List<Integer>>> getAlarmTime() {
            return AlarmTime;
        }

        /**
         * No check is made on the size of any level or on start coming before end; the given list
         * is kept as is.
         */
        public void setAlarmTime(List<List<List<Integer>>> AlarmTime) {
            this.AlarmTime = AlarmTime;
        }

        /**
         * RelRecordChan, RelPreviewChan and RelSnapChan are separate lists, each read and replaced
         * on its own.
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
         * HandleType combines flags by bitwise OR. For example, snapshot 0x2 with recording 0x10
         * gives 0x12, which is 18, and (HandleType & 0x10) != 0 tells whether recording is set.
         */
        public static class CounterHandleTypeBean {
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
             * This list is not tied to HandleType: storing outputs here does not set the 0x8 bit,
             * and setting that bit does not fill this list.
             */
            public List<Integer> getRelAlarmOut() {
                return RelAlarmOut;
            }

            public void setRelAlarmOut(List<Integer> RelAlarmOut) {
                this.RelAlarmOut = RelAlarmOut;
            }
        }

        /**
         * Six lists, an enable list and a number list for each of preset, cruise and track.
         * Nothing here ties their lengths together, so pairing an enable entry with its number
         * relies on using the same position in both lists.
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

            /**
             * Values are stored unchecked, so a preset number outside its noted range is kept as
             * given.
             */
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
         * Holds only a name; an unset AudioName reads as null.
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
         * DetType and ObjType are plain ints, so ObjType can hold wide codes such as 0x8002, which
         * is 32770 and too large for a Java short, whose maximum is 32767.
         */
        public static class CounterParaBean {
            /**
             * 参数类型, 0 拌线, 1 单通道计数, 2 SMP
             */
            private int DetType;
            /**
             * 目标, androidIVS支持, 0 人, 1车, 2 所有
             0x80 人 人体区分客流中使用
             0x81 猫狗(动物)
             0x8002 人脸
             */
            private int ObjType;
            /**
             * 进入或越线后的刷新时间(单位 s)
             */
            private int Scale;
            /**
             * 是否使能过线计数, 0 关闭, 1 开启
             */
            private int EnableFlowCount;
            /**
             * 过线间隔时间
             */
            private int CountIntervalTime;
            /**
             * NVR用过线计数
             */
            private int CountAlarmThreshold;
            /**
             * 是否开启时间段统计, 0 关闭, 1 开启
             */
            private int EnableTimeFlowCount;
            /**
             * NVR用时间段统计
             */
            private int TotalAlarmThreshold;
            /**
             * CounterPoint 有效点个数, 0-9
             */
            private int PointNum;
            /**
             * 点位置, 归一化相对坐标 0-1, 精确到小数点6位浮点数
             */
            private List<List<Float>> CounterPoint;
            /**
             * 时间段统计时间窗
             */
            private List<Integer> CountTime;

            public int getDetType() {
                return DetType;
            }

            public void setDetType(int DetType) {
                this.DetType = DetType;
            }

            public int getObjType() {
                return ObjType;
            }

            public void setObjType(int ObjType) {
                this.ObjType = ObjType;
            }

            /**
             * Held as an int, so a refresh time such as 1.5 cannot be stored and would have to be
             * rounded before setScale.
             */
            public int getScale() {
                return Scale;
            }

            public void setScale(int Scale) {
                this.Scale = Scale;
            }

            /**
             * EnableFlowCount and CountAlarmThreshold are stored apart, so turning the flag off
             * leaves the threshold value in place.
             */
            public int getEnableFlowCount() {
                return EnableFlowCount;
            }

            public void setEnableFlowCount(int EnableFlowCount) {
                this.EnableFlowCount = EnableFlowCount;
            }

            public int getCountIntervalTime() {
                return CountIntervalTime;
            }

            public void setCountIntervalTime(int CountIntervalTime) {
                this.CountIntervalTime = CountIntervalTime;
            }

            public int getCountAlarmThreshold() {
                return CountAlarmThreshold;
            }

            public void setCountAlarmThreshold(int CountAlarmThreshold) {
                this.CountAlarmThreshold = CountAlarmThreshold;
            }

            public int getEnableTimeFlowCount() {
                return EnableTimeFlowCount;
            }

            public void setEnableTimeFlowCount(int EnableTimeFlowCount) {
                this.EnableTimeFlowCount = EnableTimeFlowCount;
            }

            public int getTotalAlarmThreshold() {
                return TotalAlarmThreshold;
            }

            public void setTotalAlarmThreshold(int TotalAlarmThreshold) {
                this.TotalAlarmThreshold = TotalAlarmThreshold;
            }

            /**
             * Stored independently of CounterPoint: setCounterPoint leaves PointNum unchanged, so
             * after points are added or removed the count has to be set separately.
             */
            public int getPointNum() {
                return PointNum;
            }

            public void setPointNum(int PointNum) {
                this.PointNum = PointNum;
            }

            /**
             * Each inner list is one point in normalized coordinates. For example, pixel (480,
             * 270) in a 1920x1080 frame becomes [0.25, 0.25], as 480/1920 = 0.25 and 270/1080 =
             * 0.25.
             */
            public List<List<Float>> getCounterPoint() {
                return CounterPoint;
            }

            public void setCounterPoint(List<List<Float>> CounterPoint) {
                this.CounterPoint = CounterPoint;
            }

            /**
             * Returned as stored, or null if never set; it is read and replaced independently of
             * EnableTimeFlowCount.
             */
            public List<Integer> getCountTime() {
                return CountTime;
            }

            public void setCountTime(List<Integer> CountTime) {
                this.CountTime = CountTime;
            }
        }
    }
}
