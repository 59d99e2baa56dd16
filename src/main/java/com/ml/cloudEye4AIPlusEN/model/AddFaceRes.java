/*
 * Reply to an add-face request that holds only a header: a Cmd code, an integer Result and the
 * FaceId string. No body is modelled.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class AddFaceRes {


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
         * Cmd and Result default to 0 and FaceId to null when the setters were never called.
         */
        private int Result;
        private String FaceId;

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

        public String getFaceId() {
            return FaceId;
        }

        public void setFaceId(String FaceId) {
            this.FaceId = FaceId;
        }

    }
}
