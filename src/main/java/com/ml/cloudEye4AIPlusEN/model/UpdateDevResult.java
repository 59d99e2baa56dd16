/*
 * Parses the update server's reply to a firmware check: a result code and a body describing the
 * firmware, with its version, build date, encryption flag, size, MD5, download URI and change log
 * entries.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Firmware check reply from the update server. resultCode 0 means a new firmware, 128 that the device is up to date.
 */
public class UpdateDevResult {

    /**
     * A boxed Integer, so a reply missing resultCode gives null. Comparing it with == against an
     * int literal unboxes it and throws NullPointerException in that case.
     */
    private Integer resultCode;
    private BodyBean body;

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private String version;
        private String buildDate;
        /**
         * An int flag that reads 0 when absent, and its codes are not interpreted here.
         */
        private int encrypt;
        /**
         * An int holds at most 2147483647, so that is the largest size this field can carry.
         */
        private int fileSize;
        /**
         * Kept as sent, so checking a downloaded file needs that file's digest in the same text
         * form.
         */
        private String md5;
        private String uri;
        /**
         * Change notes, each entry pairing a level with a line of text. It is null if the reply
         * has none.
         */
        private List<LogListBean> logList;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getBuildDate() {
            return buildDate;
        }

        public void setBuildDate(String buildDate) {
            this.buildDate = buildDate;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(int encrypt) {
            this.encrypt = encrypt;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public List<LogListBean> getLogList() {
            return logList;
        }

        public void setLogList(List<LogListBean> logList) {
            this.logList = logList;
        }

        public static class LogListBean {

            private int level;
            private String log;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getLog() {
                return log;
            }

            public void setLog(String log) {
                this.log = log;
            }
        }
    }
}
