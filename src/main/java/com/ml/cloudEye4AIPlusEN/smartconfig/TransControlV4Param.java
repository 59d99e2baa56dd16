/*
 * Holds Opt, UrlSize, UrlData, BinarySize and BinaryData with getters and setters; nothing here
 * ties either size to the length of its data string, so a size can differ from that string's
 * length.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

public class TransControlV4Param {
    /**
     * No access modifier, so code in the same package can set the fields directly without the
     * setters.
     */
    int Opt;
    int UrlSize;
    String UrlData;
    int BinarySize;
    String BinaryData;

    public int getOpt() {
        return Opt;
    }

    public void setOpt(int opt) {
        Opt = opt;
    }

    public int getUrlSize() {
        return UrlSize;
    }

    public void setUrlSize(int urlSize) {
        UrlSize = urlSize;
    }

    public String getUrlData() {
        return UrlData;
    }

    public void setUrlData(String urlData) {
        UrlData = urlData;
    }

    public int getBinarySize() {
        return BinarySize;
    }

    public void setBinarySize(int binarySize) {
        BinarySize = binarySize;
    }

    public String getBinaryData() {
        return BinaryData;
    }

    public void setBinaryData(String binaryData) {
        BinaryData = binaryData;
    }
}
