/*
 * Request for changing a device's clock settings: a HeaderBean with the Cmd code and a BodyBean
 * holding the time string, time zone, NTP switch and server, and summer-time settings. Summer time
 * is described by an enable flag, a type code, an integer offset and two pairs of start and stop
 * strings, one pair for a date mode and one for a week mode. All values are plain fields with
 * getters and setters; nothing is validated or converted here.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class AlterTimeConfigParam {

    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    /**
     * Body is declared after the Header accessors but is an ordinary field like Header; both start
     * null.
     */
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        /**
         * Time and the mode start and stop values are kept as strings, so their format is whatever
         * the caller supplies; no parsing happens here.
         */
        private String Time;
        private int TimeZone;
        /**
         * EnableNTP and SummerEnable are int flags rather than booleans, so any integer can be
         * stored.
         */
        private int EnableNTP;
        private String NTPServer;
        private int SummerEnable;
        private int SummerType;
        private String DateModeStartTime;
        private String DateModeStopTime;
        private String WeekModeStartTime;
        private String WeekModeStopTime;
        private int OffsetTime;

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

        public int getSummerType() {
            return SummerType;
        }

        public void setSummerType(int SummerType) {
            this.SummerType = SummerType;
        }

        public String getDateModeStartTime() {
            return DateModeStartTime;
        }

        public void setDateModeStartTime(String DateModeStartTime) {
            this.DateModeStartTime = DateModeStartTime;
        }

        public String getDateModeStopTime() {
            return DateModeStopTime;
        }

        public void setDateModeStopTime(String DateModeStopTime) {
            this.DateModeStopTime = DateModeStopTime;
        }

        public String getWeekModeStartTime() {
            return WeekModeStartTime;
        }

        public void setWeekModeStartTime(String WeekModeStartTime) {
            this.WeekModeStartTime = WeekModeStartTime;
        }

        public String getWeekModeStopTime() {
            return WeekModeStopTime;
        }

        public void setWeekModeStopTime(String WeekModeStopTime) {
            this.WeekModeStopTime = WeekModeStopTime;
        }

        public int getOffsetTime() {
            return OffsetTime;
        }

        public void setOffsetTime(int OffsetTime) {
            this.OffsetTime = OffsetTime;
        }
    }

    /**
     * Static nested header with only the Cmd code; it is declared after BodyBean but is
     * independent of it.
     */
    public static class HeaderBean {

        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }
}
