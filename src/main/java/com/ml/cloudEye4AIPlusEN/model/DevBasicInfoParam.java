/*
 * Reply carrying basic device information: a HeaderBean with Cmd and an integer Result, and a
 * BodyBean with the device name, a type code, the software version and a version description.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class DevBasicInfoParam {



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
     * Non-static inner class, so new instances need an enclosing DevBasicInfoParam, as in
     * outer.new HeaderBean().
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

    /**
     * Also non-static, under the same rule as HeaderBean.
     */
    public class BodyBean {

        /**
         * getDVRName and setDVRName read and write the field DevName; no DVRName field exists.
         */
        private String DevName;
        private int DevType;
        /**
         * The version fields are plain strings, and nothing here parses or compares them.
         */
        private String SoftwareVersion;
        private String VersionDescription;

        public String getDVRName() {
            return DevName;
        }

        public void setDVRName(String DVRName) {
            this.DevName = DVRName;
        }

        public int getDevType() {
            return DevType;
        }

        public void setDevType(int devType) {
            this.DevType = devType;
        }

        public String getSoftwareVersion() {
            return SoftwareVersion;
        }

        public void setSoftwareVersion(String SoftwareVersion) {
            this.SoftwareVersion = SoftwareVersion;
        }

        public String getVersionDescription() {
            return VersionDescription;
        }

        public void setVersionDescription(String VersionDescription) {
            this.VersionDescription = VersionDescription;
        }
    }
}
