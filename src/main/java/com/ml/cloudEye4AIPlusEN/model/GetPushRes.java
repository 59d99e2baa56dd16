/*
 * Carries a reply built from a HeaderBean with Cmd and Result codes and a BodyBean of two strings
 * and two Integer values. Both nested types are static and can be built separately before being
 * attached.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class GetPushRes {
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
        private String IMEI;
        private String RegId;
        /**
         * Inside BodyBean this field hides java.lang.System, so any use of the System class there
         * must be written fully qualified.
         */
        private Integer System;
        private Integer Custom;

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

        /**
         * Returns null until setSystem runs, because the field has no start value and the setter
         * takes an int; getCustom behaves the same way.
         */
        public Integer getSystem() {
            return System;
        }

        public void setSystem(int System) {
            this.System = System;
        }

        public Integer getCustom() {
            return Custom;
        }

        public void setCustom(int Custom) {
            this.Custom = Custom;
        }
    }
}
