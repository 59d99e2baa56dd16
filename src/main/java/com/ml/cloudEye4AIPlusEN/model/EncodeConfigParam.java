/*
 * Holds an encode configuration: a header with command and result codes, and a body with a
 * channel, a stream type and one set of int compression parameters. The nested classes are inner
 * rather than static. Each BodyBean is therefore tied to an EncodeConfigParam, and each
 * CompressParamBean to a BodyBean, and each must be created through that enclosing object. Values
 * are stored without checks; unset ints read as 0 and unset beans as null.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class EncodeConfigParam {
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
     * As a non-static inner class, it needs an enclosing instance to be created, as in param.new
     * BodyBean(), and each instance keeps a hidden reference to that EncodeConfigParam. Making it
     * static would change how outside code constructs it.
     */
    public class BodyBean {

        private int Channel;
        private CompressParamBean CompressParam;
        private int StreamType;
        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getStreamType() {
            return StreamType;
        }

        public void setStreamType(int StreamType) {
            this.StreamType = StreamType;
        }

        public CompressParamBean getCompressParam() {
            return CompressParam;
        }

        public void setCompressParam(CompressParamBean CompressParam) {
            this.CompressParam = CompressParam;
        }

        /**
         * This is also an inner class, so it is created from a BodyBean, for example body.new
         * CompressParamBean(). It holds the same ten int settings as the static CompressParamBean
         * in EncodeConfig4Alter.
         */
        public class CompressParamBean {

            private int AVType;
            private int H264Profile;
            private int Resolution;
            private int BitType;
            private int BitRate;
            private int VideoEncType;
            private int FrameRate;
            private int PicQuality;
            private int IFrameInterval;
            private int InBit;

            public int getAVType() {
                return AVType;
            }

            public void setAVType(int AVType) {
                this.AVType = AVType;
            }

            public int getH264Profile() {
                return H264Profile;
            }

            public void setH264Profile(int H264Profile) {
                this.H264Profile = H264Profile;
            }

            public int getResolution() {
                return Resolution;
            }

            public void setResolution(int Resolution) {
                this.Resolution = Resolution;
            }

            public int getBitType() {
                return BitType;
            }

            public void setBitType(int BitType) {
                this.BitType = BitType;
            }

            public int getBitRate() {
                return BitRate;
            }

            public void setBitRate(int BitRate) {
                this.BitRate = BitRate;
            }

            public int getVideoEncType() {
                return VideoEncType;
            }

            public void setVideoEncType(int VideoEncType) {
                this.VideoEncType = VideoEncType;
            }

            public int getFrameRate() {
                return FrameRate;
            }

            public void setFrameRate(int FrameRate) {
                this.FrameRate = FrameRate;
            }

            public int getPicQuality() {
                return PicQuality;
            }

            public void setPicQuality(int PicQuality) {
                this.PicQuality = PicQuality;
            }

            public int getIFrameInterval() {
                return IFrameInterval;
            }

            public void setIFrameInterval(int IFrameInterval) {
                this.IFrameInterval = IFrameInterval;
            }

            public int getInBit() {
                return InBit;
            }

            /**
             * The parameter is the lower-case inBit, so the plain assignment reaches the InBit
             * field without needing this.
             */
            public void setInBit(int inBit) {
                InBit = inBit;
            }
        }
    }

    /**
     * This is an inner class like BodyBean, so it is built with param.new HeaderBean().
     */
    public class HeaderBean {

        private int Cmd;
        /**
         * Result is a primitive int, so a result that was never set reads as 0.
         */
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
