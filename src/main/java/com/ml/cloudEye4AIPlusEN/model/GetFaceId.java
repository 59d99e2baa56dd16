package com.ml.cloudEye4AIPlusEN.model;

/**
 * Request for one page of face ids in a library: {"Header":{"Cmd"},"Body":{"TargetName","Offset","Num"}}.
 * Offset and Num are boxed, so a request that sets only TargetName (library delete) leaves them out.
 */
public class GetFaceId {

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
        private Integer Offset;
        private Integer Num;

        public String getTargetName() {
            return TargetName;
        }

        public void setTargetName(String TargetName) {
            this.TargetName = TargetName;
        }

        public Integer getOffset() {
            return Offset;
        }

        public void setOffset(Integer Offset) {
            this.Offset = Offset;
        }

        public Integer getNum() {
            return Num;
        }

        public void setNum(Integer Num) {
            this.Num = Num;
        }
    }
}
