/*
 * Holds a file search query by channel, file type, and a begin and end time given as strings.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class FindFileParam {
        String BeginTime;
        int Channel;
        String EndTime;
        int FileType;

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

        /**
         * The accessor names differ from the fields: getStartTime and setStartTime use BeginTime,
         * and getStopTime and setStopTime use EndTime. Code that reads fields and code that uses
         * getters therefore see different names.
         */
        public String getStartTime() {
                return BeginTime;
        }

        public void setStartTime(String startTime) {
                BeginTime = startTime;
        }

        public String getStopTime() {
                return EndTime;
        }

        public void setStopTime(String stopTime) {
                EndTime = stopTime;
        }
}
