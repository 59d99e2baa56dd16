/*
 * Holds a two-part message: a HeaderBean with integer Cmd and Result codes, and a BodyBean of
 * descriptive fields. Everything is reached only through the getters and setters. Both nested
 * types are inner classes, not static ones, so code that builds them needs an enclosing instance,
 * as in config.new BodyBean(). Body fields start at -1 or null instead of Java's defaults, so a
 * reader can tell a field that was never filled from one set to zero or to an empty value.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class GeneralConfigParam {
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
     * The numeric getters return Integer but the setters take int, so passing a null Integer to a
     * setter throws a NullPointerException on unboxing. A numeric field keeps its -1 start value
     * until its setter runs.
     */
    public class BodyBean {
        private String DevName=null;
        private Integer DevID=-1;
        private Integer DevType=-1;
        private String DevSerialNo=null;
        private Integer ChanNum=-1;
        private Integer AONum=-1;
        private Integer AINum=-1;
        private Integer DiskNum=-1;
        private String ResolutionID=null;
        private Integer PTZType=-1;
        /**
         * Assigned and returned by reference with no copy, so changes made through the list a
         * caller passed in or got back show up here too.
         */
        private List<String> ResolutionList=null;

        public String getDevName() {
            return DevName;
        }

        public void setDevName(String DevName) {
            this.DevName = DevName;
        }

        public Integer getDevID() {
            return DevID;
        }

        public void setDevID(int DevID) {
            this.DevID = DevID;
        }

        public Integer getDevType() {
            return DevType;
        }

        public void setDevType(int DevType) {
            this.DevType = DevType;
        }

        public String getDevSerialNo() {
            return DevSerialNo;
        }

        public void setDevSerialNo(String DevSerialNo) {
            this.DevSerialNo = DevSerialNo;
        }

        public Integer getChanNum() {
            return ChanNum;
        }

        public void setChanNum(int ChanNum) {
            this.ChanNum = ChanNum;
        }

        public Integer getAONum() {
            return AONum;
        }

        public void setAONum(int AONum) {
            this.AONum = AONum;
        }

        public Integer getAINum() {
            return AINum;
        }

        public void setAINum(int AINum) {
            this.AINum = AINum;
        }

        public Integer getDiskNum() {
            return DiskNum;
        }

        public void setDiskNum(int DiskNum) {
            this.DiskNum = DiskNum;
        }

        public String getResolutionID() {
            return ResolutionID;
        }

        public void setResolutionID(String ResolutionID) {
            this.ResolutionID = ResolutionID;
        }

        public Integer getPTZType() {
            return PTZType;
        }

        /**
         * Writes the same PTZType field that getPTZType reads, even though the two method names
         * are capitalised differently.
         */
        public void setPtzType(int PTZType) {
            this.PTZType = PTZType;
        }

        public List<String> getResolutionList() {
            return ResolutionList;
        }

        public void setResolutionList(List<String> ResolutionList) {
            this.ResolutionList = ResolutionList;
        }
    }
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
}
