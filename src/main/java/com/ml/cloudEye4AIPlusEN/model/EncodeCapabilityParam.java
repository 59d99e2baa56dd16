/*
 * Holds an encode-capability message in two parts: a header with a command code and a result code,
 * and a body naming a channel and a stream type along with the allowed compression values. Nothing
 * here validates or converts values, and callers fill or read the beans only through their getters
 * and setters. Each nested class is static, so it can be created without an enclosing instance.
 * Every unset int reads as 0 and every unset object or list reads as null.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class EncodeCapabilityParam {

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
        /**
         * Null until set, so callers reading capabilities must check it before calling its
         * getters.
         */
        private CompressAbilityBean CompressAbility;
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

        public CompressAbilityBean getCompressAbility() {
            return CompressAbility;
        }

        public void setCompressAbility(CompressAbilityBean CompressAbility) {
            this.CompressAbility = CompressAbility;
        }

        public static class CompressAbilityBean {
            /**
             * Each capability is a list of string lists, so one option can hold several groups of
             * values; the class puts no rule on the number or length of groups, and an empty outer
             * list is stored unchanged.
             */
            private List<List<String>> BitRate;
            private List<List<String>> BitType;
            private List<List<String>> FrameRate;
            private List<List<String>> H264Profile;
            private List<List<String>> Resolution;
            private List<List<String>> VideoEncType;

            public List<List<String>> getResolution() {
                return Resolution;
            }

            public void setResolution(List<List<String>> Resolution) {
                this.Resolution = Resolution;
            }

            public List<List<String>> getFrameRate() {
                return FrameRate;
            }

            public void setFrameRate(List<List<String>> FrameRate) {
                this.FrameRate = FrameRate;
            }

            public List<List<String>> getBitType() {
                return BitType;
            }

            public void setBitType(List<List<String>> BitType) {
                this.BitType = BitType;
            }

            public List<List<String>> getBitRate() {
                return BitRate;
            }

            public void setBitRate(List<List<String>> BitRate) {
                this.BitRate = BitRate;
            }

            public List<List<String>> getVideoEncType() {
                return VideoEncType;
            }

            public void setVideoEncType(List<List<String>> VideoEncType) {
                this.VideoEncType = VideoEncType;
            }

            public List<List<String>> getH264Profile() {
                return H264Profile;
            }

            public void setH264Profile(List<List<String>> H264Profile) {
                this.H264Profile = H264Profile;
            }
        }
    }

    public static class HeaderBean {

        /**
         * Cmd and Result are primitive ints, so a value that was never set cannot be told apart
         * from 0.
         */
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
