/*
 * Reads a device reply with Gson and keeps only its Header of command, sequence and result codes;
 * Param declares no fields, so Gson ignores whatever the reply holds under that key.
 */
package com.ml.cloudEye4AIPlusEN.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Responsev2Param {

    private Header Header;

    private Param Param;

    /**
     * Reads a device reply; null when it is not JSON or has no Header, so the caller skips it.
     */
    public static Responsev2Param parse(Gson gson, String reply) {
        try {
            // For example {"Header":{"Cmd":5,"SeqNo":1}} gives a Header with Cmd 5, SeqNo 1 and
            // Result 0, since a missing int key keeps its default of 0; {"Param":{}} parses but
            // has no Header and so yields null.
            Responsev2Param param = gson.fromJson(reply, Responsev2Param.class);
            return param == null || param.getHeader() == null ? null : param;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }


    public class Param {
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
