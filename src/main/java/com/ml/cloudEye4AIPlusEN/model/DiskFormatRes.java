/*
 * Carries the device's answer to a disk-format command: only a header, which echoes the command
 * code and adds a result code, with no body.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Reply to a format request: {"Header":{"Cmd","Result"}}; Result 0 means the format started.
 */
public class DiskFormatRes {

    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public static class HeaderBean {

        private int Cmd;
        /**
         * This is a primitive int, so if Result is never set it keeps Java's default of 0.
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
}
