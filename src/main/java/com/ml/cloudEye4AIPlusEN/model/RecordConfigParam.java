/*
 * Holds a header with Cmd and Result, and a body with one channel's record mode, pre-record time,
 * record time and a three-level schedule. Its shape matches RecordConfig4Alter except for the
 * extra Result and the missing CopyChannels, so copying between them means moving each field by
 * hand.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class RecordConfigParam {

    /**
     * Both parts stay null until their setters run, so getBody on a fresh object returns null.
     */
    private HeaderBean Header;
    private BodyBean Body;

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

    public static class HeaderBean {

        private int Cmd;
        /**
         * Defaults to 0 when never set; no value is interpreted in this class.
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

    public static class BodyBean {

        private int Channel;
        private int RecordMode;
        private int PreRecordTime;
        private int RecordTime;
        /**
         * Same three-level shape as in RecordConfig4Alter; setRecordSched keeps the caller's
         * reference, and getRecordSched returns it unchanged.
         */
        private List<List<List<Integer>>> RecordSched;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getRecordMode() {
            return RecordMode;
        }

        public void setRecordMode(int RecordMode) {
            this.RecordMode = RecordMode;
        }

        public int getPreRecordTime() {
            return PreRecordTime;
        }

        public void setPreRecordTime(int PreRecordTime) {
            this.PreRecordTime = PreRecordTime;
        }

        public int getRecordTime() {
            return RecordTime;
        }

        public void setRecordTime(int RecordTime) {
            this.RecordTime = RecordTime;
        }

        public List<List<List<Integer>>> getRecordSched() {
            return RecordSched;
        }

        public void setRecordSched(List<List<List<Integer>>> RecordSched) {
            this.RecordSched = RecordSched;
        }
    }
}
