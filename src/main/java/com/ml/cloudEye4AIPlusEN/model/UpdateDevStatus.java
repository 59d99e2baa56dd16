/*
 * Holds a reply with command and result codes in Header and an update status code and progress
 * value in Body; both nested classes are static.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class UpdateDevStatus {

    /**
     * Header : {"Cmd":0,"Result":0}
     * Body : {"Status":0,"Progress":0}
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
        /**
         * Cmd : 0
         * Result : 0
         */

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

    public static class BodyBean {
        /**
         * Status : 0
         * Progress : 0
         */

        private int Status;
        /**
         * An int with no range check; it reads 0 until set.
         */
        private int Progress;

        /**
         * Reads the Status field; the accessor names getUpdateStatus and getUpdateProgress differ
         * from the fields Status and Progress, so a lookup by field name uses Status and Progress.
         */
        public int getUpdateStatus() {
            return Status;
        }

        public void setUpdateStatus(int UpdateStatus) {
            this.Status = UpdateStatus;
        }

        public int getUpdateProgress() {
            return Progress;
        }

        public void setUpdateProgress(int UpdateProgress) {
            this.Progress = UpdateProgress;
        }
    }
}
