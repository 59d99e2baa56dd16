/*
 * Request holder for adding to a face library: a HeaderBean carrying the integer Cmd code, paired
 * with an EngineItemsBean body. Both start null until set.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class AddFaceLib {


    private HeaderBean Header;
    private EngineItemsBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public EngineItemsBean getBody() {
        return Body;
    }

    public void setBody(EngineItemsBean Body) {
        this.Body = Body;
    }

    /**
     * Static nested, so it can be created without an AddFaceLib instance.
     */
    public static class HeaderBean {

        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }
}
