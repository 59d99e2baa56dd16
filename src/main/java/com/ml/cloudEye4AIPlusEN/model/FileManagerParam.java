/*
 * Holds a file-list reply: a header with a count and a result code, and a parameter part with a
 * list of file entries. Each entry carries a channel, a file name, a related file name, a size, a
 * type code and three int time values. The class does not check that Count matches the list
 * length, so callers should use the list size when iterating.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class FileManagerParam {

    private HeaderBean Header;
    private ParamBean Param;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public ParamBean getParam() {
        return Param;
    }

    public void setParam(ParamBean Param) {
        this.Param = Param;
    }

    public static class HeaderBean {

        /**
         * Count is stored separately from the FileInfo list and may differ from its size; both
         * ints read 0 when unset.
         */
        private int Count;
        private int Result;

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }
    }

    public static class ParamBean {

        /**
         * Null until set, so check it before iterating.
         */
        private List<FileInfoBean> FileInfo;

        public List<FileInfoBean> getFileInfo() {
            return FileInfo;
        }

        public void setFileInfo(List<FileInfoBean> FileInfo) {
            this.FileInfo = FileInfo;
        }

        public static class FileInfoBean {
            private int Channel;
            /**
             * CreateTime, StartTime and StopTime are plain ints, not long or date types. The class
             * applies no unit or time zone, and an int holds values only up to 2147483647.
             */
            private int CreateTime;
            private String FileName;
            private String RelateFileName;
            /**
             * FileSize is an int, so sizes above 2147483647 cannot be held here.
             */
            private int FileSize;
            private int StartTime;
            private int StopTime;
            // File type code reported by the device
            private int FileType;

            public int getFileType() {
                return FileType;
            }

            public void setFileType(int fileType) {
                FileType = fileType;
            }

            public int getChannel() {
                return Channel;
            }

            public void setChannel(int Channel) {
                this.Channel = Channel;
            }

            public String getFileName() {
                return FileName;
            }

            public void setFileName(String FileName) {
                this.FileName = FileName;
            }

            public String getRelateFileName() {
                return RelateFileName;
            }

            public void setRelateFileName(String RelateFileName) {
                this.RelateFileName = RelateFileName;
            }

            public int getFileSize() {
                return FileSize;
            }

            public void setFileSize(int FileSize) {
                this.FileSize = FileSize;
            }

            public int getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(int createTime) {
                CreateTime = createTime;
            }

            public int getStartTime() {
                return StartTime;
            }

            public void setStartTime(int StartTime) {
                this.StartTime = StartTime;
            }

            public int getStopTime() {
                return StopTime;
            }

            public void setStopTime(int StopTime) {
                this.StopTime = StopTime;
            }
        }
    }
}
