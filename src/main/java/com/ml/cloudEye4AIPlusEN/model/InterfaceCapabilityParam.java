/*
 * Carries a HeaderBean with Cmd and Result codes and a BodyBean holding IfCap, a list of string
 * lists. Both nested types are inner classes, so constructing one needs an enclosing
 * InterfaceCapabilityParam instance.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class InterfaceCapabilityParam {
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

    public class BodyBean {
        private List<List<String>> IfCap;

        public List<List<String>> getIfCap() {
            return IfCap;
        }

        /**
         * This is the only writer of IfCap, under a name that differs from its getter getIfCap.
         * The list is kept by reference, not copied.
         */
        public void setNetInterfaceCap(List<List<String>> IfCap) {
            this.IfCap = IfCap;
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
