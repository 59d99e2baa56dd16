/*
 * Holds the outgoing disk-format request as a header with a command code and a body naming the
 * disks to format. The caller fills both nested beans and attaches them, and nothing here checks
 * their contents.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Request to format disks: {"Header":{"Cmd"},"Body":{"FormatList":[disk numbers]}}.
 */
public class DiskFormatParam {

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

        /**
         * Holds the disk numbers. The setter keeps the list reference it is given, and the list
         * stays null until it is set.
         */
        private List<Integer> FormatList;

        public List<Integer> getFormatList() {
            return FormatList;
        }

        public void setFormatList(List<Integer> FormatList) {
            this.FormatList = FormatList;
        }
    }
}
