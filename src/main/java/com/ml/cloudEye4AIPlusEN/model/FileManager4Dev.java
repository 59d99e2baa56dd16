/*
 * Holds one device string with a selection flag that defaults to false.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class FileManager4Dev {
        /**
         * The fields are package-private, so classes in this package can bypass the accessors.
         */
        String mDev;
        boolean mSelect;

        public String getDev() {
                return mDev;
        }

        public void setDev(String dev) {
                mDev = dev;
        }

        public boolean isSelect() {
                return mSelect;
        }

        public void setSelect(boolean select) {
                mSelect = select;
        }
}
