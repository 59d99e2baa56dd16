/*
 * Holds a tree of plain values for a linked action setting: a top-level list of ResListBean
 * entries, each carrying int settings, a SenderBean with mail-server fields, a Device0Bean
 * wrapping one Channel0Bean, and lists of ReceiverBean and untyped LinkSet elements. No member
 * computes or checks anything. Every setter stores the reference it is given and every getter
 * returns it unchanged, so lists passed in stay shared with the caller and later edits to them
 * show through here. Object and list fields read null until set and int fields read 0, so callers
 * must null-check before walking the tree.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class LinkConfigParam {

    /**
     * Null until setResList is called; nothing filters the list, so it may hold null or duplicate
     * entries.
     */
    private List<ResListBean> ResList;

    public List<ResListBean> getResList() {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList) {
        this.ResList = ResList;
    }

    /**
     * Shares its simple name with LinkSoundParam.ResListBean in the same package, so code that
     * uses both must qualify each with its outer class.
     */
    public static class ResListBean {

        private String ActionName;
        /**
         * Device, Channel, Enable and Default are plain ints with no range check; any value,
         * negatives included, is kept, and 0 is read back on an entry that was never set.
         */
        private int Device;
        private int Channel;
        private int Enable;
        private int Default;
        /**
         * On a new entry getSender returns null, so reading a mail setting such as getSMTPServer
         * needs a null check first.
         */
        private SenderBean Sender;
        /**
         * Attachment and MailInterval are stored as given; no unit or limit is applied.
         */
        private int Attachment;
        private int MailInterval;
        /**
         * Stored as a whole int; no bit layout is defined or checked here.
         */
        private int Mask0;
        /**
         * A single Channel0Bean sits inside Device0 rather than a list, so each entry carries
         * settings for only one channel.
         */
        private Device0Bean Device0;
        private int Type;
        private int Index;
        private List<ReceiverBean> Receiver;
        /**
         * The wildcard element type means code reading getLinkSet receives elements only as
         * Object, and the compiler rejects adding anything but null through that reference.
         */
        private List<?> LinkSet;

        public String getActionName() {
            return ActionName;
        }

        public void setActionName(String ActionName) {
            this.ActionName = ActionName;
        }

        public int getDevice() {
            return Device;
        }

        public void setDevice(int Device) {
            this.Device = Device;
        }

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int Enable) {
            this.Enable = Enable;
        }

        public int getDefault() {
            return Default;
        }

        public void setDefault(int Default) {
            this.Default = Default;
        }

        public SenderBean getSender() {
            return Sender;
        }

        public void setSender(SenderBean Sender) {
            this.Sender = Sender;
        }

        public int getAttachment() {
            return Attachment;
        }

        public void setAttachment(int Attachment) {
            this.Attachment = Attachment;
        }

        public int getMailInterval() {
            return MailInterval;
        }

        public void setMailInterval(int MailInterval) {
            this.MailInterval = MailInterval;
        }

        public int getMask0() {
            return Mask0;
        }

        public void setMask0(int Mask0) {
            this.Mask0 = Mask0;
        }

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int Index) {
            this.Index = Index;
        }

        public List<ReceiverBean> getReceiver() {
            return Receiver;
        }

        public void setReceiver(List<ReceiverBean> Receiver) {
            this.Receiver = Receiver;
        }

        public List<?> getLinkSet() {
            return LinkSet;
        }

        public void setLinkSet(List<?> LinkSet) {
            this.LinkSet = LinkSet;
        }

        /**
         * Password is held as a plain String next to User and the server fields, and getPassword
         * returns it exactly as stored.
         */
        public static class SenderBean {

            private String User;
            private String Password;
            private String SMTPServer;
            /**
             * SMTPPort is not range-checked, so 0 or a value above 65535 is kept as given;
             * EnableSSL and ServerVerify are ints, not booleans, and accept any value.
             */
            private int SMTPPort;
            private int EnableSSL;
            private int ServerVerify;

            public String getUser() {
                return User;
            }

            public void setUser(String User) {
                this.User = User;
            }

            public String getPassword() {
                return Password;
            }

            public void setPassword(String Password) {
                this.Password = Password;
            }

            public String getSMTPServer() {
                return SMTPServer;
            }

            public void setSMTPServer(String SMTPServer) {
                this.SMTPServer = SMTPServer;
            }

            public int getSMTPPort() {
                return SMTPPort;
            }

            public void setSMTPPort(int SMTPPort) {
                this.SMTPPort = SMTPPort;
            }

            public int getEnableSSL() {
                return EnableSSL;
            }

            public void setEnableSSL(int EnableSSL) {
                this.EnableSSL = EnableSSL;
            }

            public int getServerVerify() {
                return ServerVerify;
            }

            public void setServerVerify(int ServerVerify) {
                this.ServerVerify = ServerVerify;
            }
        }

        public static class Device0Bean {

            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0) {
                this.Channel0 = Channel0;
            }

            /**
             * Enable, Count and Interval default to 0 and are stored without validation, so a
             * Count of -1 is kept as is.
             */
            public static class Channel0Bean {

                private int Enable;
                private int Count;
                private int Interval;

                public int getEnable() {
                    return Enable;
                }

                public void setEnable(int Enable) {
                    this.Enable = Enable;
                }

                public int getCount() {
                    return Count;
                }

                public void setCount(int Count) {
                    this.Count = Count;
                }

                public int getInterval() {
                    return Interval;
                }

                public void setInterval(int Interval) {
                    this.Interval = Interval;
                }
            }
        }

        /**
         * Name and Addr are null until set, and Addr is kept without any format check.
         */
        public static class ReceiverBean {

            private String Name;
            private String Addr;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getAddr() {
                return Addr;
            }

            public void setAddr(String Addr) {
                this.Addr = Addr;
            }
        }
    }
}
