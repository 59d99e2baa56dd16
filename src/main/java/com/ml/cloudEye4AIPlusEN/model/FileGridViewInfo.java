/*
 * Holds the state of one tile in the local file manager grid: the file's type, picture and
 * recording paths, name and times, plus a check flag for selection. The check flag starts false,
 * and every other field stays null until its setter is called.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * One local file of the file manager grid. Path is the picture shown, VideoPath the recording
 * (for types 1, 2 and 3); both are relative to the filemanager folder. Times are
 * "yyyy-MM-dd HH:mm:ss".
 */
public class FileGridViewInfo {
        /**
         * Starts false, so a new tile is unchecked. The fields have package access, so code in
         * this package can read or change them without the accessors.
         */
        boolean mCheck = false;
        /**
         * This is a string even though the class comment speaks of types 1, 2 and 3, so
         * comparisons must be made against their string forms.
         */
        String mType;
        String mPath;
        String mVideoPath;
        String mName;
        String mCreatTime;
        String mStartTime;
        String mStopTime;

        public boolean isCheck() {
                return mCheck;
        }

        public void setCheck(boolean check) {
                mCheck = check;
        }

        public String getType() {
                return mType;
        }

        public void setType(String type) {
                mType = type;
        }

        public String getPath() {
                return mPath;
        }

        public void setPath(String path) {
                mPath = path;
        }

        public String getVideoPath() {
                return mVideoPath;
        }

        public void setVideoPath(String videoPath) {
                mVideoPath = videoPath;
        }

        public String getName() {
                return mName;
        }

        public void setName(String name) {
                mName = name;
        }

        public String getCreatTime() {
                return mCreatTime;
        }

        public void setCreatTime(String creatTime) {
                mCreatTime = creatTime;
        }

        public String getStartTime() {
                return mStartTime;
        }

        public void setStartTime(String startTime) {
                mStartTime = startTime;
        }

        public String getStopTime() {
                return mStopTime;
        }

        public void setStopTime(String stopTime) {
                mStopTime = stopTime;
        }
}
