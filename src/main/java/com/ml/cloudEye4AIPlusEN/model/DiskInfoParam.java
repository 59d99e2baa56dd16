/*
 * Reply listing disks: a HeaderBean with Cmd and an integer Result, and a BodyBean holding a list
 * of DiskParam entries.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class DiskInfoParam {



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

    /**
     * Non-static inner class, so new instances need an enclosing DiskInfoParam.
     */
    public class HeaderBean {

        private int Cmd;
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

    public class BodyBean {
        private List<DiskParam> Disks;

        /**
         * getDiskParamList and setDiskParamList access the field Disks. The list reference is
         * returned directly and is null until set.
         */
        public List<DiskParam> getDiskParamList() {
            return Disks;
        }

        public void setDiskParamList(List<DiskParam> diskParamList) {
            Disks = diskParamList;
        }
    }
}
