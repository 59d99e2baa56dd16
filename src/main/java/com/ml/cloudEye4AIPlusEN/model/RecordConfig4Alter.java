/*
 * Holds a command header and a body with one channel's record mode, pre-record time, record time,
 * a three-level nested schedule and a list of CopyChannels. Its header carries only Cmd, while
 * RecordConfigParam's header also has Result, and its body adds CopyChannels to the fields the two
 * share. Nothing converts between the two classes, so moving values from one to the other is the
 * caller's job.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class RecordConfig4Alter {

    /**
     * Header and Body are both null until set, so a fresh object carries no command.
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

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {

        private int Channel;
        private int RecordMode;
        private int PreRecordTime;
        private int RecordTime;
        /**
         * Three levels of Integer lists. No level is checked for size or value, and the setter
         * keeps the caller's list by reference.
         */
        private List<List<List<Integer>>> RecordSched;
        /**
         * Null when not set; getCopyChannels returns the same list object, so edits made through
         * it change this body.
         */
        private List<Integer> CopyChannels;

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

        public List<Integer> getCopyChannels() {
            return CopyChannels;
        }

        public void setCopyChannels(List<Integer> CopyChannels) {
            this.CopyChannels = CopyChannels;
        }
    }
}
