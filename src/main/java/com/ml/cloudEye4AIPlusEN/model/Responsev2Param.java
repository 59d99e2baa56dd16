package com.ml.cloudEye4AIPlusEN.model;

/**
 * Generic reply whose Param has no fields. Only the Header is meaningful here.
 */
public class Responsev2Param {

    private Header Header;

    private Param Param;


    /**
     * Empty body. It exists so that getParameter has a type to return.
     */
    public class Param {
    }

    /**
     * Cmd, SeqNo and Result of the reply. Each one is 0 when missing.
     */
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
