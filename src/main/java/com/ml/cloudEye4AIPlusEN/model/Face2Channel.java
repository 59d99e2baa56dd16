/*
 * Holds one channel row with a check flag and a similarity, keeping both the channel and the
 * similarity as strings rather than numbers.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Face2Channel {
        /**
         * The fields are package-private, so classes in this package can read them without the
         * accessors.
         */
        boolean mCheck;
        String mChannel;
        String mSimilar;

        public boolean isCheck() {
                return mCheck;
        }

        public void setCheck(boolean check) {
                mCheck = check;
        }

        public String getChannel() {
                return mChannel;
        }

        public void setChannel(String channel) {
                mChannel = channel;
        }

        public String getSimilar() {
                return mSimilar;
        }

        public void setSimilar(String similar) {
                mSimilar = similar;
        }
}
