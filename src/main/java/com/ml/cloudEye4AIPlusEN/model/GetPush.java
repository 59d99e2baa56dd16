/*
 * Builds the request that reads a device's push settings, sending the command code with the two
 * strings IMEI and RegId.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Request for the push settings of a device: {"Header":{"Cmd"},"Body":{"IMEI","RegId"}}.
 */
public class GetPush {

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

    /**
     * The field names follow the JSON keys in the class comment letter for letter, including the
     * all-caps IMEI.
     */
    public static class BodyBean {

        private String IMEI;
        /**
         * Both strings are stored without checks, so null or empty values are passed on as they
         * are.
         */
        private String RegId;

        public String getIMEI() {
            return IMEI;
        }

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }

        public String getRegId() {
            return RegId;
        }

        public void setRegId(String RegId) {
            this.RegId = RegId;
        }
    }
}
