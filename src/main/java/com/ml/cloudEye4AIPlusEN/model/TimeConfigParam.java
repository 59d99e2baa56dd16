/*
 * Holds a time configuration message: a Header with command and result codes and a Body with clock
 * time, time zone, NTP switch and server, summer-time switch and mode, an offset, and start and
 * stop text for the date and week modes. HeaderBean and BodyBean are non-static inner classes, so
 * code that builds them needs an enclosing instance, for example config.new BodyBean(), before
 * passing them to setBody or setHeader.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class TimeConfigParam {

    /**
     * Body : {"OffsetTime":0,"SummerType":0,"EnableNTP":0,"TimeZone":0,"NTPServer":"","Time":"","SummerEnable":0}
     * Header : {"Cmd":0,"Result":0}
     */

    private BodyBean Body;
    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public class HeaderBean {
        /**
         * Cmd : 0
         * Result : 0
         */

        private int Cmd;
        /**
         * Result is an int that reads 0 when unset, so an absent code and a code of 0 look the
         * same.
         */
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }
    }

    /**
     * The int flags EnableNTP and SummerEnable read 0 until set, and the four mode time strings,
     * which the sample body above does not list, stay null until set.
     */
    public class BodyBean {
        /**
         * OffsetTime : 0
         * SummerType : 0
         * EnableNTP : 0
         * TimeZone : 0
         * NTPServer :
         * Time :
         * SummerEnable : 0
         */

        //偏移时间 如果偏移时间是-1小时 则返回3600  如果偏移30分钟则返回1800
        private int OffsetTime;
        //夏令时模式 0随意模式 1星期模式 2日期模式
        private int SummerType;
        //是否使用NTP
        private int EnableNTP;
        //时区-12
        private int TimeZone;
        //NTP服务器
        private String NTPServer;
        //时间
        private String Time;
        //夏令时是否启用
        private int SummerEnable;

        //日期模式开始时间
        private String DateModeStartTime;
        //日期模式结束时间
        private String DateModeStopTime;
        //星期模式开始时间
        private String WeekModeStartTime;
        //星期模式结束时间
        private String WeekModeStopTime;

        /**
         * Time is returned as the stored text; nothing in this class parses it or relates it to
         * TimeZone or OffsetTime.
         */
        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }

        public int getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(int TimeZone) {
            this.TimeZone = TimeZone;
        }

        public int getEnableNTP() {
            return EnableNTP;
        }

        public void setEnableNTP(int EnableNTP) {
            this.EnableNTP = EnableNTP;
        }

        public String getNTPServer() {
            return NTPServer;
        }

        public void setNTPServer(String NTPServer) {
            this.NTPServer = NTPServer;
        }

        public int getSummerEnable() {
            return SummerEnable;
        }

        public void setSummerEnable(int SummerEnable) {
            this.SummerEnable = SummerEnable;
        }

        /**
         * SummerType only records the mode code; this class does not check it against the date or
         * week mode strings.
         */
        public int getSummerType() {
            return SummerType;
        }

        public void setSummerType(int SummerType) {
            this.SummerType = SummerType;
        }

        public String getDateModeStartTime() {
            return DateModeStartTime;
        }

        /**
         * No this. is needed because the parameter dateModeStartTime differs in case from the
         * field DateModeStartTime.
         */
        public void setDateModeStartTime(String dateModeStartTime) {
            DateModeStartTime = dateModeStartTime;
        }

        public String getDateModeStopTime() {
            return DateModeStopTime;
        }

        public void setDateModeStopTime(String dateModeStopTime) {
            DateModeStopTime = dateModeStopTime;
        }

        public String getWeekModeStartTime() {
            return WeekModeStartTime;
        }

        public void setWeekModeStartTime(String weekModeStartTime) {
            WeekModeStartTime = weekModeStartTime;
        }

        public String getWeekModeStopTime() {
            return WeekModeStopTime;
        }

        public void setWeekModeStopTime(String weekModeStopTime) {
            WeekModeStopTime = weekModeStopTime;
        }

        public int getOffsetTime() {
            return OffsetTime;
        }

        /**
         * Stored as given; no sign or unit conversion happens here.
         */
        public void setOffsetTime(int OffsetTime) {
            this.OffsetTime = OffsetTime;
        }
    }
}
