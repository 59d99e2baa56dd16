/*
 * Holds a reply header of a command code and a result code; unlike the Header in Responsev2Param
 * it has no sequence number.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Result4Transv2 {
    /**
     * Header : {"Cmd":0,"Result":0}
     */
    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    /**
     * Static, so it can be created without a Result4Transv2 instance.
     */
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
}
