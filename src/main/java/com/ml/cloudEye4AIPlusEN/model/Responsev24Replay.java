/*
 * Holds a reply whose Header carries command, sequence and result codes and whose Param carries
 * one replay index. Both nested classes are non-static, so building one in code needs an enclosing
 * instance such as reply.new Param().
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Responsev24Replay {

    private Header Header;
    private Param Param;


    /**
     *
     * 回放索引 ReplayId 回放索引
     *
     */
    public  class Param {
        /**
         * An int that reads 0 until set, so an unset index cannot be told apart from an index of
         * 0.
         */
        int ReplayId;

        public int getReplayId() {
            return ReplayId;
        }

        public void setReplayId(int replayId) {
            ReplayId = replayId;
        }
    }

    public class Header {

        private int Cmd;

        private int SeqNo;

        private int Result;

        /**
         * Cmd : 0
         * SeqNo : 0
         * Result : 0
         */


        public int getCmd() {
            return Cmd;
        }

        public int getSeqNo() {
            return SeqNo;
        }

        public int getResult() {
            return Result;
        }

        public void setCmd(int cmd) {
            Cmd = cmd;
        }

        public void setSeqNo(int seqno) {
            SeqNo = seqno;
        }

        public void setResult(int result) {
            Result = result;
        }

    }

    public Header getHeader() {
        return Header;
    }

    public Param getParameter() {
        return Param;
    }

    public void setHeader(Header Header) {
        this.Header = Header;
    }

    public void setParameter(Param Param) {
        this.Param = Param;
    }

}
