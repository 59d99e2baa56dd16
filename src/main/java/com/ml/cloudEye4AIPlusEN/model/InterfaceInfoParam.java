/*
 * Carries a HeaderBean with Cmd and Result codes and a BodyBean describing one network interface:
 * flags, address strings, three port numbers, DNS settings and a DefaultRoute. Both nested types
 * are inner, not static, classes, so code that builds them needs an enclosing instance, as in
 * info.new BodyBean().
 */
package com.ml.cloudEye4AIPlusEN.model;

public class InterfaceInfoParam {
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
        /**
         * DHCP and EnableDNS are plain ints with no check, so any value is kept and an unset one
         * reads as 0.
         */
        private int DHCP;
        /**
         * Address strings are stored as given with no format check, and any left unset are null.
         */
        private String IP;
        private String Mask;
        /**
         * Named GetWay and reached through getGetWay and setGetWay, exactly as spelled.
         */
        private String GetWay;
        private String Mac;
        /**
         * Ports are primitives without range checks. A port that was never set reads 0, the same
         * as one received as 0, and a value above 65535 is kept as given.
         */
        private int HttpPort;
        private int RtspPort;
        private int RtmpPort;
        private int EnableDNS;
        private String MainDNS;
        private String SubDNS;
        private String DefaultRoute;

        public int getDHCP() {
            return DHCP;
        }

        public void setDHCP(int DHCP) {
            this.DHCP = DHCP;
        }

        public String getIP() {
            return IP;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public String getMask() {
            return Mask;
        }

        public void setMask(String Mask) {
            this.Mask = Mask;
        }

        public String getGetWay() {
            return GetWay;
        }

        public void setGetWay(String GetWay) {
            this.GetWay = GetWay;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String Mac) {
            this.Mac = Mac;
        }

        public int getHttpPort() {
            return HttpPort;
        }

        public void setHttpPort(int HttpPort) {
            this.HttpPort = HttpPort;
        }

        public int getRtspPort() {
            return RtspPort;
        }

        public void setRtspPort(int RtspPort) {
            this.RtspPort = RtspPort;
        }

        public int getRtmpPort() {
            return RtmpPort;
        }

        public void setRtmpPort(int RtmpPort) {
            this.RtmpPort = RtmpPort;
        }

        public int getEnableDNS() {
            return EnableDNS;
        }

        public void setEnableDNS(int EnableDNS) {
            this.EnableDNS = EnableDNS;
        }

        public String getMainDNS() {
            return MainDNS;
        }

        public void setMainDNS(String MainDNS) {
            this.MainDNS = MainDNS;
        }

        public String getSubDNS() {
            return SubDNS;
        }

        public void setSubDNS(String SubDNS) {
            this.SubDNS = SubDNS;
        }

        public String getDefaultRoute() {
            return DefaultRoute;
        }

        public void setDefaultRoute(String DefaultRoute) {
            this.DefaultRoute = DefaultRoute;
        }
    }

    /**
     * An unset header reads Cmd 0 and Result 0, because both are primitives.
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
}
