/*
 * Groups a list of FileGridViewInfo items under one date string, with a check flag that starts
 * false.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class FileListViewInfo {
        boolean mCheck = false;
        String mdate;
        /**
         * Null until setInfos is called. The setter stores the caller's list reference, so later
         * changes the caller makes to that list show up here.
         */
        List<FileGridViewInfo> mInfos;

        public String getDate() {
                return mdate;
        }

        public void setDate(String date) {
                mdate = date;
        }

        public boolean isCheck() {
                return mCheck;
        }

        public void setCheck(boolean check) {
                mCheck = check;
        }

        public List<FileGridViewInfo> getInfos() {
                return mInfos;
        }

        public void setInfos(List<FileGridViewInfo> infos) {
                mInfos = infos;
        }
}
