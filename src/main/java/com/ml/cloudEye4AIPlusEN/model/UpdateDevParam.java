/*
 * Holds a request with a command code in Header and firmware details in Body: version and build
 * date text, an encryption code, file size, MD5 text and a download address. Both nested classes
 * are static, so a caller builds a new UpdateDevParam.BodyBean(), fills it through its setters and
 * passes it to setBody.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class UpdateDevParam {

    /**
     * Header : {"Cmd":0}
     * Body : {"Version":"","BuildDate":"","Encrypt":0,"FileSize":0,"Md5":"","FirmwareUrl":""}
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
         */

        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {
        /**
         * Version :
         * BuildDate :
         * Encrypt : 0
         * FileSize : 0
         * Md5 :
         * FirmwareUrl :
         */

        private String Version;
        private String BuildDate;
        private int Encrypt;
        /**
         * An int, so a size above 2147483647 does not fit.
         */
        private int FileSize;
        /**
         * Kept as text exactly as set; nothing here computes it or checks it against any file.
         */
        private String Md5;
        private String FirmwareUrl;

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getBuildDate() {
            return BuildDate;
        }

        public void setBuildDate(String BuildDate) {
            this.BuildDate = BuildDate;
        }

        public int getEncrypt() {
            return Encrypt;
        }

        public void setEncrypt(int Encrypt) {
            this.Encrypt = Encrypt;
        }

        public int getFileSize() {
            return FileSize;
        }

        public void setFileSize(int FileSize) {
            this.FileSize = FileSize;
        }

        public String getMd5() {
            return Md5;
        }

        public void setMd5(String Md5) {
            this.Md5 = Md5;
        }

        /**
         * Reads the FirmwareUrl field, though the accessor is named getFrimwareUrl, so callers are
         * found by that name.
         */
        public String getFrimwareUrl() {
            return FirmwareUrl;
        }

        public void setFrimwareUrl(String FrimwareUrl) {
            this.FirmwareUrl = FrimwareUrl;
        }
    }
}
