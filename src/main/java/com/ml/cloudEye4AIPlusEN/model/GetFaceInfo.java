/*
 * Builds the request for the details of one face, naming the library in TargetName and the face in
 * FaceId, with the command code in the header. Nothing here checks either body string for null or
 * empty.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Request for one face of a library: {"Header":{"Cmd"},"Body":{"TargetName","FaceId"}}.
 */
public class GetFaceInfo {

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

        private String TargetName;
        /**
         * A face id of the kind GetFaceIdRes lists in FaceIds.
         */
        private String FaceId;

        public String getTargetName() {
            return TargetName;
        }

        public void setTargetName(String TargetName) {
            this.TargetName = TargetName;
        }

        public String getFaceId() {
            return FaceId;
        }

        public void setFaceId(String FaceId) {
            this.FaceId = FaceId;
        }
    }
}
