/*
 * Holds a reply made of a Header with command, sequence and result codes and a Param that carries
 * a list of recording entries, each with a channel, type code, start and stop text and size.
 * Header, Param and FileInfo are non-static inner classes, so code that builds one itself needs an
 * enclosing instance, for example response.new Param(). getParameter and setParameter read and
 * replace the Param field.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class Responsev24FindFile {
    private Header Header;
    private Param Param;




    /**
     *
     * 查询得到的录像信息
     *
     * FileType 录像类型
     * 1.按查询条件返回普通录像 2.按查询条件返回手动录像 3.按查询条件返回报警录像
     *
     * StartTime 录像开始时间 StopTime 录像结束时间 FileSize 文件大小
     */
    public class FileInfo {
        int Channel;
        int FileType;
        /**
         * StartTime and StopTime are kept as text exactly as given; nothing here parses, compares
         * or orders them.
         */
        String StartTime;
        String StopTime;
        /**
         * Held as an int, so a value above 2147483647 does not fit.
         */
        int FileSize;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int channel) {
            Channel = channel;
        }

        public int getFileType() {
            return FileType;
        }

        public void setFileType(int fileType) {
            FileType = fileType;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getStopTime() {
            return StopTime;
        }

        public void setStopTime(String stopTime) {
            StopTime = stopTime;
        }

        public int getFileSize() {
            return FileSize;
        }


        public void setFileSize(int fileSize) {
            FileSize = fileSize;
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

    /**
     *
     * 录像文件的结构信息
     *
     */
    public class Param {
        /**
         * Null until a list is set; getFileInfoList returns this same list, so changes made
         * through it show here.
         */
        List<FileInfo> FileInfo;
        public List<FileInfo> getFileInfoList() {
            return FileInfo;
        }

        public void setFileInfoList(List<FileInfo> FileInfo) {
            // this. is needed because the parameter shares the field's name; without it the
            // assignment would write the parameter to itself and leave the field unchanged.
            this.FileInfo = FileInfo;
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
