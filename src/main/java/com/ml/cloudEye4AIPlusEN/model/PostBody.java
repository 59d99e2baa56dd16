/*
 * Builds a nested request with three levels. The top level holds int Dev, Ch and Type and a
 * DataBean. The DataBean wraps a ModifyApBean, which holds an IpAddrCfgBean and an STACfgBean.
 * Every nested type is static, so a caller creates the innermost beans first and attaches them
 * upward with setIpAddrCfg, setSTACfg, setModifyAp and setData. Nothing links a child back to its
 * parent. A level left unset stays null, and an int field left unset reads 0.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class PostBody {
    /**
     * Dev, Ch and Type are primitives with no range or value checks.
     */
    private int Dev;
    private int Ch;
    private int Type;
    private DataBean Data;

    public int getDev() {
        return Dev;
    }

    public void setDev(int dev) {
        Dev = dev;
    }

    public int getCh() {
        return Ch;
    }

    public void setCh(int Ch) {
        this.Ch = Ch;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * With no ModifyAp set, getModifyAp returns null, so code that walks down the chain needs
         * a null check at each level.
         */
        private ModifyApBean ModifyAp;

        public ModifyApBean getModifyAp() {
            return ModifyAp;
        }

        public void setModifyAp(ModifyApBean ModifyAp) {
            this.ModifyAp = ModifyAp;
        }

        public static class ModifyApBean {
            private IpAddrCfgBean IpAddrCfg;
            /**
             * Either part may be set without the other; nothing here requires both.
             */
            private STACfgBean STACfg;

            public STACfgBean getSTACfg() {
                return STACfg;
            }

            public void setSTACfg(STACfgBean STACfg) {
                this.STACfg = STACfg;
            }

            public IpAddrCfgBean getIpAddrCfg() {
                return IpAddrCfg;
            }

            public void setIpAddrCfg(IpAddrCfgBean IpAddrCfg) {
                this.IpAddrCfg = IpAddrCfg;
            }

            public static class IpAddrCfgBean {
                /**
                 * Dhcp is an int with no check, and the address strings are kept as given with no
                 * format check.
                 */
                private int Dhcp;
                private String IP;
                private String NetMask;
                private String GateWay;

                public int getDhcp() {
                    return Dhcp;
                }

                public void setDhcp(int Dhcp) {
                    this.Dhcp = Dhcp;
                }

                public String getIP() {
                    return IP;
                }

                public void setIP(String IP) {
                    this.IP = IP;
                }

                public String getNetMask() {
                    return NetMask;
                }

                public void setNetMask(String NetMask) {
                    this.NetMask = NetMask;
                }

                public String getGateWay() {
                    return GateWay;
                }

                public void setGateWay(String GateWay) {
                    this.GateWay = GateWay;
                }
            }

            public static class STACfgBean {
                private String Ssid;
                /**
                 * Ssid, Psk and Mac are stored exactly as given, and AuthType is an int with no
                 * check on its value.
                 */
                private String Psk;
                private String Mac;
                private int AuthType;

                public String getSsid() {
                    return Ssid;
                }

                public void setSsid(String Ssid) {
                    this.Ssid = Ssid;
                }

                public String getPsk() {
                    return Psk;
                }

                public void setPsk(String Psk) {
                    this.Psk = Psk;
                }

                public String getMac() {
                    return Mac;
                }

                public void setMac(String Mac) {
                    this.Mac = Mac;
                }

                public int getAuthType() {
                    return AuthType;
                }

                public void setAuthType(int AuthType) {
                    this.AuthType = AuthType;
                }
            }
        }
    }
}
