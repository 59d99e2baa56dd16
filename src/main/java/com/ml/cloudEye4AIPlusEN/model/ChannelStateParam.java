/*
 * Message holding a channel's state: a HeaderBean with Cmd and an integer Result, and a BodyBean
 * with the channel number, main and sub rate strings and an integer Status.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class ChannelStateParam {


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
     * HeaderBean is a non-static inner class, so creating one with new needs an enclosing
     * ChannelStateParam instance, as in outer.new HeaderBean().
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
     * Also non-static, so it follows the same enclosing-instance rule as HeaderBean.
     */
    public class BodyBean {

        private int Channel;
        /**
         * MainRate and SubRate are strings, so any rate formatting is left to whoever fills them.
         */
        private String MainRate;
        private String SubRate;
        private int Status;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public String getMainRate() {
            return MainRate;
        }

        public void setMainRate(String MainRate) {
            this.MainRate = MainRate;
        }

        public String getSubRate() {
            return SubRate;
        }

        public void setSubRate(String SubRate) {
            this.SubRate = SubRate;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
    }
}
