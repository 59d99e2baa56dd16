/*
 * Builds the request that reads the picture settings of a single channel. The header carries the
 * command code and the body carries only the channel number.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Request for the picture parameters of one channel: {"Header":{"Cmd"},"Body":{"Channel"}}.
 */
public class GetColor {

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

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    /**
     * As a primitive int, the channel holds 0 until setChannel is called, so a request that never
     * sets it names channel 0.
     */
    public static class BodyBean {
        //通道号
        private int Channel;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }
    }
}
