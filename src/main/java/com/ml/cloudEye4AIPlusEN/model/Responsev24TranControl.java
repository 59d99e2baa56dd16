/*
 * Holds a reply whose Header carries command, result and sequence codes and whose Param carries a
 * data length and the data as text, the same pair TranControlParam holds on its own. Fields are
 * package-private, so classes in this package can read them directly as well as through the
 * accessors.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Responsev24TranControl {
    Header Header;
    Param Param;

    /**
     * The fully qualified name refers to this class's own nested Header, the same type the field
     * declares.
     */
    public com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl.Header getHeader() {
        return Header;
    }

    public void setHeader(com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl.Header header) {
        Header = header;
    }

    public com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl.Param getParam() {
        return Param;
    }

    public void setParam(com.ml.cloudEye4AIPlusEN.model.Responsev24TranControl.Param param) {
        Param = param;
    }

    public class Header {
        int Cmd;
        int Result;
        int SeqNo;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int cmd) {
            Cmd = cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int result) {
            Result = result;
        }

        public int getSeqNo() {
            return SeqNo;
        }

        public void setSeqNo(int seqNo) {
            SeqNo = seqNo;
        }
    }

    public class Param {
        /**
         * Not computed from BinaryData; a reader gets whatever length was set.
         */
        int DataSize;
        String BinaryData;

        public int getDataSize() {
            return DataSize;
        }

        public void setDataSize(int dataSize) {
            DataSize = dataSize;
        }

        public String getBinaryData() {
            return BinaryData;
        }

        public void setBinaryData(String binaryData) {
            BinaryData = binaryData;
        }
    }
}
