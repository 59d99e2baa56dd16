/*
 * Carries the encode settings for an alteration: a header with only a command code, and a body
 * with a channel, a stream type, one set of compression parameters and a list of further channels.
 * Unlike EncodeCapabilityParam, each compression setting here is a single int rather than a list
 * of choices. All nested classes are static, so a body or parameter bean can be built on its own
 * and attached with the setters. Unset ints stay 0 and unset references stay null.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class EncodeConfig4Alter {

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

    public static class BodyBean {

        private int Channel;
        private CompressParamBean CompressParam;
        private int StreamType;
        /**
         * A list of boxed Integers, so entries may be null, and the list itself is null until set;
         * the class does not check for duplicates or for the main Channel appearing in it.
         */
        private List<Integer> CopyChannels;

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

        public List<Integer> getCopyChannels() {
            return CopyChannels;
        }

        public void setCopyChannels(List<Integer> CopyChannels) {
            this.CopyChannels = CopyChannels;
        }

        public static class CompressParamBean {

            /**
             * Every setting is a primitive int with no range check, so a field the caller never
             * sets reads as 0 rather than being absent; the class gives no meaning to the codes
             * themselves.
             */
            private int AVType;
            private int BitType;
            private int FrameRate;
            private int Resolution;
            private int BitRate;
            private int VideoEncType;
            private int InBit;
            private int PicQuality;
            private int IFrameInterval;
            private int H264Profile;

            public int getAVType() {
                return AVType;
            }

            public void setAVType(int AVType) {
                this.AVType = AVType;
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

            public int getH264Profile() {
                return H264Profile;
            }

            public void setH264Profile(int H264Profile) {
                this.H264Profile = H264Profile;
            }

            public int getInBit() {
                return InBit;
            }

            /**
             * InBit is stored as given; nothing ties it to BitRate or BitType.
             */
            public void setInBit(int InBit) {
                this.InBit = InBit;
            }
        }
    }

    public static class HeaderBean {

        /**
         * Holds only a command code; this header has no Result field, unlike the headers in
         * EncodeConfigParam and EncodeCapabilityParam.
         */
        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }
}
